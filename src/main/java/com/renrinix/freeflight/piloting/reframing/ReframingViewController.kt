/*
 * Shows a movable selection window over the tracker view while the user long-presses, and on
 * release sends the window's centre to the tracker as a reframe request. The constructor registers
 * this class as a tracking-state listener on the tracker and installs a
 * ReframingViewTouchController as the tracker view's touch listener, so gestures arrive through
 * onLongPressStarted, onMoved, onTouchUp and onLongPressEnded. A session starts only while visual
 * tracking is ACTIVE and the drone is flying. isReframing guards both start and stop so each runs
 * once per session, and the tracker's edit zone stays disabled for the whole session.
 */
package com.renrinix.freeflight.piloting.reframing

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.tracker.TrackingState

/**
 * Manage the reframing view.
 *
 * @param rootView The layout that use this controller
 * @param targetTrackerController Instance of [TargetTrackerController] linked to the [rootView]
 */
class ReframingViewController(rootView: ViewGroup,
                              private val targetTrackerController: TargetTrackerController)
    : AbsViewController(rootView), TargetTrackerController.TargetTrackerInterface, ReframingViewTouchController.TouchListener {

    @BindView(R.id.layout_reframing)
    lateinit var reframingView: ReframingView

    /**
     * Indicate if the user is reframing
     */
    var isReframing: Boolean = false
        private set

    /**
     * Indicate if the drone is in visual tracking mode
     */
    private var isVisualTrackingActive: Boolean = false

    /**
     * Listener
     */
    // Callbacks fire once per transition, because startReframing and stopReframing only act when
    // isReframing changes.
    var listener: ReframingListener? = null

    init {
        ButterKnife.bind(this, rootView)
        targetTrackerController.listeners.add(this)
        val touchController = ReframingViewTouchController(rootView.context).apply { listener = this@ReframingViewController }
        // Replaces any touch listener already set on the tracker view, so its touches go only to
        // this gesture detector.
        targetTrackerController.getView().setOnTouchListener(touchController)
    }

    override fun onLongPressStarted() {
        // Both conditions are checked only when the press starts; losing tracking during a session
        // does not end it.
        if (isVisualTrackingActive && currentDrone.isFlying()) {
            startReframing()
        }
    }

    override fun onLongPressEnded() {
        stopReframing()
    }

    override fun onMoved(m: MotionEvent) {
        move(m)
    }

    override fun onTouchUp() {
        pauseMotion()
    }

    override fun onNewVisualTrackingState(state: TrackingState) {
        isVisualTrackingActive = state == TrackingState.ACTIVE
    }

    /**
     * Display the reframing view.
     */
    private fun startReframing() {
        if (!isReframing) {
            isReframing = true
            targetTrackerController.getView().setEditZoneEnabled(false)
            // The window is sized from the tracker's current selection height and width before the
            // view is made visible.
            updateSelectedZone()
            reframingView.visibility = View.VISIBLE
            reframingView.selectableZone = targetTrackerController.contentZone
            listener?.onReframingStart()
        }
    }

    /**
     * Stop the reframing, send reframe coordinate to the drone
     */
    private fun stopReframing() {
        if (isReframing) {
            reframingView.visibility = View.GONE
            targetTrackerController.getView().setEditZoneEnabled(true)
            val ratioPoint = reframingView.getCenterSelectedZone()
            // The tracker view is re-enabled first, then the pair from getCenterSelectedZone is
            // sent as the reframe target.
            targetTrackerController.askForReframing(ratioPoint.first, ratioPoint.second)

            isReframing = false
            listener?.onReframingStop()
        }
    }

    private fun move(motionEvent: MotionEvent) {
        reframingView.move(motionEvent, targetTrackerController.getView().topLeftPoint)
    }

    /**
     * Lifting the finger only pauses the window; the session ends later, when the touch controller
     * reports onLongPressEnded.
     */
    private fun pauseMotion() {
        reframingView.pauseMotion()
    }

    private fun updateSelectedZone() {
        reframingView.updateSelectedZone(targetTrackerController.getView().getSelectionHeight(), targetTrackerController.getView().getSelectionWidth())
    }
}

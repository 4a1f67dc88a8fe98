/*
 * Drives the artificial horizon widget from the drone's attitude indicator. setDrone subscribes to
 * the instrument and pushes roll and pitch into the view on each change. A handler loop, started
 * by onResume or by the first global layout, invalidates the view every 200 ms for as long as it
 * stays visible. onPause cancels that loop.
 */
package com.renrinix.freeflight.piloting.controllers

import android.os.Handler
import android.os.Message
import android.support.annotation.IdRes
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.AttitudeIndicator
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.ArtificialHorizonView

import java.lang.ref.WeakReference

// min interval to update UI elements (in millis)
private const val TIME_UPDATE_UI = 200

/**
 * This controller is responsible for the manage and view for the attitude indicator:
 * artificial horizon widget [ArtificialHorizonView] and its data
 */
class ArtificialHorizonController(rootView: ViewGroup, @IdRes artificialHorizonViewId: Int)
    : AbsViewController(rootView) {

    /**
     * To manage widget view
     */
    private var mArtificialHorizonView: ArtificialHorizonView = rootView.findViewById(artificialHorizonViewId)

    /**
     * Handler on which UI components can be updated.
     */
    private val mUiUpdaterHandler: Handler = UIHandler(this)

    /**
     * Starts the redraw loop once the root view has been laid out; the listener removes itself
     * first so later layouts queue no further loops.
     */
    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onResume()
            }
        })
    }

    /**
     * @return top-level UI component
     */
    val view: ArtificialHorizonView
        get() = mArtificialHorizonView

    /**
     * Makes widget view visible
     */
    fun show() {
        // Making the view visible does not restart a redraw loop that stopped while hidden;
        // onResume must run again for that.
        mArtificialHorizonView.visibility = View.VISIBLE
    }

    /**
     * Makes widget view hidden
     */
    fun hide() {
        // On the next handler tick the view is seen as not visible, so the tick is not
        // rescheduled.
        mArtificialHorizonView.visibility = View.GONE
    }

    private fun updateCameraRadar() {
    }

    /**
     * Handler() binds to the looper of the thread that constructs the controller, so every tick
     * runs on that thread.
     */
    private class UIHandler internal constructor(artificialHorizonController: ArtificialHorizonController) : Handler() {

        /**
         * Held weakly so queued delayed messages do not keep the controller and its views
         * reachable.
         */
        private val mArtificialHorizonControllerRef = WeakReference(artificialHorizonController)

        override fun handleMessage(msg: Message) {
            val artificialHorizonController = mArtificialHorizonControllerRef.get()
            if (artificialHorizonController != null) {
                artificialHorizonController.mArtificialHorizonView.invalidate()
                // Reschedules itself every TIME_UPDATE_UI (200 ms) only while visible; once
                // hidden, or once the controller is collected, the loop ends.
                val visible = artificialHorizonController
                        .mArtificialHorizonView.visibility == View.VISIBLE
                if (visible)
                    sendEmptyMessageDelayed(0, TIME_UPDATE_UI.toLong())
            }
        }
    }

    fun onResume() {
        // Runs the first tick at once; each tick then schedules the next.
        mUiUpdaterHandler.sendEmptyMessage(0)
    }

    fun onPause() {
        // Removes every pending message of this handler, which ends the loop until onResume runs
        // again.
        mUiUpdaterHandler.removeCallbacksAndMessages(null)
    }

    fun onDestroyView() {}

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // Stores the drone and forwards it to the registered drone support items before
        // subscribing.
        super.setDrone(drone, referenceCapabilities)
        // A null drone adds no subscription and leaves the last drawn angles in place.
        drone?.let {
            // The observer calls updateAttitude each time the attitude indicator changes.
            val ref: Ref<AttitudeIndicator> = drone.getInstrument(AttitudeIndicator::class.java) {
                updateAttitude(it)
            }
            // Passes the ref to referenceCapabilities so it is held with the other references
            // added there.
            referenceCapabilities.addRef(ref)
            // Applies the current value at once; if the instrument is unavailable, get() yields
            // null and the horizon is drawn level.
            updateAttitude(ref.get())
        }
    }

    private fun updateAttitude(attitudeIndicator: AttitudeIndicator?) = if (attitudeIndicator != null) {
        // Example: a roll of 12.5 and a pitch of -3.0 as doubles become 12.5f and -3.0f.
        mArtificialHorizonView.setRollAngle(attitudeIndicator.roll.toFloat(), false)
        mArtificialHorizonView.setPitchAngle(attitudeIndicator.pitch.toFloat(), false)
    } else {
        // With no indicator, both angles are reset to 0, giving a level horizon.
        mArtificialHorizonView.setRollAngle(0f, false)
        mArtificialHorizonView.setPitchAngle(0f, false)
    }
}

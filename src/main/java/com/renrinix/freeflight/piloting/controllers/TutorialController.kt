/*
 * Shows flight tutorial tips over the piloting screen and decides which ones are due, based on
 * piloting style, piloting mode, mode type and visual tracking state. Pending tips are kept in
 * `activeTutorials`, a list of priority queues. Each `addIfNecessary` call appends one queue, and
 * only the first queue is ever shown or consumed. A change of style, mode or mode type goes
 * through `setupTutorials`, which clears everything and rebuilds the queues. A tip is finished
 * either by a stick move that passes `MIN_AXIS_VALUE` or by `onGotIt`. After a delay on
 * `autoHideHandler`, the tip is saved as gotten in `FF6Prefs` and the next tip is shown.
 */
package com.renrinix.freeflight.piloting.controllers

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.tracker.TrackingState
import com.renrinix.freeflight.piloting.tutorial.TutorialType
import com.renrinix.freeflight.piloting.widget.TutorialView
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.PilotingModeType
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.event.AxisEventListener

import java.util.PriorityQueue

import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

class TutorialController(rootView: ViewGroup) : AbsViewController(rootView), LifeCycleObserver,
    PilotingModeStore.Observer, TargetTrackerController.TargetTrackerInterface, TutorialView.TutorialListener,
    PilotingControlsManager.OnPilotingStyleChangeListener, AxisEventListener {

    companion object {
        private const val MAX_TUTORIAL_COUNT = 5
        private const val AUTO_HIDE_DELAY = 2500L
        private const val AUTO_HIDE_LAST_TIP = 3000L
        /**
         * Axis threshold on the value passed to `onAxisEvent`. Only magnitudes strictly above 25
         * complete an arcade tip.
         */
        private const val MIN_AXIS_VALUE = 25
    }

    var controlsManager: PilotingControlsManager? = null

    @BindView(com.renrinix.freeflight.R.id.view_piloting_tutorial_stub)
    lateinit var tutorialViewStub: ViewStub

    /**
     * Inflates the stub on first access. The `init` block reads this right after
     * `ButterKnife.bind`, so inflation happens during construction and needs `tutorialViewStub` to
     * be bound first.
     */
    private val tutorialView: TutorialView by lazy(LazyThreadSafetyMode.NONE) {
        tutorialViewStub.inflate() as TutorialView
    }

    /**
     * Each queue holds the tips of one `addIfNecessary` call. `showNextTutorial` and `onGotIt`
     * only look at the first queue, so later queues wait until earlier ones are emptied and
     * removed.
     */
    private var activeTutorials = mutableListOf<PriorityQueue<TutorialType>>()
    private var currentTutorial: TutorialType? = null

    private val allTutorials get() = activeTutorials.flatten()

    private val ff6Prefs: FF6Prefs = FF6Prefs(rootView.context)

    private var currentPilotingStyle: PilotingControlsManager.PilotingStyle? = null

    private var currentPilotingModeType: PilotingModeType? = null
        set(value) {
            field = value
            setupTutorials()
        }

    private var currentPilotingMode: PilotingMode? = null
        set(value) {
            field = value
            setupTutorials()
        }

    /**
     * The Handler posts onto the looper of the thread that built the controller, so auto-hide
     * callbacks run there.
     */
    private val autoHideHandler: Handler = Handler()

    init {
        ButterKnife.bind(this, rootView)

        tutorialView.listener = this
    }

    /*
    *
    * PilotingModeStore.Observer methods
    *
    * */

    override fun updatePilotingMode(mode: PilotingMode, fromUser: Boolean) {
        currentPilotingMode = mode
    }

    override fun updatePilotingModeType(type: PilotingModeType?, fromUser: Boolean) {
        currentPilotingModeType = type
    }

    /*
    * TargetTrackerController.TargetTrackerInterface methods
    * */

    override fun onNewVisualTrackingState(state: TrackingState) {
        // Repeated reports of the same state are ignored, so a steady ACTIVE state does not clear
        // and re-add the reframing tip each time.
        if (previousVisualTrackingState != state) {
            previousVisualTrackingState = state
            when (state) {
                TrackingState.ACTIVE -> showTutorial()
                TrackingState.PENDING -> clear()
                TrackingState.ABANDONED -> setupTutorials()
                TrackingState.INACTIVE -> setupTutorials()
                else -> { /* no-op */ }
            }
        }
    }

    private var previousVisualTrackingState: TrackingState? = null

    /**
     * Replaces all pending tips with the single reframing tip for the current tracking mode. Other
     * modes leave the queues untouched.
     */
    private fun showTutorial() {
        when (currentPilotingMode) {
            PilotingMode.CAMERAMAN -> {
                clear()
                addIfNecessary(TutorialType.CAMERAMAN_TARGET_REFRAMING)
            }
            PilotingMode.FOLLOW_ME -> {
                clear()
                addIfNecessary(TutorialType.FOLLOW_ME_TARGET_REFRAMING)
            }
            PilotingMode.DRONIE -> {
                clear()
                addIfNecessary(TutorialType.DRONIES_TARGET_REFRAMING)
            }
            else -> { /* no-op */ }
        }
    }

    /*
    * LifeCycleObserver methods
    * */

    override fun onResume() {
        super<LifeCycleObserver>.onResume()
        controlsManager?.addListener(this)
        // Registers for the axes grabbed by the tips that are pending at resume time. Tips added
        // later are covered by `grabInputs` instead.
        SkyControllerEventListener.addAxesListener(this, allTutorials.flatMap { it.grabbedAxes }.toSet())
    }

    override fun onPause() {
        // Unregisters in the reverse order of `onResume`.
        controlsManager?.removeListener(this)
        SkyControllerEventListener.removeAxesListener(this)
        super<LifeCycleObserver>.onPause()
    }

    /**
     * Grabs the union of the axes of every pending tip, so stick input is routed here while any of
     * them waits.
     */
    private fun grabInputs() =
        SkyControllerEventListener.grabAxes(this, allTutorials.flatMap { it.grabbedAxes }.toSet())

    private fun releaseCurrentTutorialInputs() =
        currentTutorial?.let { SkyControllerEventListener.ungrabAxes(this, it.grabbedAxes) }

    private fun releaseInputs() =
        SkyControllerEventListener.ungrabAxes(this, allTutorials.flatMap { it.grabbedAxes }.toSet())


    override fun onAxisEvent(
        sC3Event: AxisEvent?,
        uaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent?,
        value: Int
    ) {
        when (currentTutorial) {
            TutorialType.ARCADE_1 -> {
                // Only a positive push counts here. For example, a value of 30 completes the tip,
                // while -30 or 25 does not.
                if ((sC3Event == AxisEvent.LEFT_STICK_VERTICAL || uaEvent == com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_STICK_VERTICAL) && value > MIN_AXIS_VALUE) {
                    releaseCurrentTutorialInputs()
                    onGotIt(AUTO_HIDE_DELAY)
                }
            }

            TutorialType.ARCADE_2 -> {
                if ((sC3Event == AxisEvent.RIGHT_STICK_VERTICAL || uaEvent == com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_STICK_VERTICAL) && value > MIN_AXIS_VALUE) {
                    releaseCurrentTutorialInputs()
                    onGotIt(AUTO_HIDE_DELAY)
                }
            }

            TutorialType.ARCADE_3 -> {
                // Uses `abs`, so either direction counts. A value of -30 completes this tip.
                if ((sC3Event == AxisEvent.RIGHT_STICK_HORIZONTAL || uaEvent == com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_STICK_HORIZONTAL) && abs(value) > MIN_AXIS_VALUE) {
                    releaseCurrentTutorialInputs()
                    onGotIt(AUTO_HIDE_DELAY)
                }
            }

            TutorialType.ARCADE_4 -> {
                if ((sC3Event == AxisEvent.LEFT_SLIDER || uaEvent == com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_SLIDER) && value > MIN_AXIS_VALUE) {
                    releaseCurrentTutorialInputs()
                    onGotIt(AUTO_HIDE_DELAY)
                }

            }
            else -> {}
        }
    }

    fun enableFpvMode(enabled: Boolean) {
        with(tutorialView) {
            // Halves the tip view in FPV mode and restores full size otherwise.
            scaleX = if (enabled) 0.5f else 1f
            scaleY = if (enabled) 0.5f else 1f
        }
    }

    /**
     * Null entries come from a missing mode type. Because `allTutorials` never contains null, a
     * null argument makes `containsAll` false and lets the call go ahead. The new queue is
     * appended even when every tip was filtered out as already gotten or already present.
     */
    private fun addIfNecessary(vararg tutorialType: TutorialType?) {
        if (!allTutorials.containsAll(tutorialType.toSet())) {
            val tutorialsQueue = emptyTutorialsQueue()

            tutorialType.filterNotNull()
                .filterNot { ff6Prefs.isTutorialGotten(it) || allTutorials.contains(it) }
                .forEach {
                    tutorialsQueue.add(it)
                }
            activeTutorials.add(tutorialsQueue)

            grabInputs()

            // show first tutorial
            if (activeTutorials.isNotEmpty()) {
                // `activeTutorials` has just had a queue appended, so this branch is the one
                // taken.
                showNextTutorial()
            } else {
                cancelNextTutorialSchedule()
            }
        }
    }

    /**
     * Cancels pending auto-hide work before dropping the queues. Otherwise a delayed callback
     * could act on tips that no longer exist.
     */
    fun clear() {
        cancelNextTutorialSchedule()
        releaseInputs()
        activeTutorials.clear()
        currentTutorial = null
        hide()
    }

    /**
     * Ascending order of `priority`, so the queue head is the tip with the smallest priority
     * value. 5 is only the initial capacity.
     */
    private fun emptyTutorialsQueue() = PriorityQueue(MAX_TUTORIAL_COUNT) { o1: TutorialType, o2: TutorialType -> o1.priority.compareTo(o2.priority) }


    /**
     * Arcade tips are queued before mode tips. In arcade style the mode tips therefore wait until
     * all five arcade tips are gone.
     */
    private fun setupTutorials() {
        clear()

        when (currentPilotingStyle) {
            PilotingControlsManager.PilotingStyle.ARCADE -> {
                addIfNecessary(
                    TutorialType.ARCADE_1,
                    TutorialType.ARCADE_2,
                    TutorialType.ARCADE_3,
                    TutorialType.ARCADE_4,
                    TutorialType.ARCADE_5
                )
            }

            else -> { /* no-op */
            }
        }

        when (currentPilotingMode) {
            PilotingMode.CAMERAMAN -> {
                addIfNecessary(TutorialType.CAMERAMAN_TARGET_AUTO_SELECTION, TutorialType.CAMERAMAN_TARGET_RECT_SELECTION)
            }
            PilotingMode.FOLLOW_ME -> {
                addIfNecessary(
                    currentPilotingModeType?.toTutorialModeType(),
                    TutorialType.FOLLOW_ME_TARGET_AUTO_SELECTION,
                    TutorialType.FOLLOW_ME_TARGET_RECT_SELECTION
                )
            }
            PilotingMode.DRONIE -> {
                addIfNecessary(TutorialType.DRONIES_TARGET_AUTO_SELECTION, TutorialType.DRONIES_TARGET_RECT_SELECTION)
            }

            PilotingMode.TOUCH_AND_FLY -> {
                addIfNecessary(currentPilotingModeType?.toTutorialModeType())
            }
            else -> { /* no-op */
            }
        }
    }

    private fun showNextTutorial() {
        val previousTutorial = currentTutorial

        // Cycles within the top-priority group of the first queue. For example, with group [A, B]
        // and current A, the index is (0+1)%2=1, which gives B. With current null, `indexOfFirst`
        // gives -1, which leads to index 0. If nothing is available, `clear` resets all state and
        // hides the view.
        topPriorityTutorials
            .takeIf { it.isNotEmpty() }
            ?.let { tutorials ->
                currentTutorial =
                    tutorials[(tutorials.indexOfFirst { it == currentTutorial } + 1) % tutorials.size]
            } ?: clear()

        // stop here to not show a tutorial if current tutorial is the same
        if (currentTutorial == null || previousTutorial == currentTutorial) {
            return
        }

        show(currentTutorial!!)
    }

    private fun show(tutorialType: TutorialType) {
        currentTutorial = tutorialType

        tutorialView.setType(tutorialType)
        tutorialView.visibility = View.VISIBLE

        // force hide last tip tutorial
        if (tutorialType == TutorialType.ARCADE_5) {
            // ARCADE_5 has no stick action, so it is marked gotten immediately and dismissed after
            // 3000 ms.
            onGotIt(AUTO_HIDE_LAST_TIP)
        }
    }

    private fun hide() {
        tutorialView.visibility = View.GONE
    }

    private fun cancelNextTutorialSchedule() {
        autoHideHandler.removeCallbacksAndMessages(null)
    }

    /**
     * `groupBy` keeps the queue's iteration order within each group. That order is not sorted
     * beyond the heap head.
     */
    private val activeTutorialsByPriority
        get() = activeTutorials.firstOrNull()
            ?.groupBy { it.priority } ?: emptyMap()

    /**
     * Picks the group with the smallest priority key. This is empty when there are no queues or
     * the first queue is empty.
     */
    private val topPriorityTutorials
        get() = activeTutorialsByPriority.takeIf { it.isNotEmpty() }
            ?.let { activeTutorialsByPriority[activeTutorialsByPriority.keys.sorted()[0]] }
            ?: emptyList()

    /*
    *
    * TutorialView.TutorialListener methods
    * */

    override fun onGotIt(autoHideDelay: Long) {
        // Marks the view as gotten right away. Persisting the tip and advancing happen only after
        // `autoHideDelay`, and a later `clear` can cancel both.
        tutorialView.setGotten()

        autoHideHandler.postDelayed({
            currentTutorial?.let {
                with(it) {
                    ff6Prefs.userGotTutorial(this)
                    releaseCurrentTutorialInputs()
                    // Removes the tip from the first queue only. An emptied queue is dropped so
                    // that the next queue becomes visible to `showNextTutorial`.
                    activeTutorials.firstOrNull()?.let { queue ->
                        queue.remove(this)
                        if (queue.isEmpty()) {
                            activeTutorials.remove(queue)
                        }
                    }
                    // Drops any other callback still queued, such as a second `onGotIt` for the
                    // same tip, so the tip is not advanced twice.
                    cancelNextTutorialSchedule()
                }
            }

            showNextTutorial()
        }, autoHideDelay)
    }

    override fun onPilotingStyleChanged(style: PilotingControlsManager.PilotingStyle, fromUser: Boolean) {
        // Stored before rebuilding because `setupTutorials` reads `currentPilotingStyle`.
        currentPilotingStyle = style
        setupTutorials()
    }
}

/*
 * Shows a single flight-action indicator over the piloting view, chosen from a queue of pending
 * actions in which only the head is drawn. Drone interface and instrument callbacks registered in
 * setDrone, together with countdown events from CountDownHandler, add or remove actions from
 * actionsList. Each add or removal then redraws the head through updateActionView, which sends it
 * to a per-action view builder. Countdown events arrive only between onResume and onPause, when
 * this controller is registered as a listener.
 */
package com.renrinix.freeflight.feature.fpv.piloting.controller

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getManualCopterItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.autoDelay
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.autoDelay
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.util.CountDownHandler
import kotlin.LazyThreadSafetyMode

/**
 * Implements both the countdown listener and the lifecycle hooks, so it can react to countdowns
 * only while it is resumed.
 */
class ActionController(rootView: ViewGroup) : AbsViewController(rootView),
    CountDownHandler.CountDownListener, LifeCycleObserver {

    /**
     * Values queued in actionsList. The *_COUNT_DOWN values stand for a running countdown, while
     * the others are drawn by their own view builder.
     */
    enum class Action {
        ANIMATION,
        ANIMATION_COUNT_DOWN,
        AUTO_LANDING,
        HAND_LAUNCH,
        HAND_LAUNCH_COUNT_DOWN,
        RETURN_HOME,
        TIMER_COUNT_DOWN
    }

    companion object {
        /**
         * Inclusive range of autoDelay values, 1..3, during which the auto-landing badge is queued
         * and drawn.
         */
        private const val AUTO_LANDING_MIN_DISPLAY_DELAY = 1
        private const val AUTO_LANDING_MAX_DISPLAY_DELAY = 3

        private const val RTH_MIN_DISPLAY_DELAY = 1
        private const val RTH_MAX_DISPLAY_DELAY = 3

        /**
         * Request codes shared with CountDownHandler and mapped back to actions by toAction. Any
         * other code maps to null and is ignored.
         */
        private const val TIMER_COUNT_DOWN_REQ = 1
        private const val ANIMATION_COUNT_DOWN_REQ = 2
        private const val HAND_LAUNCH_COUNT_DOWN_REQ = 3
    }

    init {
        // Binds the @BindView fields below, so they are usable as soon as construction finishes.
        ButterKnife.bind(this, rootView)
    }

    @BindView(R.id.fpv_action_image_view)
    protected lateinit var actionImageView: ImageView

    @BindView(R.id.fpv_action_description_text_view)
    protected lateinit var actionTextView: TextView

    @BindView(R.id.fpv_action_description_image_view)
    protected lateinit var actionDescriptionView : ImageView

    /**
     * Created on first use without synchronization (LazyThreadSafetyMode.NONE), so it must only be
     * touched from one thread. clearView and updateAsHandLaunchView cast it to Animatable to start
     * and stop it.
     */
    private val handLaunchDrawable: Drawable? by lazy(LazyThreadSafetyMode.NONE) {
        rootView.context.getDrawable(R.drawable.hand_launch_anim)
    }

    /**
     * Ordered queue of pending actions with no duplicates, kept so by addAction. Its first element
     * is the one shown, and an empty list hides the main image.
     */
    private val actionsList = mutableListOf<Action>()

    private var alarmInstrument: Alarms? = null

    private var returnHomeItf: ReturnHomePilotingItf? = null

    private var manualCopterPilotingItf: ManualCopterPilotingItf? = null

    private var flyingIndicators : FlyingIndicators? = null

    private var animationItf : AnimationItf? = null

    /**
     * Each callback stores the new interface or instrument, then recomputes the queue. The getters
     * run only when the drone is non-null.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        drone?.getAnimationItf(referenceCapabilities) { animationItf : AnimationItf? -> updateAnimation(animationItf) }
        drone?.getManualCopterItf(referenceCapabilities) { manualPilotingItf: ManualCopterPilotingItf? -> updateManualPilotingItf(manualPilotingItf) }
        drone?.getReturnHomeItf(referenceCapabilities) {rthItf : ReturnHomePilotingItf? -> updateReturnHome(rthItf) }
        drone?.getInstrument(Alarms::class.java, referenceCapabilities) { alarms : Alarms? -> updateAlarmsInstrument(alarms) }
        drone?.getInstrument(FlyingIndicators::class.java, referenceCapabilities) { indicators: FlyingIndicators? -> updateFlyingIndicators(indicators) }
    }

    override fun onCreate() {
        super<LifeCycleObserver>.onCreate()
    }

    override fun onResume() {
        super<LifeCycleObserver>.onResume()
        // Registration pairs with removal in onPause, so countdown events that fire while paused
        // never reach the queue.
        CountDownHandler.addListener(this)
    }

    override fun onPause() {
        CountDownHandler.removeListener(this)
        super<LifeCycleObserver>.onPause()
    }

    override fun onDestroy() {
        super<LifeCycleObserver>.onDestroy()
    }

    /**
     * A countdown that becomes ready is queued at once, before its first update.
     */
    override fun onCountDownReady(requestCode: Int, duration: Long) {
        val action: Action? = requestCode.toAction()
        if (action != null) {
            addAction(action)
        }
    }

    override fun onCountDownUpdated(requestCode: Int, duration: Long, progress: Int) {
        val action: Action? = requestCode.toAction()
        // Queues the countdown if onCountDownReady was missed. The digit is drawn only when this
        // countdown is at the head, so a queued countdown never overwrites another action's view.
        if (action != null && action !in actionsList) {
            addAction(action)
        }
        if (action != null && action == actionsList.firstOrNull()) {
            showCounterImage(duration.toInt())
        }
    }

    /**
     * Queues the follow-up action before removing the countdown. Example: with only
     * ANIMATION_COUNT_DOWN queued, ANIMATION is appended at size 2, so nothing redraws yet. The
     * removal then clears the view and draws ANIMATION as the new head. TIMER_COUNT_DOWN has no
     * follow-up.
     */
    override fun onCountDownEnd(requestCode: Int) {
        val action: Action? = requestCode.toAction()
        if (action != null) {
            when (action) {
                Action.ANIMATION_COUNT_DOWN -> {
                    addAction(Action.ANIMATION)
                }
                Action.HAND_LAUNCH_COUNT_DOWN -> {
                    addAction(Action.HAND_LAUNCH)
                }
                else -> {}
            }
        }
        removeAction(action)
    }

    override fun onCountDownCanceled(requestCode: Int) {
        removeAction(requestCode.toAction())
    }

    private fun Int.toAction(): Action? {
        return when (this) {
            TIMER_COUNT_DOWN_REQ -> Action.TIMER_COUNT_DOWN
            ANIMATION_COUNT_DOWN_REQ -> Action.ANIMATION_COUNT_DOWN
            HAND_LAUNCH_COUNT_DOWN_REQ -> Action.HAND_LAUNCH_COUNT_DOWN
            else -> null
        }
    }

    /**
     * While auto landing is displayed with a delay of 1 to 3, only the view is redrawn and the list is not changed.
     * Otherwise it is queued for a delay of 1 to 3 and removed for anything else.
     */
    private fun updateAlarmsInstrument(alarms: Alarms?) {
        // Stored so that updateAsAutoLandingView can read the delay later.
        alarmInstrument = alarms
        // If auto landing is already at the head and still within 1..3, only the badge is redrawn.
        // Example: a delay going from 3 to 2 swaps autolanding_in_3 for autolanding_in_2.
        if (actionsList.firstOrNull() == Action.AUTO_LANDING && alarms.autoDelay in AUTO_LANDING_MIN_DISPLAY_DELAY..AUTO_LANDING_MAX_DISPLAY_DELAY) {
            updateActionView()
        } else {
            val autoLandingDisplayDelay = alarms.autoDelay
            if (autoLandingDisplayDelay !in AUTO_LANDING_MIN_DISPLAY_DELAY..AUTO_LANDING_MAX_DISPLAY_DELAY) {
                removeAction(Action.AUTO_LANDING)
            } else {
                addAction(Action.AUTO_LANDING)
            }
        }
    }

    /**
     * Stores the interface for updateAsAnimationView. The action is queued while DroneAnimation
     * reports a running animation and removed otherwise.
     */
    private fun updateAnimation(itf : AnimationItf?) {
        animationItf = itf
        if (actionsList.firstOrNull() == Action.AUTO_LANDING && DroneAnimation.getRunningAnimation(itf) != null) {
            updateActionView()
        } else {
            val currentAnim = DroneAnimation.getRunningAnimation(itf)
            if (currentAnim != null) {
                addAction(Action.ANIMATION)
            } else {
                removeAction(Action.ANIMATION)
            }
        }
    }

    /**
     * Flying indicators and the manual piloting interface both feed updateHandLaunchStatus, so a
     * change in either one re-evaluates the hand launch.
     */
    private fun updateFlyingIndicators(indicators: FlyingIndicators?) {
        flyingIndicators = indicators
        updateHandLaunchStatus()
    }

    private fun updateManualPilotingItf(manualPilotingItf: ManualCopterPilotingItf?) {
        manualCopterPilotingItf = manualPilotingItf
        updateHandLaunchStatus()
    }

    private fun updateReturnHome(rthItf: ReturnHomePilotingItf?) {
        returnHomeItf = rthItf
        // An active return home at the head is only redrawn. Inactive with a delay outside 1..3 is
        // removed. Every other case is queued, which covers active but not at the head, and a
        // delay within 1..3.
        if (rthItf.isActive() && actionsList.firstOrNull() == Action.RETURN_HOME) {
            updateActionView()
        } else if (rthItf.isActive().not() && rthItf.autoDelay !in RTH_MIN_DISPLAY_DELAY..RTH_MAX_DISPLAY_DELAY) {
            removeAction(Action.RETURN_HOME)
        } else {
            addAction(Action.RETURN_HOME)
        }
    }

    /**
     * Redraws only when this call leaves the list with exactly one entry. Appending behind an
     * existing head leaves the display unchanged until the head is removed.
     */
    private fun addAction(action: Action) {
        if (action !in actionsList) {
            actionsList.add(action)
        }
        if (actionsList.size == 1) {
            updateActionView()
        }
    }

    private fun removeAction(action: Action?) {
        if (action != null) {
            // A successful removal wipes every view, so the new head is drawn from scratch. The
            // redraw below also runs when the action was null or absent.
            if (actionsList.remove(action)) {
                clearView()
            }
        }
        updateActionView()
    }

    private fun updateActionView() {
        if (actionsList.isNotEmpty()) {
            // The countdown entries draw nothing here, because showCounterImage sets their digits
            // from onCountDownUpdated.
            val displayedAction = actionsList.first()
            when (displayedAction) {
                Action.TIMER_COUNT_DOWN -> {
                    //Do nothing
                }
                Action.AUTO_LANDING -> {
                    updateAsAutoLandingView()
                }
                Action.HAND_LAUNCH -> {
                    updateAsHandLaunchView()
                }
                Action.RETURN_HOME -> {
                    updateAsRthView()
                }
                Action.ANIMATION -> {
                    updateAsAnimationView()
                }
                Action.ANIMATION_COUNT_DOWN -> {
                    //Do nothing
                }
                Action.HAND_LAUNCH_COUNT_DOWN -> {
                    //Do nothing
                }
            }
        } else {
            // Only the main image is hidden. The text and description views keep their state until
            // clearView runs.
            actionImageView.visibility = View.GONE
        }
    }

    private fun clearView() {
        actionImageView.visibility = View.GONE
        (handLaunchDrawable as Animatable).run {
            if (isRunning) {
                stop()
            }
        }
        actionImageView.setImageDrawable(null)
        actionTextView.visibility = View.GONE
        actionTextView.text = ""
        actionDescriptionView.visibility = View.GONE
        actionDescriptionView.setImageDrawable(null)
    }

    private fun showCounterImage(counter: Int) {
        // Only counts from 1 to 10 have a drawable. Any other value leaves the current image
        // unchanged.
        val imageResource: Int? = when (counter) {
            1 -> R.drawable.countdown_1
            2 -> R.drawable.countdown_2
            3 -> R.drawable.countdown_3
            4 -> R.drawable.countdown_4
            5 -> R.drawable.countdown_5
            6 -> R.drawable.countdown_6
            7 -> R.drawable.countdown_7
            8 -> R.drawable.countdown_8
            9 -> R.drawable.countdown_9
            10 -> R.drawable.countdown_10
            else -> null
        }
        if (imageResource != null) {
            actionImageView.setImageResource(imageResource)
            if (actionImageView.visibility == View.GONE) {
                actionImageView.visibility = View.VISIBLE
            }
        }
    }

    private fun updateAsAnimationView() {
        // Uses the running variant's large image. If nothing is running, the view is left as it
        // is.
        val currentAnim = DroneAnimation.getRunningAnimationVariant(animationItf)
        if (currentAnim != null) {
            actionImageView.setImageResource(currentAnim.bigImageRes)
            actionImageView.visibility = View.VISIBLE
        }
    }

    private fun updateAsAutoLandingView() {
        if (alarmInstrument.autoDelay in AUTO_LANDING_MIN_DISPLAY_DELAY..AUTO_LANDING_MAX_DISPLAY_DELAY) {
            // The range check above limits this to 1..3, so the else branch covers only 1.
            val autoDelayRes = when(alarmInstrument.autoDelay) {
                3 -> R.drawable.autolanding_in_3
                2 -> R.drawable.autolanding_in_2
                else -> R.drawable.autolanding_in_1
            }
            actionDescriptionView.setImageResource(autoDelayRes)
            actionDescriptionView.visibility = View.VISIBLE
        }
    }

    private fun updateAsHandLaunchView() {
        // The animated image is shown only while the drone waits for the user's action. Otherwise
        // the view is left as it is.
        if (flyingIndicators?.landedState == FlyingIndicators.LandedState.WAITING_USER_ACTION) {
            actionImageView.setImageDrawable(handLaunchDrawable)
            actionImageView.visibility = View.VISIBLE
            actionTextView.visibility = View.GONE
            (handLaunchDrawable as Animatable).run {
                if (isRunning.not()) {
                    start()
                }
            }
        }
    }

    /**
     * Starts a 3-unit hand-launch countdown while the drone is landed or in emergency, the smart
     * action is LAND and the drone waits for the user. The countdown's callback queues
     * HAND_LAUNCH. Flying or emergency landing stops the hand launch, and other states change
     * nothing.
     */
    private fun updateHandLaunchStatus() {
        when (flyingIndicators?.state) {
            FlyingIndicators.State.LANDED, FlyingIndicators.State.EMERGENCY -> {
                if (manualCopterPilotingItf?.smartTakeOffLandAction == ManualCopterPilotingItf.SmartTakeOffLandAction.LAND) {
                    if (flyingIndicators?.landedState == FlyingIndicators.LandedState.WAITING_USER_ACTION) {
                        CountDownHandler.startCountDown(HAND_LAUNCH_COUNT_DOWN_REQ, 3) {
                            addAction(Action.HAND_LAUNCH)
                        }
                    }
                } else if (manualCopterPilotingItf != null) {
                    stopHandLaunch()
                }
            }
            FlyingIndicators.State.FLYING, FlyingIndicators.State.EMERGENCY_LANDING -> {
                stopHandLaunch()
            }
            else -> {}
        }
    }

    private fun stopHandLaunch() {
        // The countdown is cancelled only while it is still queued. HAND_LAUNCH is then removed
        // whether or not it was present.
        if (actionsList.contains(Action.HAND_LAUNCH_COUNT_DOWN)) {
            CountDownHandler.cancelCountDown(HAND_LAUNCH_COUNT_DOWN_REQ)
        }
        removeAction(Action.HAND_LAUNCH)
    }

    private fun updateAsRthView() {
        // Outside 1..3, the return-home icon without a badge is drawn only while return home is
        // active. Within 1..3, the icon and an "in N" badge are drawn; for example, 2 maps to
        // rth_in_2.
        if (returnHomeItf.autoDelay !in RTH_MIN_DISPLAY_DELAY..RTH_MAX_DISPLAY_DELAY) {
            if (returnHomeItf.isActive()) {
                actionDescriptionView.visibility = View.GONE
                displayRthIndicator()
            }
        } else {
            displayRthIndicator()
            val rthDelayRes = when(returnHomeItf.autoDelay) {
                3 -> R.drawable.rth_in_3
                2 -> R.drawable.rth_in_2
                else -> R.drawable.rth_in_1
            }
            actionDescriptionView.setImageResource(rthDelayRes)
            actionDescriptionView.visibility = View.VISIBLE
        }
    }

    private fun displayRthIndicator() {
        actionImageView.setImageResource(R.drawable.ic_huge_rth)
        actionImageView.visibility = View.VISIBLE
    }
}

/*
 * Drives one top-of-screen piloting button. Its background follows the drone's flying state and
 * whichever piloting interface is active, and a click sends the command that matches that icon.
 * setDrone subscribes to the FlyingIndicators instrument and to seven piloting interfaces, and
 * every callback ends in updateButton. That method picks landed-state drawables itself and hands
 * flying states to updateButtonWhenFlying. onClicked mirrors this: doClickActionWhenFlying checks
 * the interfaces in the same order, so the action taken matches the drawn icon. A hand-launch
 * animation is inflated lazily from a ViewStub and shown only while a LAND action waits for user
 * action.
 */
package com.renrinix.freeflight.piloting

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentActivePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFlightPlanItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFollowMeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGuidedItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getLookAtItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getManualCopterItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPointOfInterestItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isRTHActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.flightplan.FlightPlanController
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.util.CountDownHandler

class PilotingTopButtonController(rootView: ViewGroup) : AbsViewController(rootView) {

    @BindView(R.id.piloting_top_button)
    lateinit var mPilotingTopButton: CheckableImageView

    @BindView(R.id.piloting_hand_takeOff_animation_stub)
    lateinit var mHandTakeOffAnimationStub: ViewStub

    /**
     * The stub is inflated on first access only, and later reads reuse the same ViewGroup. Because
     * hideHandTakeOffAnimation reads this, any landed or flying redraw inflates the stub even if
     * the animation is never shown. LazyThreadSafetyMode.NONE adds no locking, so every access
     * must come from one thread.
     */
    private val mHandTakeOffAnimationView by lazy(LazyThreadSafetyMode.NONE) { mHandTakeOffAnimationStub.inflate() as ViewGroup }

    /**
     * Reading this forces mHandTakeOffAnimationView to inflate first. If the image's drawable does
     * not implement Animatable, the cast throws ClassCastException.
     */
    private val mHandLaunchAnimationDrawable by lazy(LazyThreadSafetyMode.NONE) {
        mHandTakeOffAnimationView.findViewById<ImageView>(R.id.image_hud_piloting_hand_launch_animation)
            .drawable as Animatable
    }

    /**
     * Stays null until the instrument callback delivers it. While null, updateButton falls to its
     * else branch and onClicked does nothing.
     */
    private var flyingIndicators: FlyingIndicators? = null
    /**
     * Cached from the interface callback so updateButton can read smartTakeOffLandAction and
     * onClicked can send take-off, land or cut-out. While it is null, those calls are skipped.
     */
    private var manualCopterPilotingItf: ManualCopterPilotingItf? = null

    private var targetTrackerController: TargetTrackerController? = null
    private var flightPlanController: FlightPlanController? = null

    /**
     * Binding must run here so the lateinit views exist before any drone callback or click touches
     * them.
     */
    init {
        ButterKnife.bind(this, rootView)
    }

    /**
     * A null drone registers no callbacks and leaves the cached indicators and interface
     * untouched.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        drone?.let { currentDrone ->
            currentDrone.getInstrument(FlyingIndicators::class.java, referenceCapabilities) { flyingIndicators ->
                setFlyingIndicators(flyingIndicators)
            }

            // These callbacks ignore their argument and only trigger a redraw.
            // updateButtonWhenFlying reads the active interface from currentDrone, not from the
            // callback.
            currentDrone.getFlightPlanItf(referenceCapabilities) { updateButton() }
            currentDrone.getFollowMeItf(referenceCapabilities) { updateButton() }
            currentDrone.getGuidedItf(referenceCapabilities) { updateButton() }
            currentDrone.getLookAtItf(referenceCapabilities) { updateButton() }
            // Only the manual copter interface is kept, because the click handlers call methods on
            // it directly.
            currentDrone.getManualCopterItf(referenceCapabilities) { updateManualCopterPilotingItf(it) }
            currentDrone.getPointOfInterestItf(referenceCapabilities) { updateButton() }
            currentDrone.getReturnHomeItf(referenceCapabilities) { updateButton() }
        }
    }

    /**
     * Used after a LookAt or FollowMe interface is deactivated, to reset visual tracking. A null
     * controller skips that reset.
     */
    fun setTargetTrackerController(targetTrackerCtrl: TargetTrackerController?) {
        targetTrackerController = targetTrackerCtrl
    }

    /**
     * isPaused on this controller makes a paused plan show a stop icon, even when the
     * FlightPlanPilotingItf is not the active interface.
     */
    fun setFlightPlanController(controller: FlightPlanController) {
        flightPlanController = controller
    }

    private fun updateManualCopterPilotingItf(pilotingItf: ManualCopterPilotingItf?) {
        manualCopterPilotingItf = pilotingItf
        updateButton()
    }

    /**
     * A null or disconnected state paints the not-connected background without clearing
     * flyingIndicators. Reconnecting redraws from whatever values were cached.
     */
    fun setDroneState(deviceState: DeviceState?) {
        if ((deviceState != null) && deviceState.isConnected()) {
            updateButton()
        } else {
            mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_not_connected)
        }
    }

    /**
     * A null instrument switches the button to not-connected. A non-null one redraws, using the
     * cached manual interface when it is available.
     */
    fun setFlyingIndicators(indicators: FlyingIndicators?) {
        flyingIndicators = indicators
        indicators?.let { updateButton() } ?: mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_not_connected)
    }

    /**
     * Example: state LANDED with action THROWN_TAKE_OFF gives the hand-take-off selector and hides
     * the animation. LANDED with action LAND and landedState WAITING_USER_ACTION gives the stop
     * selector and starts the animation countdown. Any other state, including null indicators,
     * leaves the background as it was.
     */
    private fun updateButton() {
        when (flyingIndicators?.state) {
            // Emergency landing shares the in-flight icon logic and always hides the hand
            // animation.
            FlyingIndicators.State.EMERGENCY_LANDING, FlyingIndicators.State.FLYING -> {
                hideHandTakeOffAnimation()
                updateButtonWhenFlying()
            }
            // EMERGENCY uses the same icons as LANDED. onClicked, however, sends emergencyCutOut
            // in that state instead of smartTakeOffLand.
            FlyingIndicators.State.LANDED, FlyingIndicators.State.EMERGENCY -> {
                manualCopterPilotingItf?.let {
                    when (it.smartTakeOffLandAction) {
                        ManualCopterPilotingItf.SmartTakeOffLandAction.LAND -> {
                            // With action LAND while landed, landedState decides the icon: stop
                            // plus hand animation while waiting for the user, or cancel while the
                            // motors ramp. Other landed states keep the current background, and if
                            // no manual interface is cached yet, the take-off selector is shown.
                            when (flyingIndicators?.landedState) {
                                FlyingIndicators.LandedState.WAITING_USER_ACTION -> {
                                    mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_stop_selector)
                                    showHandTakeOffAnimation()
                                }
                                FlyingIndicators.LandedState.MOTOR_RAMPING ->
                                    mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_cancel)
                                else -> { /* Do Nothing */
                                }
                            }
                        }
                        ManualCopterPilotingItf.SmartTakeOffLandAction.THROWN_TAKE_OFF -> {
                            mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_hand_take_off_selector)
                            hideHandTakeOffAnimation()
                        }
                        ManualCopterPilotingItf.SmartTakeOffLandAction.TAKE_OFF -> {
                            mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_take_off_selector)
                            hideHandTakeOffAnimation()
                        }
                        else -> { /* Nothing to do */ }
                    }
                } ?: mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_take_off_selector)
            }
            else -> { /* Nothing to do */ }
        }
    }

    /**
     * The branches are tested in order and the first match wins. Return home counts only while
     * isRTHActive, and guided counts only for a LocationDirective. Anything else falls through to
     * the paused-plan check and then to the manual copter branch. If the active interface is none
     * of these, the background is not changed.
     */
    private fun updateButtonWhenFlying() {
        val activePilotingItf = currentDrone?.getCurrentActivePilotingItf()
        when {
            activePilotingItf is LookAtPilotingItf -> mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_stop_selector)
            activePilotingItf is FollowMePilotingItf -> mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_stop_selector)
            activePilotingItf is ReturnHomePilotingItf && activePilotingItf.isRTHActive ->
                mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_stop_rth_selector)
            activePilotingItf is GuidedPilotingItf
                    && activePilotingItf.currentDirective is GuidedPilotingItf.LocationDirective ->
                mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_stop_selector)
            activePilotingItf is PointOfInterestPilotingItf ->
                mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_stop_selector)
            activePilotingItf is FlightPlanPilotingItf ->
                mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_stop_selector)
            else -> {
                // A paused flight plan takes priority over the manual copter icons. This lets the
                // click path stop the paused plan instead of landing.
                if ((flightPlanController != null) && flightPlanController!!.isPaused) {
                    mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_stop_selector)
                } else if (activePilotingItf is ManualCopterPilotingItf) {
                    // LANDING swaps in an animation resource and starts it, and the cast assumes
                    // that resource inflates to an AnimationDrawable. TAKING_OFF shows cancel, and
                    // every other flying state shows the land selector.
                    when (flyingIndicators?.flyingState) {
                        FlyingIndicators.FlyingState.TAKING_OFF -> mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_cancel)
                        FlyingIndicators.FlyingState.LANDING -> {
                            mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_landing_anim)
                            (mPilotingTopButton.background as AnimationDrawable).start()
                        }
                        else -> mPilotingTopButton.setBackgroundResource(R.drawable.piloting_top_button_land_selector)
                    }
                }
            }
        }
    }

    /**
     * Only EMERGENCY, LANDED and FLYING send a command. EMERGENCY_LANDING, and null indicators,
     * fall to the else branch, so clicking does nothing.
     */
    @OnClick(R.id.piloting_top_button)
    internal fun onClicked() {
        when (flyingIndicators?.state) {
            FlyingIndicators.State.EMERGENCY -> manualCopterPilotingItf?.emergencyCutOut()
            FlyingIndicators.State.LANDED -> manualCopterPilotingItf?.smartTakeOffLand()
            FlyingIndicators.State.FLYING -> doClickActionWhenFlying()
            else -> { /* Nothing to do */ }
        }
    }

    /**
     * The checks follow the same order as updateButtonWhenFlying, so each branch performs the
     * action of the icon that is currently drawn.
     */
    private fun doClickActionWhenFlying() {
        val activePilotingItf = currentDrone?.getCurrentActivePilotingItf()
        when {
            activePilotingItf is LookAtPilotingItf -> {
                activePilotingItf.deactivate()
                targetTrackerController?.resetVisualTracking()
            }
            activePilotingItf is FollowMePilotingItf -> {
                activePilotingItf.deactivate()
                targetTrackerController?.resetVisualTracking()
            }
            activePilotingItf is ReturnHomePilotingItf && activePilotingItf.isRTHActive -> {
                activePilotingItf.deactivate()
                return
            }
            activePilotingItf is GuidedPilotingItf
                    && activePilotingItf.currentDirective is GuidedPilotingItf.LocationDirective -> {
                activePilotingItf.deactivate()
                return
            }

            activePilotingItf is PointOfInterestPilotingItf -> activePilotingItf.deactivate()

            // After stopping the plan, the icon is redrawn at once instead of waiting for an
            // interface callback.
            activePilotingItf is FlightPlanPilotingItf -> {
                flightPlanController?.stopFlightPlan()
                updateButtonWhenFlying()
            }
            else -> {
                // A paused plan is stopped and redrawn. Otherwise smartTakeOffLand acts on the
                // manual copter, which matches the cancel or land icon drawn for that state.
                if ((flightPlanController != null) && flightPlanController!!.isPaused) {
                    flightPlanController?.stopFlightPlan()
                    updateButtonWhenFlying()
                } else {
                    manualCopterPilotingItf?.smartTakeOffLand()
                }
            }
        }
    }

    // Shows and starts the hand launch animation after a countdown, unless it is already running
    private fun showHandTakeOffAnimation() {
        // Passing null while the drawable is running keeps repeated redraws from queuing another
        // countdown. The first read here inflates the stub.
        val handLaunchAnimation = if (mHandLaunchAnimationDrawable.isRunning) null else mHandLaunchAnimationDrawable
        handLaunchAnimation?.let {
            CountDownHandler.startCountDown(3, 3) {
                mHandTakeOffAnimationView.visibility = View.VISIBLE
                handLaunchAnimation.start()
            }
        }
    }

    /**
     * This runs from every branch except waiting-for-user. It hides the view and cancels the
     * countdown every time, using the same first argument 3 passed to startCountDown, but stops
     * the drawable only if it is running.
     */
    private fun hideHandTakeOffAnimation() {
        mHandTakeOffAnimationView.visibility = View.GONE
        CountDownHandler.cancelCountDown(3)
        (if (mHandLaunchAnimationDrawable.isRunning) mHandLaunchAnimationDrawable else null)?.stop()
    }
}

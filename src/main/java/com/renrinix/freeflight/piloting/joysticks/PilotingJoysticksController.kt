/*
 * Shows two on-screen virtual joysticks for flying the drone and decides when they and their
 * toggle button are visible. Touches on two touch frames move the joystick views, and the
 * listeners set in onResume send the axis values to whichever piloting interface is active.
 * setDrone and setRemoteControl cache the interfaces, the thermal spectrum and the remote's
 * connection state. Mode, fullscreen, spectrum and remote changes all end in
 * updateUiWithTransition, which treats the toggle button's checked state as the record of whether
 * the joysticks are shown. A countdown listener, registered from onResume until onPause, hides the
 * joysticks while a timer countdown runs.
 */
package com.renrinix.freeflight.piloting.joysticks

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTouch

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFollowMeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGuidedItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getLookAtItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getManualCopterItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPointOfInterestItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

class PilotingJoysticksController(mRootView: ViewGroup) : AbsViewController(mRootView), CountDownHandler.CountDownListener, RemoteControlSupport, LifeCycleObserver {

    /**
     * Read again on every onResume, so a change of control profile only takes effect at the next
     * resume.
     */
    private val prefs: ControlsPrefs = ControlsPrefs(mRootView.context)

    private var followMePilotingItf: FollowMePilotingItf? = null
    private var guidedPilotingItf: GuidedPilotingItf? = null
    /**
     * While true, canShowToggleButton, canShowJoysticks and mustShowJoysticks all return false.
     */
    private var isRemoteControlConnected: Boolean = false
    private var lookAtPilotingItf: LookAtPilotingItf? = null
    private var manualCopterPilotingItf: ManualCopterPilotingItf? = null
    private var pointOfInterestPilotingItf: PointOfInterestPilotingItf? = null
    /**
     * The user's explicit choice, consulted only in CAMERAMAN and FOLLOW_ME; a real change of
     * piloting mode resets it to false.
     */
    private var userWantsTheJoysticks: Boolean = false

    private var currentPilotingMode: PilotingMode = PilotingMode.FREE_FLIGHT

    /**
     * THERMAL always makes the toggle button available outside remote control, and it keeps
     * mustShowJoysticks false.
     */
    private var currentSpectrum: Spectrum = Spectrum.VISIBLE
    /**
     * Starts true to match the initial FREE_FLIGHT mode; setCurrentPilotingMode sets it to false
     * only for FLIGHT_PLAN and TOUCH_AND_FLY.
     */
    private var isVideoFullscreen: Boolean = true
    var listeners: MutableSet<PilotingJoysticksControllerListener> = mutableSetOf()

    val joysticksView: View
        get() = joysticksContainer

    /**
     * Rebuilt on every read. For example, with no remote, FREE_FLIGHT, fullscreen video and the
     * visible spectrum, the toggle button is left out and the container is added only if the
     * joysticks are currently checked as shown.
     */
    val toggableViews: MutableSet<View>
        get() {
            val views = mutableSetOf<View>()
            if (canShowToggleButton()) {
                views.add(toggleJoysticksButton)
            }
            if (canShowJoysticks() && areJoysticksShown()) {
                views.add(joysticksContainer)
            }
            return views
        }

    @BindView(R.id.view_piloting_joysticks) lateinit var joysticksContainer: View
    @BindView(R.id.view_piloting_joystick_left) lateinit var joystickLeft: PilotingJoystick
    @BindView(R.id.view_piloting_joystick_right) lateinit var joystickRight: PilotingJoystick
    @BindView(R.id.piloting_menu_joysticks) lateinit var toggleJoysticksButton: CheckableImageView

    @BindView(R.id.jc_left_touch_frame) lateinit var touchFrameLeft: PilotingJoystickTouchFrame
    @BindView(R.id.jc_right_touch_frame) lateinit var touchFrameRight: PilotingJoystickTouchFrame

    init {
        ButterKnife.bind(this, mRootView)
        // The button starts checked, so areJoysticksShown reports true until the first UI update
        // reconciles it.
        toggleJoysticksButton.isChecked = true
    }

    /**
     * Each callback only stores the interface it receives, which may be null; only the thermal
     * callback refreshes the UI.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            drone.getManualCopterItf(referenceCapabilities) { updateManualCopterPilotingItf(it) }
            drone.getGuidedItf(referenceCapabilities) { updateGuidedPilotingItf(it) }
            drone.getPointOfInterestItf(referenceCapabilities) { updatePointOfInterestPilotingItf(it) }
            drone.getLookAtItf(referenceCapabilities) { updateLookAtPilotingItf(it) }
            drone.getFollowMeItf(referenceCapabilities) { updateFollowMePilotingItf(it) }
            drone.getPeripheral(ThermalControl::class.java, referenceCapabilities) { updateThermalControl(it) }
        }
    }

    /**
     * The UI is refreshed only when the connection state actually flips, not on every call.
     */
    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        super.setRemoteControl(remoteControl, referenceCapabilities)
        val isRemoteControlConnectedOld = isRemoteControlConnected
        isRemoteControlConnected = remoteControl.isConnected()
        if (isRemoteControlConnectedOld != isRemoteControlConnected) {
            updateUiWithTransition()
        }
    }

    private fun updateManualCopterPilotingItf(pilotingItf: ManualCopterPilotingItf?) {
        manualCopterPilotingItf = pilotingItf
    }

    private fun updateGuidedPilotingItf(pilotingItf: GuidedPilotingItf?) {
        guidedPilotingItf = pilotingItf
    }

    private fun updatePointOfInterestPilotingItf(pilotingItf: PointOfInterestPilotingItf?) {
        pointOfInterestPilotingItf = pilotingItf
    }

    private fun updateLookAtPilotingItf(pilotingItf: LookAtPilotingItf?) {
        lookAtPilotingItf = pilotingItf
    }

    private fun updateFollowMePilotingItf(pilotingItf: FollowMePilotingItf?) {
        followMePilotingItf = pilotingItf
    }

    /**
     * The UI is refreshed because the spectrum changes what canShowToggleButton and
     * mustShowJoysticks return.
     */
    private fun updateThermalControl(thermalControl: ThermalControl?) {
        currentSpectrum = thermalControl.getCurrentSpectrum()
        updateUiWithTransition()
    }

    /**
     * A reversed profile swaps which physical joystick receives each behaviour. Pitch always gets
     * the joystick's y value negated, while throttle gets it unchanged: a y of 40 becomes pitch
     * -40 but throttle 40.
     */
    override fun onResume() {
        val joyLeftFrame: PilotingJoystick
        val joyRightFrame: PilotingJoystick
        if (prefs.classicControlProfile.isReversed()) {
            joyLeftFrame = joystickRight
            joyRightFrame = joystickLeft
        } else {
            joyLeftFrame = joystickLeft
            joyRightFrame = joystickRight
        }
        if (prefs.classicControlProfile == PilotingControlsManager.ControlProfile.STANDARD) {
            joyLeftFrame.setTypeAndListener(JoystickBehaviour.YAW_AND_THROTTLE) { xAxis, yAxis -> setYawAndThrottle(xAxis, yAxis) }
            joyRightFrame.setTypeAndListener(JoystickBehaviour.ROLL_AND_PITCH) { xAxis, yAxis -> setRollAndPitch(xAxis, -yAxis) }
        } else {
            joyLeftFrame.setTypeAndListener(JoystickBehaviour.YAW_AND_PITCH) { xAxis, yAxis -> setYawAndPitch(xAxis, -yAxis) }
            joyRightFrame.setTypeAndListener(JoystickBehaviour.ROLL_AND_THROTTLE) { xAxis, yAxis -> setRollAndThrottle(xAxis, yAxis) }
        }
        // Paired with the removal in onPause, so countdown callbacks only arrive while resumed.
        CountDownHandler.addListener(this)
    }

    override fun onPause() {
        CountDownHandler.removeListener(this)
    }

    /**
     * Re-selecting the current mode runs doWhenDone at once, changes no UI and keeps the user's
     * joystick choice. A real change clears that choice and sets the default fullscreen state
     * before the UI update.
     */
    fun setCurrentPilotingMode(pilotingMode: PilotingMode, animate: Boolean = true, doWhenDone: () -> Unit = { }) {
        val oldPilotingMode = currentPilotingMode
        currentPilotingMode = pilotingMode
        if (oldPilotingMode == currentPilotingMode) {
            doWhenDone()
            return
        }
        userWantsTheJoysticks = false
        isVideoFullscreen = when (currentPilotingMode) {
            PilotingMode.FLIGHT_PLAN,
            PilotingMode.TOUCH_AND_FLY -> false
            PilotingMode.FREE_FLIGHT,
            PilotingMode.CAMERAMAN,
            PilotingMode.FPV,
            PilotingMode.DRONIE,
            PilotingMode.FOLLOW_ME -> true
        }
        updateUiWithTransition(animate, doWhenDone)
    }

    /**
     * doWhenDone always runs: after the transition if the value changed, otherwise right away.
     */
    fun setIsVideoFullScreen(isVideoFullScreen: Boolean, animate: Boolean, doWhenDone: () -> Unit) {
        val wasVideoFullscreen = isVideoFullscreen
        this.isVideoFullscreen = isVideoFullScreen
        if (wasVideoFullscreen != isVideoFullscreen) {
            updateUiWithTransition(animate, doWhenDone)
        } else {
            doWhenDone()
        }
    }

    /**
     * Zeroes every axis that the routing methods can set on these two interfaces; point of
     * interest gets no yaw because no routing method sends it one.
     */
    fun resetManualPilotingDroneCommand() {
        manualCopterPilotingItf?.let {
            it.setRoll(0)
            it.setPitch(0)
            it.setYawRotationSpeed(0)
            it.setVerticalSpeed(0)
        }
        pointOfInterestPilotingItf?.let {
            it.setRoll(0)
            it.setPitch(0)
            it.setVerticalSpeed(0)
        }
    }

    // The first active interface takes the command; an active guided move is cancelled instead.
    private fun setRollAndPitch(roll: Int, pitch: Int) {

        pointOfInterestPilotingItf
                ?.takeIf { it.isActive() }
                ?.let {
                    pointOfInterestPilotingItf?.setRoll(roll)
                    pointOfInterestPilotingItf?.setPitch(pitch)
                }
                ?: guidedPilotingItf?.takeIf { it.isActive() }?.deactivate()
                ?: lookAtPilotingItf?.takeIf { it.isActive() }?.let {
                    lookAtPilotingItf?.setRoll(roll)
                    lookAtPilotingItf?.setPitch(pitch)
                }
                ?: followMePilotingItf?.takeIf { it.isActive() }?.let {
                    followMePilotingItf?.setRoll(roll)
                    followMePilotingItf?.setPitch(pitch)
                }
                ?: manualCopterPilotingItf?.let {
                    manualCopterPilotingItf?.setRoll(roll)
                    manualCopterPilotingItf?.setPitch(pitch)
                }

    }

    /**
     * Yaw reaches only the manual copter interface; under point of interest, look-at or follow-me
     * only the throttle is applied. For example, yaw 30 and throttle 20 with look-at active sets
     * only a vertical speed of 20.
     */
    private fun setYawAndThrottle(yaw: Int, throttle: Int) {
        pointOfInterestPilotingItf
                ?.takeIf { it.isActive() }
                ?.let { pointOfInterestPilotingItf?.setVerticalSpeed(throttle) }
                ?: guidedPilotingItf?.takeIf { it.isActive() }?.deactivate()
                ?: lookAtPilotingItf?.takeIf { it.isActive() }?.let { lookAtPilotingItf?.setVerticalSpeed(throttle) }
                ?: followMePilotingItf?.takeIf { it.isActive() }?.let { followMePilotingItf?.setVerticalSpeed(throttle) }
                ?: manualCopterPilotingItf?.let {
                    manualCopterPilotingItf?.setYawRotationSpeed(yaw)
                    manualCopterPilotingItf?.setVerticalSpeed(throttle)
                }
    }

    /**
     * Same precedence as the other routing methods; an active guided move is deactivated and both
     * values are dropped.
     */
    private fun setRollAndThrottle(roll: Int, throttle: Int) {
        pointOfInterestPilotingItf
                ?.takeIf { it.isActive() }
                ?.let {
                    pointOfInterestPilotingItf?.setRoll(roll)
                    pointOfInterestPilotingItf?.setVerticalSpeed(throttle)
                }
                ?: guidedPilotingItf?.takeIf { it.isActive() }?.deactivate()
                ?: lookAtPilotingItf?.takeIf { it.isActive() }?.let {
                    lookAtPilotingItf?.setRoll(roll)
                    lookAtPilotingItf?.setVerticalSpeed(throttle)
                }
                ?: followMePilotingItf?.takeIf { it.isActive() }?.let {
                    followMePilotingItf?.setRoll(roll)
                    followMePilotingItf?.setVerticalSpeed(throttle)
                }
                ?: manualCopterPilotingItf?.let {
                    manualCopterPilotingItf?.setRoll(roll)
                    manualCopterPilotingItf?.setVerticalSpeed(throttle)
                }
    }

    /**
     * As in setYawAndThrottle, yaw is dropped unless the manual copter interface takes the
     * command.
     */
    private fun setYawAndPitch(yaw: Int, pitch: Int) {

        pointOfInterestPilotingItf
                ?.takeIf { it.isActive() }
                ?.let { pointOfInterestPilotingItf?.setPitch(pitch) }
                ?: guidedPilotingItf?.takeIf { it.isActive() }?.deactivate()
                ?: lookAtPilotingItf?.takeIf { it.isActive() }?.let { lookAtPilotingItf?.setPitch(pitch) }
                ?: followMePilotingItf?.takeIf { it.isActive() }?.let { followMePilotingItf?.setPitch(pitch) }
                ?: manualCopterPilotingItf?.let {
                    manualCopterPilotingItf?.setYawRotationSpeed(yaw)
                    manualCopterPilotingItf?.setPitch(pitch)
                }
    }

    /**
     * The toggle button's checked state is updated together with the container, because
     * areJoysticksShown reads it. When hiding, listeners are told first and then the manual
     * commands are zeroed, so the drone keeps no stick input that no visible joystick can release.
     */
    private fun setJoysticksVisibility(visibility: Boolean) {
        if (visibility) {
            joysticksContainer.visibility = View.VISIBLE
            toggleJoysticksButton.isChecked = true
            for (listener in listeners) {
                listener.onJoystickShown()
            }
        } else {
            joysticksContainer.visibility = View.GONE
            toggleJoysticksButton.isChecked = false
            for (listener in listeners) {
                listener.onJoystickHidden()
            }
            resetManualPilotingDroneCommand()
        }
    }

    /**
     * Recording the wish matters in CAMERAMAN and FOLLOW_ME, where mustShowJoysticks keeps the
     * joysticks shown at the next UI update only if this flag is true.
     */
    internal fun showJoysticks() {
        userWantsTheJoysticks = true
        beginDelayedTransition()
        setJoysticksVisibility(userWantsTheJoysticks)
    }

    internal fun hideJoysticks() {
        userWantsTheJoysticks = false
        beginDelayedTransition()
        setJoysticksVisibility(userWantsTheJoysticks)
    }

    /**
     * Flips based on the checked state, not on the container's visibility.
     */
    private fun toggleJoysticksVisibility() {
        setJoysticksVisibility(!areJoysticksShown())
    }

    /**
     * With a remote connected, commands are zeroed and the joysticks are forced hidden. Otherwise
     * they are brought in line with mustShowJoysticks (not canShowJoysticks), toggling only when
     * the two disagree. doWhenDone is handed to beginDelayedTransition to run when the transition
     * finishes.
     */
    private fun updateUiWithTransition(animate: Boolean = true, doWhenDone: () -> Unit = { }) {
        beginDelayedTransition(animate, doDuringTransition = {
            if (isRemoteControlConnected) {
                resetManualPilotingDroneCommand()
                toggleJoysticksButton.visibility = View.GONE
                if (areJoysticksShown()) {
                    toggleJoysticksVisibility()
                }
            } else {
                toggleJoysticksButton.visibility = if (canShowToggleButton()) View.VISIBLE else View.GONE
                if (mustShowJoysticks() != areJoysticksShown()) {
                    toggleJoysticksVisibility()
                }
            }
            // The transition ends (and doWhenDone runs) at the next layout pass, which a change of
            // nothing above (a remote's hidden joysticks) never asks for.
            rootView.requestLayout()
        }, doWhenDone = doWhenDone)
    }

    /**
     * For example, FREE_FLIGHT with fullscreen video gives false, and the same mode with a reduced
     * video gives true. Thermal returns true before the mode is even checked.
     */
    private fun canShowToggleButton(): Boolean {
        if (isRemoteControlConnected) {
            return false
        }
        if (currentSpectrum == Spectrum.THERMAL) {
            return true
        }
        return when (currentPilotingMode) {
            PilotingMode.CAMERAMAN,
            PilotingMode.DRONIE,
            PilotingMode.FOLLOW_ME -> true
            PilotingMode.FREE_FLIGHT,
            PilotingMode.TOUCH_AND_FLY -> !isVideoFullscreen
            PilotingMode.FLIGHT_PLAN,
            PilotingMode.FPV -> false
        }

    }

    /**
     * Used only by toggableViews; it is looser than mustShowJoysticks, allowing FLIGHT_PLAN and
     * TOUCH_AND_FLY whatever the video size.
     */
    private fun canShowJoysticks(): Boolean {
        if (isRemoteControlConnected) {
            return false
        }
        return when (currentPilotingMode) {
            PilotingMode.FREE_FLIGHT,
            PilotingMode.TOUCH_AND_FLY,
            PilotingMode.FLIGHT_PLAN -> true
            PilotingMode.CAMERAMAN,
            PilotingMode.FOLLOW_ME -> userWantsTheJoysticks
            PilotingMode.DRONIE,
            PilotingMode.FPV -> false
        }
    }

    /**
     * For example, TOUCH_AND_FLY starts non-fullscreen after a mode change, so this returns false
     * and the joysticks hide; once the video goes fullscreen it returns true and they reappear.
     */
    private fun mustShowJoysticks(): Boolean {
        if (isRemoteControlConnected) {
            return false
        }
        if (currentSpectrum == Spectrum.THERMAL) {
            return false
        }
        return when (currentPilotingMode) {
            PilotingMode.FREE_FLIGHT -> true
            PilotingMode.CAMERAMAN,
            PilotingMode.FOLLOW_ME -> userWantsTheJoysticks
            PilotingMode.FPV,
            PilotingMode.DRONIE -> false
            PilotingMode.FLIGHT_PLAN,
            PilotingMode.TOUCH_AND_FLY -> isVideoFullscreen
        }
    }

    /**
     * Reads the button rather than the container, so the countdown's temporary hiding of the
     * container does not count as hidden.
     */
    fun areJoysticksShown(): Boolean {
        return toggleJoysticksButton.isChecked
    }

    @OnClick(R.id.piloting_menu_joysticks)
    internal fun toggleJoysticksVisibilityClicked() {
        // The wish is stored as the opposite of the current state before flipping, so a later UI
        // update keeps the user's choice.
        userWantsTheJoysticks = !areJoysticksShown()
        beginDelayedTransition()
        toggleJoysticksVisibility()
    }

    @OnTouch(R.id.jc_left_touch_frame)
    internal fun leftTouch(event: MotionEvent): Boolean {
        applyEvent(event, touchFrameLeft, joystickLeft)
        // Returning true consumes the whole gesture, so the frame keeps receiving the move and up
        // events that follow the down event.
        return true
    }

    @OnTouch(R.id.jc_right_touch_frame)
    internal fun rightTouch(event: MotionEvent): Boolean {
        applyEvent(event, touchFrameRight, joystickRight)
        return true
    }

    /**
     * On a down event the frame first checks the touch. If allowed, it stores the joystick's home
     * position and animates the joystick toward the touch, with half the joystick's size passed to
     * computeAllowedX/Y. Up and cancel return it to the stored position, and move events are
     * applied only while the frame reports isTouchAllowedStarted. Secondary-pointer actions match
     * no branch and are ignored.
     */
    private fun applyEvent(event: MotionEvent, touchFrame: PilotingJoystickTouchFrame, joystick: PilotingJoystick) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (touchFrame.isTouchAllowed(event)) {
                touchFrame.storeJoystickInitialCoordinates(joystick.x, joystick.y)

                val computedX = touchFrame.computeAllowedX(event.x, (joystick.width / 2).toFloat())
                val computedY = touchFrame.computeAllowedY(event.y, (joystick.height / 2).toFloat())
                joystick.animate()
                        .setDuration(ANIMATION_DURATION)
                        .x(computedX)
                        .y(computedY)
                        .start()
                joystick.startMove(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (touchFrame.isTouchAllowedStarted) {
                joystick.animate()
                        .setDuration(ANIMATION_DURATION)
                        .x(touchFrame.joystickInitialX)
                        .y(touchFrame.joystickInitialY)
                        .start()
                joystick.stopMove()
                touchFrame.stopAllowedMove()
            }
            MotionEvent.ACTION_MOVE -> if (touchFrame.isTouchAllowedStarted) {
                joystick.move(event)
            }
        }
    }

    /**
     * Only the container's visibility changes, not the button's checked state, so onCountDownEnd
     * can restore exactly what was shown.
     */
    override fun onCountDownReady(requestCode: Int, duration: Long) {
        if (requestCode == TIMER_REQUEST_CODE && areJoysticksShown()) {
            joysticksView.visibility = View.GONE
        }
    }

    override fun onCountDownUpdated(requestCode: Int, duration: Long, tick: Int) {}

    override fun onCountDownEnd(requestCode: Int) {
        if (requestCode == TIMER_REQUEST_CODE && areJoysticksShown()) {
            joysticksView.visibility = View.VISIBLE
        }
    }

    /**
     * A canceled countdown restores the joysticks the same way a finished one does.
     */
    override fun onCountDownCanceled(requestCode: Int) {
        onCountDownEnd(requestCode)
    }

    companion object {

        /**
         * Duration in milliseconds of the animations that move the joystick under the finger and
         * back home.
         */
        private const val ANIMATION_DURATION = 50L

        /**
         * Countdowns with any other request code are ignored by this controller.
         */
        private const val TIMER_REQUEST_CODE = 2
    }


    /**
     * Told on each show or hide made through setJoysticksVisibility; the countdown's temporary
     * hiding does not notify it.
     */
    interface PilotingJoysticksControllerListener {

        fun onJoystickHidden()

        fun onJoystickShown()

    }
}

/*
 * Keeps the remote's gamepad stick mapping and a set of listeners in step with the drone's
 * piloting behavior, which is either a classic style or an arcade (camera-operated) style.
 * setDrone and setRemoteControl store the current devices and subscribe to flying indicators, the
 * piloting control peripheral and the two gamepad types, and each callback refreshes the matching
 * state. When the piloting control changes, its behavior is read and stored as the style in
 * companion state shared by all instances. The gamepad axes are then remapped from saved
 * preferences, and style listeners are notified. Arcade availability is recomputed from the
 * remote, the flight state and the piloting control, and is announced only when it flips.
 */
package com.renrinix.freeflight.util.device.remote

import android.content.Context
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.PilotingControl
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.AxisMappableAction
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisMappingEntry
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPilotingControl
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCameraOperatedAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSetToCameraOperated
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
import java.util.EnumSet

class PilotingControlsManager(context: Context) : DroneSupport, RemoteControlSupport, LifeCycleObserver {

    /**
     * True only while the remote is connected, the flying indicators report FLYING and the
     * piloting control reports camera-operated mode as available. Only checkArcadeAvailability
     * writes it, and every flip notifies the availability listeners.
     */
    var isArcadeAvailable: Boolean = false
        private set

    /**
     * Last piloting control delivered by the drone callback, or null. Its behavior decides the
     * current style, and requestPilotingStyle writes to it, so a request made while it is null
     * reaches no peripheral.
     */
    private var pilotingControl: PilotingControl? = null

    /**
     * Either or both gamepads may be null. The mapping and reversal steps skip a null one, so a
     * remote with only one gamepad type is remapped on that type alone.
     */
    private var skyController3Gamepad: SkyController3Gamepad? = null
    private var skyControllerUAGamepad: SkyControllerUaGamepad? = null
    /**
     * Read by checkArcadeAvailability. It stays null until the drone delivers the instrument,
     * which keeps arcade unavailable.
     */
    private var currentFlyingIndicators: FlyingIndicators? = null
    private var currentRemote: RemoteControl? = null
    /**
     * Its model keys every gamepad mapping and reversal; while it or its model is null,
     * registerMapping and reverseAxes do nothing.
     */
    private var currentDrone: Drone? = null
    /**
     * Holds the saved classic and arcade profiles and the tilt reversal flag. Every remap reads
     * them again, so they should be changed through the setters below, which reapply the mapping.
     */
    private var controlPrefs: ControlsPrefs
    /**
     * Sets, so adding the same listener twice keeps one entry, although the immediate callback in
     * addListener fires again.
     */
    private var listeners: MutableSet<OnPilotingStyleChangeListener>
    private var availabilityChangeListeners: MutableSet<OnPilotingStyleAvailabilityChangeListener>

    init {
        controlPrefs = ControlsPrefs(context)
        listeners = mutableSetOf()
        availabilityChangeListeners = mutableSetOf()
    }

    /**
     * Forcing the update makes listeners hear the current style after a resume even when it did
     * not change, and the mapping is reapplied as well.
     */
    override fun onResume() {
        super.onResume()
        updatePilotingStyle(true)
    }

    /**
     * Backed by the companion field, so every instance reports the same value; it is CLASSIC until
     * the first updatePilotingStyle.
     */
    val pilotingStyle: PilotingStyle
        get() = currentPilotingStyle

    /**
     * The listener is called with the current style before it is added, with fromUser left at its
     * default false, so it does not need to read pilotingStyle itself.
     */
    fun addListener(listener: OnPilotingStyleChangeListener) {
        listener.onPilotingStyleChanged(pilotingStyle)
        listeners.add(listener)
    }

    fun removeListener(listener: OnPilotingStyleChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Passes the flag left by the last requestPilotingStyle call. Only that method writes the
     * flag, so later changes that the peripheral reports on its own carry the same value.
     */
    fun notifyListeners() {
        listeners.forEach {
            it.onPilotingStyleChanged(pilotingStyle, isPilotingStyleChangeFromUser)
        }
    }

    /**
     * Like addListener, the new listener is called once right away so it can read
     * isArcadeAvailable at once.
     */
    fun addAvailabilityListener(listener: OnPilotingStyleAvailabilityChangeListener) {
        listener.onPilotingStyleAvailabilityChanged()
        availabilityChangeListeners.add(listener)
    }

    fun removeAvailabilityListener(listener: OnPilotingStyleAvailabilityChangeListener) {
        availabilityChangeListeners.remove(listener)
    }

    fun notifyAvailabilityListeners() {
        availabilityChangeListeners.forEach {
            it.onPilotingStyleAvailabilityChanged()
        }
    }

    /**
     * Only records who asked and writes the behavior to the peripheral. The style field, the
     * mapping and the listeners change later, when the peripheral callback runs
     * updatePilotingStyle and reads the new behavior back. The flag is set even when no peripheral
     * is held.
     */
    fun requestPilotingStyle(style: PilotingStyle, fromUser: Boolean = false) {
        isPilotingStyleChangeFromUser = fromUser
        pilotingControl?.behavior()?.setValue(style.behaviour)
    }

    /**
     * Returns the saved profile of the active style. For example, in ARCADE it returns
     * arcadeControlProfile even when the classic profile holds a different value.
     */
    fun getControlProfile(): ControlProfile {
        return when {
            pilotingStyle.isArcade() -> {
                controlPrefs.arcadeControlProfile
            }
            else -> {
                controlPrefs.classicControlProfile
            }
        }
    }

    /**
     * Writes only the profile of the active style, and the other style's saved profile is left
     * unchanged.
     */
    fun setControlProfile(profile: ControlProfile) {
        when {
            pilotingStyle.isArcade() -> {
                setArcadeControlProfile(profile)
            }
            else -> {
                setClassicControlProfile(profile)
            }
        }
    }

    /**
     * Each setter saves first and then calls updateControl, which remaps for the current style.
     * Saving the arcade profile while CLASSIC is active therefore rebuilds the classic mapping
     * from unchanged prefs, and registerAxisMapping skips entries that already match.
     */
    fun setArcadeControlProfile(profile: ControlProfile) {
        controlPrefs.arcadeControlProfile = profile
        updateControl()
    }

    fun setClassicControlProfile(profile: ControlProfile) {
        controlPrefs.classicControlProfile = profile
        updateControl()
    }

    /**
     * Only mapArcadeControlMode reads this flag; classic mode always reverses the left slider
     * regardless of it.
     */
    fun setTiltReversed(isReversed: Boolean) {
        controlPrefs.isTiltReversed = isReversed
        updateControl()
    }

    // ********************************
    // DroneSupport implementation
    // ********************************

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // The drone is stored before subscribing so that a callback running during a subscription
        // already finds its model for remapping.
        currentDrone = drone
        SkyControllerEventListener.setDrone(drone, referenceCapabilities)
        // Flying indicators are requested only for a non-null drone. Their callback refreshes
        // availability but not the style.
        drone?.getInstrument(FlyingIndicators::class.java, referenceCapabilities) {
            updateFlyingIndicators(it)
        }
        drone.getPilotingControl(referenceCapabilities) {
            updatePilotingControl(it)
        }
    }

    /**
     * The availability check and the style update both read the new peripheral, so it must be
     * stored first.
     */
    private fun updatePilotingControl(pilotingControl: PilotingControl?) {
        this.pilotingControl = pilotingControl
        checkArcadeAvailability()
        updatePilotingStyle()
    }

    private fun updateFlyingIndicators(flyingIndicators: FlyingIndicators?) {
        currentFlyingIndicators = flyingIndicators
        checkArcadeAvailability()
    }

    // ********************************
    // RemoteControlSupport implementation
    // ********************************

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        // The remote is stored before checkArcadeAvailability runs, because that check tests its
        // connection.
        currentRemote = remoteControl
        SkyControllerEventListener.setRemoteControl(remoteControl, referenceCapabilities)
        // updateSC3Gamepad is the callback that stores the gamepad. When the lookup returns one,
        // the mapping of the current style is reapplied to it.
        if (remoteControl.getPeripheral(SkyController3Gamepad::class.java, referenceCapabilities, ::updateSC3Gamepad) != null) {
            updateControl()
        }

        if (remoteControl.getPeripheral(SkyControllerUaGamepad::class.java, referenceCapabilities, ::updateUAGamepad) != null) {
            updateControl()
        }

        // Runs whether or not a gamepad was found, so passing a null remote can turn arcade
        // availability off.
        checkArcadeAvailability()
    }

    /**
     * Only stores the gamepad. Remapping happens in setRemoteControl, on a style change or on a
     * preference change.
     */
    private fun updateSC3Gamepad(gamepad: SkyController3Gamepad?) {
        skyController3Gamepad = gamepad
    }

    private fun updateUAGamepad(gamepad: SkyControllerUaGamepad?) {
        skyControllerUAGamepad = gamepad
    }

    /**
     * Example: connected remote, state FLYING and camera-operated available gives true. If the
     * indicators were never delivered, the safe call yields null, and null equals FLYING is false.
     */
    private fun checkArcadeAvailability() {
        val isAvailable = currentRemote.isConnected() && currentFlyingIndicators?.state == FlyingIndicators.State.FLYING && pilotingControl.isCameraOperatedAvailable()
        if (isArcadeAvailable != isAvailable) {
            isArcadeAvailable = isAvailable
            notifyAvailabilityListeners()
        }
    }

    /**
     * The style comes only from the peripheral: ARCADE when it is set to camera-operated,
     * otherwise CLASSIC. The mapping is reapplied on every call, but listeners hear only of a real
     * change or a forced one. Example: previous ARCADE with the peripheral now standard gives
     * CLASSIC, a classic remap and a notification.
     */
    private fun updatePilotingStyle(forceUpdate: Boolean = false) {
        val prevAppliedPilotingStyle = currentPilotingStyle
        currentPilotingStyle = when {
            pilotingControl.isSetToCameraOperated() -> PilotingStyle.ARCADE
            else -> PilotingStyle.CLASSIC
        }

        updateControl()
        if (prevAppliedPilotingStyle != currentPilotingStyle || forceUpdate) {
            notifyListeners()
        }
    }

    private fun updateControl() {
        when (currentPilotingStyle) {
            PilotingStyle.CLASSIC -> {
                mapClassicControlMode()
            }
            PilotingStyle.ARCADE -> {
                mapArcadeControlMode()
            }
            else -> { }
        }
    }

    /**
     * Turns volatile mapping off on both gamepads (arcade turns it on) and then remaps. Every
     * classic profile puts TILT_CAMERA on the left slider and reverses only that axis. STANDARD
     * gives the left stick yaw and throttle and the right stick roll and pitch. SPECIAL swaps
     * throttle and pitch between the verticals, and each REVERSED variant swaps the whole left and
     * right sticks.
     */
    private fun mapClassicControlMode() {
        skyController3Gamepad?.volatileMapping()?.setEnabled(false)
        skyControllerUAGamepad?.volatileMapping()?.setEnabled(false)

        val profile = controlPrefs.classicControlProfile
        when (profile) {
            ControlProfile.STANDARD -> {
                registerMapping(AxisMappableAction.CONTROL_YAW_ROTATION_SPEED,
                        AxisMappableAction.CONTROL_THROTTLE,
                        AxisMappableAction.CONTROL_ROLL,
                        AxisMappableAction.CONTROL_PITCH,
                        AxisMappableAction.TILT_CAMERA)
                // reverseAxes receives the complete set of axes that should end up reversed, so
                // any other axis reversed now is switched back.
                reverseAxes(setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_SLIDER, SkyController3Gamepad.Axis.LEFT_SLIDER)))
            }
            ControlProfile.SPECIAL -> {
                registerMapping(AxisMappableAction.CONTROL_YAW_ROTATION_SPEED,
                        AxisMappableAction.CONTROL_PITCH,
                        AxisMappableAction.CONTROL_ROLL,
                        AxisMappableAction.CONTROL_THROTTLE,
                        AxisMappableAction.TILT_CAMERA)
                reverseAxes(setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_SLIDER, SkyController3Gamepad.Axis.LEFT_SLIDER)))
            }
            ControlProfile.STANDARD_REVERSED -> {
                registerMapping(AxisMappableAction.CONTROL_ROLL,
                        AxisMappableAction.CONTROL_PITCH,
                        AxisMappableAction.CONTROL_YAW_ROTATION_SPEED,
                        AxisMappableAction.CONTROL_THROTTLE,
                        AxisMappableAction.TILT_CAMERA)
                reverseAxes(setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_SLIDER, SkyController3Gamepad.Axis.LEFT_SLIDER)))
            }
            ControlProfile.SPECIAL_REVERSED -> {
                registerMapping(AxisMappableAction.CONTROL_ROLL,
                        AxisMappableAction.CONTROL_THROTTLE,
                        AxisMappableAction.CONTROL_YAW_ROTATION_SPEED,
                        AxisMappableAction.CONTROL_PITCH,
                        AxisMappableAction.TILT_CAMERA)
                reverseAxes(setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_SLIDER, SkyController3Gamepad.Axis.LEFT_SLIDER)))
            }
        }
    }

    /**
     * Arcade keeps each classic stick layout but puts TILT_CAMERA where the throttle was and moves
     * the throttle to the left slider. For example, STANDARD has yaw and tilt on the left stick
     * and roll and pitch on the right.
     */
    private fun mapArcadeControlMode() {
        skyController3Gamepad?.volatileMapping()?.setEnabled(true)
        skyControllerUAGamepad?.volatileMapping()?.setEnabled(true)

        // When this flag is set, the reversal set below is empty, so every axis, the slider
        // included, ends up unreversed.
        val prefsTiltReversed = controlPrefs.isTiltReversed
        val profile = controlPrefs.arcadeControlProfile

        when (profile) {
            ControlProfile.STANDARD -> {
                registerMapping(AxisMappableAction.CONTROL_YAW_ROTATION_SPEED,
                        AxisMappableAction.TILT_CAMERA,
                        AxisMappableAction.CONTROL_ROLL,
                        AxisMappableAction.CONTROL_PITCH,
                        AxisMappableAction.CONTROL_THROTTLE)

                // The stick axis that carries TILT_CAMERA is reversed unless tilt reversal is
                // saved; here that is the left vertical.
                var skycontrollerAxes = if (!prefsTiltReversed) {
                    setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_STICK_VERTICAL, SkyController3Gamepad.Axis.LEFT_STICK_VERTICAL))
                } else {
                    setOf()
                }
                reverseAxes(skycontrollerAxes)
            }
            ControlProfile.SPECIAL -> {
                registerMapping(AxisMappableAction.CONTROL_YAW_ROTATION_SPEED,
                        AxisMappableAction.CONTROL_PITCH,
                        AxisMappableAction.CONTROL_ROLL,
                        AxisMappableAction.TILT_CAMERA,
                        AxisMappableAction.CONTROL_THROTTLE)

                var skycontrollerAxes = if (!prefsTiltReversed) {
                    // SPECIAL puts TILT_CAMERA on the right vertical, so that is the axis
                    // reversed.
                    setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_STICK_VERTICAL, SkyController3Gamepad.Axis.RIGHT_STICK_VERTICAL))
                } else {
                    setOf()
                }
                reverseAxes(skycontrollerAxes)

            }
            ControlProfile.STANDARD_REVERSED -> {
                registerMapping(AxisMappableAction.CONTROL_ROLL,
                        AxisMappableAction.CONTROL_PITCH,
                        AxisMappableAction.CONTROL_YAW_ROTATION_SPEED,
                        AxisMappableAction.TILT_CAMERA,
                        AxisMappableAction.CONTROL_THROTTLE)
                var skycontrollerAxes = if (!prefsTiltReversed) {
                    // STANDARD_REVERSED also carries TILT_CAMERA on the right vertical.
                    setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_STICK_VERTICAL, SkyController3Gamepad.Axis.RIGHT_STICK_VERTICAL))
                } else {
                    setOf()
                }
                reverseAxes(skycontrollerAxes)
            }
            ControlProfile.SPECIAL_REVERSED -> {
                registerMapping(AxisMappableAction.CONTROL_ROLL,
                        AxisMappableAction.TILT_CAMERA,
                        AxisMappableAction.CONTROL_YAW_ROTATION_SPEED,
                        AxisMappableAction.CONTROL_PITCH,
                        AxisMappableAction.CONTROL_THROTTLE)
                var skycontrollerAxes = if (!prefsTiltReversed) {
                    // SPECIAL_REVERSED carries TILT_CAMERA on the left vertical.
                    setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_STICK_VERTICAL, SkyController3Gamepad.Axis.LEFT_STICK_VERTICAL))
                } else {
                    setOf()
                }
                reverseAxes(skycontrollerAxes)
            }
        }
    }

    /**
     * Takes the wanted action for each of the five axes in this parameter order and applies it to
     * each present gamepad for the current drone model. The action already mapped to each axis is
     * looked up first, so only changed axes are registered.
     */
    private fun registerMapping(leftHorizontal: AxisMappableAction,
                                leftVertical: AxisMappableAction,
                                rightHorizontal: AxisMappableAction,
                                rightVertical: AxisMappableAction,
                                leftSlider: AxisMappableAction) {
        currentDrone?.model?.let { droneModel ->
            skyController3Gamepad?.let {
                // Only axis entries without button events are kept, which match the entries this
                // class registers with an empty button set. If several entries share an axis, the
                // first one decides the old action.
                val mapping = it.getMapping(droneModel)?.filterIsInstance<AxisMappingEntry>()?.filterNot { it.buttonEvents.isNotEmpty() }
                val leftHorizontalEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.LEFT_STICK_HORIZONTAL)
                }?.action
                val leftVerticalEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.LEFT_STICK_VERTICAL)
                }?.action
                val rightHorizontalEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.RIGHT_STICK_HORIZONTAL)
                }?.action
                val rightVerticalEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.RIGHT_STICK_VERTICAL)
                }?.action
                val leftSliderEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.LEFT_SLIDER)
                }?.action

                // A null old action, whether from no entry or no mapping at all, always differs
                // from the new one, so that axis is registered.
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.LEFT_STICK_VERTICAL, leftVerticalEntry, leftVertical, droneModel)
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.LEFT_STICK_HORIZONTAL, leftHorizontalEntry, leftHorizontal, droneModel)
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.RIGHT_STICK_VERTICAL, rightVerticalEntry, rightVertical, droneModel)
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.RIGHT_STICK_HORIZONTAL, rightHorizontalEntry, rightHorizontal, droneModel)
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent.LEFT_SLIDER, leftSliderEntry, leftSlider, droneModel)
            }

            // Same lookup and registration for the second gamepad type, using its own entry, event
            // and button classes.
            skyControllerUAGamepad?.let {
                val mapping = it.getMapping(droneModel)?.filterIsInstance<com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisMappingEntry>()
                        ?.filterNot { it.buttonEvents.isNotEmpty() }
                val leftHorizontalEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_STICK_HORIZONTAL)
                }?.action
                val leftVerticalEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_STICK_VERTICAL)
                }?.action
                val rightHorizontalEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_STICK_HORIZONTAL)
                }?.action
                val rightVerticalEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_STICK_VERTICAL)
                }?.action
                val leftSliderEntry = mapping?.firstOrNull {
                    it.axisEvent.equals(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_SLIDER)
                }?.action

                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_STICK_VERTICAL, leftVerticalEntry, leftVertical, droneModel)
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_STICK_HORIZONTAL, leftHorizontalEntry, leftHorizontal, droneModel)
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_STICK_VERTICAL, rightVerticalEntry, rightVertical, droneModel)
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_STICK_HORIZONTAL, rightHorizontalEntry, rightHorizontal, droneModel)
                registerAxisMapping(it, com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_SLIDER, leftSliderEntry, leftSlider, droneModel)
            }
        }
    }

    /**
     * Brings the reversed state of every axis of each gamepad to exactly the given set, toggling
     * only the axes that differ. Example with the set {LEFT_SLIDER}: an unreversed slider is
     * toggled on, a reversed right vertical is toggled off, and untouched axes stay as they are.
     * If getReversedAxes returns null, the comparison is never true and nothing is toggled.
     */
    private fun reverseAxes(axes: Set<SkyControllerGamepad.Axis>) {
        currentDrone?.model?.let { droneModel ->
            skyController3Gamepad?.let {
                val model = it
                val initialReversedAxes = model.getReversedAxes(droneModel)
                // Each pair in the set names one axis per gamepad type, and only the one for this
                // gamepad is matched.
                SkyController3Gamepad.Axis.values().forEach { axis ->
                    val shouldReverse = axis in axes.mapNotNull { it.skyController3Axis }
                    // toggle only when the current reversed state differs from the wanted one
                    val isReversed = initialReversedAxes?.contains(axis) == !shouldReverse
                    if (isReversed) {
                        model.reverseAxis(droneModel, axis)
                    }
                }
            }
            skyControllerUAGamepad?.let {
                val model = it
                val initialReversedAxes = model.getReversedAxes(droneModel)
                // Same rule for the second gamepad type, matching the pair's axis for that type.
                SkyControllerUaGamepad.Axis.values().forEach { axis ->
                    val shouldReverse = axis in axes.mapNotNull { it.skyControllerUaAxis }
                    val isReversed = initialReversedAxes?.contains(axis) == !shouldReverse
                    if (isReversed) {
                        model.reverseAxis(droneModel, axis)
                    }
                }
            }
        }
    }

    /**
     * Registers the new entry only when the action differs. The empty button set ties the entry to
     * the axis alone, which is what registerMapping filters on.
     */
    private fun registerAxisMapping(gamepad: SkyController3Gamepad, axisEvent: AxisEvent, oldValue: AxisMappableAction?, newValue: AxisMappableAction, droneModel: Drone.Model) {
        if (newValue != oldValue) {
            gamepad.registerMappingEntry(AxisMappingEntry(droneModel, newValue, axisEvent, EnumSet.noneOf((ButtonEvent::class.java))))
        }
    }

    private fun registerAxisMapping(gamepad: SkyControllerUaGamepad, axisEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent,
                                    oldValue: AxisMappableAction?, newValue: AxisMappableAction, droneModel: Drone.Model) {
        if (newValue != oldValue) {
            gamepad.registerMappingEntry(com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisMappingEntry(droneModel, newValue, axisEvent, EnumSet.noneOf((com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent::class.java))))
        }
    }

    /**
     * Each style carries the behavior written to the peripheral by requestPilotingStyle.
     * updatePilotingStyle maps it back, giving ARCADE for camera-operated and CLASSIC otherwise.
     */
    enum class PilotingStyle(val behaviour: PilotingControl.Behavior) {
        CLASSIC(PilotingControl.Behavior.STANDARD),
        ARCADE(PilotingControl.Behavior.CAMERA_OPERATED);

        fun isClassic(): Boolean {
            return this == CLASSIC
        }

        fun isArcade(): Boolean {
            return this == ARCADE
        }
    }

    /**
     * The flags match the layouts in the mapping methods: special swaps throttle (or tilt) and
     * pitch between the verticals, and reversed swaps the left and right sticks. Those methods
     * switch on the constant itself, not on these flags.
     */
    enum class ControlProfile(private val isSpecial: Boolean, private val isReversed: Boolean) {
        STANDARD(false, false),
        SPECIAL(true, false),
        STANDARD_REVERSED(false, true),
        SPECIAL_REVERSED(true, true);

        fun isReversed(): Boolean {
            return isReversed
        }

        fun isSpecial(): Boolean {
            return isSpecial
        }
    }

    interface OnPilotingStyleChangeListener {
        /**
         * fromUser defaults to false, and addListener relies on that default for its first call.
         */
        fun onPilotingStyleChanged(style: PilotingStyle, fromUser: Boolean = false)
    }

    interface OnPilotingStyleAvailabilityChangeListener {
        fun onPilotingStyleAvailabilityChanged()
    }

    /**
     * Companion state is shared by every instance, so a new manager starts with the style and flag
     * that any earlier instance last stored.
     */
    companion object {
        private var currentPilotingStyle: PilotingStyle = PilotingStyle.CLASSIC
        private var isPilotingStyleChangeFromUser = false
    }
}

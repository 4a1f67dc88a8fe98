/*
 * Routes SkyController 3 and SkyController UA gamepad events to registered axis and button
 * listeners, and keeps each connected gamepad grabbing the union of the inputs those listeners ask
 * for. Registrations live in two maps keyed by listener. Every add, remove, grab or ungrab
 * rewrites one map and then calls both update functions, which translate the union into each
 * controller's own input types and call grabInputs. setRemoteControl stores the gamepads and
 * registers this object as their event listener, so events come back through onAxisEvent and
 * onButtonEvent, which filter the maps by the translated input. setDrone hands the drone to the
 * three default listeners.
 */
package com.renrinix.freeflight.util.device.remote

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent as SC3AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as SCUaButtonEvent
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.extensions.gsdk.device.axis
import com.renrinix.freeflight.commons.extensions.gsdk.device.button
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport
import com.renrinix.freeflight.util.device.remote.event.AxisEventListener
import com.renrinix.freeflight.util.device.remote.event.ButtonEventListener
import com.renrinix.freeflight.util.device.remote.event.InputEventListener
import com.renrinix.freeflight.util.device.remote.event.RecordingButtonListener
import com.renrinix.freeflight.util.device.remote.event.RightSliderEventListener
import com.renrinix.freeflight.util.device.remote.event.SwitchVisibleThermalButtonListener

/**
 * Takes care of forwarding SkyControllerEvent to appropriate listeners.
 *
 * This object takes care of single instance event apprehension and grabbing
 * lifecycle.
 */
object SkyControllerEventListener : DroneSupport, RemoteControlSupport,
        AxisEvent.Listener,
        SC3AxisEvent.Listener,
        ButtonEvent.Listener,
        SCUaButtonEvent.Listener {

    //region Remote control
    //region variables
    private var currentRemote: RemoteControl? = null
    /**
     * Last gamepad passed to updateSC3Gamepad and its default argument, so argument-less calls
     * re-grab on the stored gamepad and do nothing while it is null.
     */
    private var currentSC3Gamepad: SkyController3Gamepad? = null
    private var currentUAGamepad: SkyControllerUaGamepad? = null

    /**
     * Each listener maps to its own grabbed set; registering the same listener again replaces its
     * set rather than merging.
     */
    private val axisListeners: HashMap<AxisEventListener, MutableSet<SkyControllerGamepad.Axis>> = HashMap()
    private val buttonListeners: HashMap<ButtonEventListener, MutableSet<SkyControllerGamepad.Button>> = HashMap()

    /**
     * Union of all listeners' axes, recomputed on every read; sets {A, B} and {B} give {A, B}, so
     * an axis stays grabbed until no listener holds it.
     */
    private val grabbedAxes: Set<SkyControllerGamepad.Axis>
            get() {
                return axisListeners.flatMap {
                    it.value
                }.toSet()
            }

    /**
     * Same union for buttons; a listener with an empty set adds nothing.
     */
    private val grabbedButtons: Set<SkyControllerGamepad.Button>
            get() {
                return buttonListeners.flatMap {
                    it.value
                }.toSet()
            }
    //endregion

    /**
     * Registers the default input listeners.
     */
    init {
        // The maps above are initialized before this block runs, and no gamepad is stored yet, so
        // the update calls made by these registrations grab nothing. Going through
        // addInputListener also gives RightSliderEventListener an empty button set, so it receives
        // button events that map to no known button.
        addInputListener(RightSliderEventListener, RightSliderEventListener.grabbedAxes)
        addButtonListener(RecordingButtonListener, RecordingButtonListener.grabbedButtons)
        addButtonListener(SwitchVisibleThermalButtonListener, SwitchVisibleThermalButtonListener.grabbedButtons)
    }

    //region Drone
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // Only these three listeners get the drone; listeners added later through the add
        // functions do not receive it here.
        RightSliderEventListener.setDrone(drone, referenceCapabilities)
        RecordingButtonListener.setDrone(drone, referenceCapabilities)
        SwitchVisibleThermalButtonListener.setDrone(drone, referenceCapabilities)
    }
    //endregion

    //region RemoteControl
    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        // With a null remote only this field changes; the stored gamepads and their grabs are left
        // as they are.
        currentRemote = remoteControl

        // The callback hands each gamepad the lookup reports to updateSC3Gamepad, which stores it
        // and pushes the current grab; a non-null result also gets this object as its axis and
        // button listener.
        remoteControl?.getPeripheral(SkyController3Gamepad::class.java, referenceCapabilities) { gamepad ->
            updateSC3Gamepad(gamepad)
        }?.apply {
            setAxisEventListener(this@SkyControllerEventListener)
            setButtonEventListener(this@SkyControllerEventListener)
        }
        // Same steps for the UA gamepad, so either gamepad type is served from the same listener
        // maps.
        remoteControl?.getPeripheral(SkyControllerUaGamepad::class.java, referenceCapabilities) { gamepad ->
            updateUAGamepad(gamepad)
        }?.apply {
            setAxisEventListener(this@SkyControllerEventListener)
            setButtonEventListener(this@SkyControllerEventListener)
        }
    }

    /**
     * Basically, every single change in inputs resources
     * has to invoke an update of the gamepad grabbed inputs.
     */
    internal fun updateSC3Gamepad(gamepad: SkyController3Gamepad? = this.currentSC3Gamepad) {
        // Stored before the null check, so a null report clears the gamepad and later update calls
        // stop grabbing on it.
        this.currentSC3Gamepad = gamepad
        gamepad?.run {
            // only trigger a grabbing change if grabbed inputs differ
            if (this.grabbedAxes != this@SkyControllerEventListener.grabbedAxes || this.grabbedButtons != this@SkyControllerEventListener.grabbedButtons) {
                // Inputs with no SkyController 3 counterpart map to null and are dropped by
                // mapNotNull; if the union holds axes X and Y but only X has a skyController3Axis,
                // only X's counterpart is grabbed.
                this.grabInputs(this@SkyControllerEventListener.grabbedButtons.mapNotNull { it.skyController3Button }.toMutableSet(),
                        this@SkyControllerEventListener.grabbedAxes.mapNotNull { it.skyController3Axis }.toMutableSet())
            }
        }
    }

    /**
     * Same as updateSC3Gamepad for the UA gamepad, translating through skyControllerUaButton and
     * skyControllerUaAxis.
     */
    internal fun updateUAGamepad(gamepad: SkyControllerUaGamepad? = this.currentUAGamepad) {
        this.currentUAGamepad = gamepad
        gamepad?.run {
            // only trigger a grabbing change if grabbed inputs differ
            if (this.grabbedAxes != this@SkyControllerEventListener.grabbedAxes || this.grabbedButtons != this@SkyControllerEventListener.grabbedButtons) {
                this.grabInputs(this@SkyControllerEventListener.grabbedButtons.mapNotNull { it.skyControllerUaButton }.toMutableSet(),
                        this@SkyControllerEventListener.grabbedAxes.mapNotNull { it.skyControllerUaAxis }.toMutableSet())
            }
        }
    }
    //endregion

    //region Listener regions
    /**
     * Adds a listener for inputs that the app can use to trigger actions.
     * @param listener to add
     * @param grabbedAxes or axes interesting this listener
     * @param grabbedButtons or buttons interesting for this listener
     */
    fun addInputListener(listener: InputEventListener,
                         grabbedAxes: Set<SkyControllerGamepad.Axis> = emptySet(),
                         grabbedButtons: Set<SkyControllerGamepad.Button> = emptySet()) {
        // The listener ends up in both maps, each with its own set; an empty set still registers
        // it.
        addAxesListener(listener, grabbedAxes)
        addButtonListener(listener, grabbedButtons)
    }

    /**
     * Removes a listener for inputs.
     * Ungrab every resources to said listener.
     * @param listener to remove.
     */
    fun removeInputListener(listener: InputEventListener) {
        // Dropping it from both maps removes its inputs from the unions, so the update calls
        // release whatever no other listener still holds.
        removeAxesListener(listener)
        removeButtonListener(listener)
    }

    fun addAxesListener(listener: AxisEventListener,
                        grabbedAxes: Set<SkyControllerGamepad.Axis> = emptySet()) {
        // toMutableSet copies the set, so ungrabAxes later edits this map's copy, not the caller's
        // set.
        axisListeners[listener] = grabbedAxes.toMutableSet()
        updateSC3Gamepad()
        updateUAGamepad()
    }

    fun removeAxesListener(listener: AxisEventListener) {
        axisListeners.remove(listener)
        updateSC3Gamepad()
        updateUAGamepad()
    }

    /**
     * Replaces the listener's set instead of adding to it, and registers a listener not yet in the
     * map, just as addAxesListener does.
     */
    fun grabAxes(listener: AxisEventListener, axes: Set<SkyControllerGamepad.Axis>) {
        axisListeners[listener] = axes.toMutableSet()
        updateSC3Gamepad()
        updateUAGamepad()
    }

    fun ungrabAxes(listener: AxisEventListener, axes: Set<SkyControllerGamepad.Axis>) {
        // For an unknown listener the safe call does nothing, yet both gamepads are still
        // re-synced.
        axisListeners[listener]?.removeAll(axes)
        updateSC3Gamepad()
        updateUAGamepad()
    }

    fun addButtonListener(listener: ButtonEventListener,
                          grabbedButtons: Set<SkyControllerGamepad.Button> = emptySet()) {
        // Copied so ungrabButtons can edit the set in place.
        buttonListeners[listener] = grabbedButtons.toMutableSet()
        updateSC3Gamepad()
        updateUAGamepad()
    }

    fun removeButtonListener(listener: ButtonEventListener) {
        buttonListeners.remove(listener)
        updateSC3Gamepad()
        updateUAGamepad()
    }

    /**
     * Replaces the whole set, as grabAxes does for axes.
     */
    fun grabButtons(listener: ButtonEventListener, buttons: Set<SkyControllerGamepad.Button>) {
        buttonListeners[listener] = buttons.toMutableSet()
        updateSC3Gamepad()
        updateUAGamepad()
    }

    fun ungrabButtons(listener: ButtonEventListener, buttons: Set<SkyControllerGamepad.Button>) {
        // Same behaviour as ungrabAxes: unknown listeners are skipped, and the gamepads are
        // re-synced anyway.
        buttonListeners[listener]?.removeAll(buttons)
        updateSC3Gamepad()
        updateUAGamepad()
    }
    //endregion

    //endregion


    //region Button event forwarding

    override fun onAxisEvent(axisEvent: SC3AxisEvent, value: Int) {
        // Every listener whose axes translate to the event's axis gets it with the UA argument
        // null; listeners with no matching axis get nothing.
        this.axisListeners.filter { entry ->
            entry.value.mapNotNull { it.skyController3Axis }.contains(axisEvent.axis)
        }.forEach {
            it.key.onAxisEvent(axisEvent, null, value)
        }
    }

    override fun onAxisEvent(axisEvent: AxisEvent, value: Int) {
        // Mirror of the SkyController 3 case, with the SkyController 3 argument null.
        this.axisListeners.filter { entry ->
            entry.value.mapNotNull { it.skyControllerUaAxis }.contains(axisEvent.axis)
        }.forEach {
            it.key.onAxisEvent(null, axisEvent, value)
        }
    }

    override fun onButtonEvent(buttonEvent: ButtonEvent, state: ButtonEvent.State) {
        ULog.d(Logging.TAG, "SkyController3 Button event : ${buttonEvent.name}.")
        // Only PRESSED and RELEASED are forwarded; any other state is logged and then dropped.
        when (state) {
            ButtonEvent.State.PRESSED -> onButtonPressed(buttonEvent, null)
            ButtonEvent.State.RELEASED -> onButtonReleased(buttonEvent, null)
            else -> {}
        }
    }

    override fun onButtonEvent(buttonEvent: SCUaButtonEvent, state: SCUaButtonEvent.State) {
        ULog.d(Logging.TAG, "SkyControllerUa Button event : ${buttonEvent.name}.")
        // Same filtering of states for the UA controller.
        when (state) {
            SCUaButtonEvent.State.PRESSED -> onButtonPressed(null, buttonEvent)
            SCUaButtonEvent.State.RELEASED -> onButtonReleased(null, buttonEvent)
            else -> {}
        }
    }

    /**
     * Both callers pass exactly one non-null event, and the elvis branch handles the UA event only
     * when the SkyController 3 event is null. A mapped button reaches only listeners whose sets
     * translate to it.
     */
    private fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: SCUaButtonEvent?) {
        // trigger method on listener only for current grabbed buttons
        buttonSC3Event?.let { buttonEvent ->
            val sc3Button = buttonEvent.button
            sc3Button?.let {
                this.buttonListeners.filter { entry ->
                    entry.value.mapNotNull { it.skyController3Button }.contains(sc3Button)
                }.forEach {
                    it.key.onButtonPressed(buttonEvent, null)
                }
            } ?: run {
                // When button maps the event to no known button, every registered button
                // listener gets it, whatever its grabbed set. This includes listeners registered
                // with an empty set.
                this.buttonListeners.forEach {
                    it.key.onButtonPressed(buttonEvent, null)
                }

            }
        } ?: buttonUaEvent?.let { uaEvent ->
            uaEvent.button?.let { uaButton ->
                this.buttonListeners.filter { entry ->
                    entry.value.mapNotNull { it.skyControllerUaButton }.contains(uaButton)
                }.forEach {
                    it.key.onButtonPressed(null, uaEvent)
                }
            } ?: run {
                // A UA event with no mapped button goes to every listener, as on the SkyController
                // 3 branch.
                this.buttonListeners.forEach {
                    it.key.onButtonPressed(null, uaEvent)
                }
            }
        }
    }

    /**
     * Same routing as onButtonPressed, delivering releases instead of presses.
     */
    private fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: SCUaButtonEvent?) {
        // trigger method on listener only for current grabbed buttons
        buttonSC3Event?.let { buttonEvent ->
            val sc3Button = buttonEvent.button
            sc3Button?.let {
                this.buttonListeners.filter { entry ->
                    entry.value.mapNotNull { it.skyController3Button }.contains(sc3Button)
                }.forEach {
                    it.key.onButtonReleased(buttonEvent, null)
                }
            } ?: run {
                this.buttonListeners.forEach {
                    it.key.onButtonReleased(buttonEvent, null)
                }
            }
        } ?: buttonUaEvent?.let { uaEvent ->
            uaEvent.button?.let { uaButton ->
                this.buttonListeners.filter { entry ->
                    entry.value.mapNotNull { it.skyControllerUaButton }.contains(uaButton)
                }.forEach {
                    it.key.onButtonReleased(null, uaEvent)
                }
            } ?: run {
                // Unmapped UA releases also go to every registered button listener.
                this.buttonListeners.forEach {
                    it.key.onButtonReleased(null, uaEvent)
                }
            }
        }
    }
    //endregion
}

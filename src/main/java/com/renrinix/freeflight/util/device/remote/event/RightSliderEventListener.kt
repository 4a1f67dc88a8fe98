/*
 * Drives the SkyController right slider either as an exposure stepper or as a zoom control,
 * picking the mode on each event from the EV trigger preference and whether thermal is started.
 * The listener is registered with SkyControllerEventListener in onResume and removed in onPause,
 * and setDrone supplies the drone every handler reads. A slider button press reloads sorted EV and
 * shutter-speed lists from the main camera, then moves one position in the list that fits the
 * exposure mode. Slider axis events become zoom velocity on the current camera, but only in the
 * mode where button presses are ignored.
 */
package com.renrinix.freeflight.util.device.remote.event

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraZoom
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.gsdk.device.currentCamera
import com.renrinix.freeflight.commons.extensions.gsdk.device.mainCamera
import com.renrinix.freeflight.commons.extensions.gsdk.device.thermalControl
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isInManualExposure
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad

/**
 * Handles the right slider events of the SkyController gamepads.
 *
 *
 * When the exposure trigger is enabled and the thermal mode is not started, slider up and down
 * presses sequentially increase and decrease the exposure compensation, or the shutter speed when
 * the camera is in manual exposure. The lists [tabEv] and [tabShutterSpeed] are refreshed from the
 * drone on each press.
 *
 *
 * Otherwise, slider axis movements control the zoom velocity of the current camera.
 */
object RightSliderEventListener : InputEventListener, DroneSupport, LifeCycleObserver {

    /**
     * Set by setDrone; every camera access below goes through it with safe calls.
     */
    private var drone: Drone? = null

    /**
     * Exposure compensation values
     */
    private var tabEv: List<CameraEvCompensation>? = emptyList()

    /**
     * Shutter speed values.
     */
    private var tabShutterSpeed: List<CameraExposure.ShutterSpeed>? = emptyList()

    /**
     * A single axis pairing the UA and SC3 right sliders, passed on registration so this listener
     * receives the slider axis events.
     */
    val grabbedAxes: Set<SkyControllerGamepad.Axis> =
            setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_SLIDER, SkyController3Gamepad.Axis.RIGHT_SLIDER))
    override fun onCreate() {
        super.onCreate()
        //Do nothing
    }

    override fun onDestroy() {
        //Do nothing
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and removing in onPause means slider events arrive only while resumed.
        SkyControllerEventListener.addInputListener(this, grabbedAxes)
    }

    override fun onPause() {
        SkyControllerEventListener.removeInputListener(this)
        super.onPause()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        this.drone = drone
    }

    /**
     * Looks up the current manual shutter speed in tabShutterSpeed and sets the next entry. With a
     * list of 3, index 1 becomes 2, and index 2 stays unchanged. A speed missing from the list
     * gives index -1, so entry 0 is set. An empty list gives -1 < -1, which is false, so nothing
     * changes.
     */
    private fun increaseShutterSpeedValue() {
        drone?.mainCamera?.exposure()?.apply {
            tabShutterSpeed?.apply {
                var index = indexOf(manualShutterSpeed())
                if (index < size - 1) {
                    setManualShutterSpeed(elementAt(++index))
                }
            }
        }
    }

    /**
     * Works like increaseShutterSpeedValue on the compensation value: it moves one step up tabEv
     * and stops at the last entry.
     */
    private fun increaseEvValue() {
        drone?.mainCamera?.exposureCompensation()?.apply {
            tabEv?.apply {
                var index = indexOf(value)
                if (index < size - 1) {
                    value = elementAt(++index)
                }
            }
        }
    }

    /**
     * Moves one step down tabShutterSpeed only when index > 0. Index 0, a value missing from the
     * list (-1), or an empty list all leave the speed unchanged.
     */
    private fun decreaseShutterSpeedValue() {
        drone?.mainCamera?.exposure()?.apply {
            tabShutterSpeed?.apply {
                var index = indexOf(manualShutterSpeed())
                if (index > 0) {
                    setManualShutterSpeed(elementAt(--index))
                }
            }
        }
    }

    /**
     * Works like decreaseShutterSpeedValue on the compensation value and stops at the first entry.
     */
    private fun decreaseEvValue() {
        drone?.mainCamera?.exposureCompensation()?.apply {
            tabEv?.apply {
                var index = indexOf(value)
                if (index > 0) {
                    value = elementAt(--index)
                }
            }
        }
    }

    override fun onButtonPressed(buttonSc3Event: ButtonEvent?, buttonUaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent?) {

        // Preferences are read on every press, so a changed EV trigger setting takes effect on the
        // next press.
        val prefs = ControlsPrefs(FF6Application.appContext)
        if (prefs.isEvTriggerEnabled && !(drone?.thermalControl).isThermalStarted()) {
            drone?.mainCamera.apply {
                // The lists are reloaded before each step, so a change in available values is
                // picked up. Sorting makes list neighbours the next lower and higher values.
                tabEv = this?.exposureCompensation()?.availableValues?.sorted()
                tabShutterSpeed = this?.exposure()?.supportedManualShutterSpeeds()?.sorted()
                if (buttonSc3Event == ButtonEvent.RIGHT_SLIDER_UP ||
                    buttonUaEvent == com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.RIGHT_SLIDER_UP) {
                    // Manual exposure steps the shutter speed. Any other mode steps the EV
                    // compensation.
                    if (this.isInManualExposure) increaseShutterSpeedValue() else increaseEvValue()
                } else if (buttonSc3Event == ButtonEvent.RIGHT_SLIDER_DOWN ||
                    buttonUaEvent == com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.RIGHT_SLIDER_DOWN) {
                    if (this.isInManualExposure) decreaseShutterSpeedValue() else decreaseEvValue()
                }

            }
        }
    }

    /**
     * Releases are ignored; each press does one step.
     */
    override fun onButtonReleased(buttonSc3Event: ButtonEvent?, buttonUaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent?) {
        //Do nothing
    }

    override fun onAxisEvent(sc3Event: AxisEvent?, uaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent?, value: Int) {

        // Events from other axes are ignored.
        if (sc3Event == AxisEvent.RIGHT_SLIDER ||
            uaEvent == com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_SLIDER) {
            val prefs = ControlsPrefs(FF6Application.appContext)
            val isThermalEnabled = (drone?.thermalControl).isThermalStarted()
            // This is the complement of the button-press condition, so the slider zooms exactly
            // when presses do not step exposure.
            if (!prefs.isEvTriggerEnabled || isThermalEnabled) {
                drone?.currentCamera.apply {
                    // Velocity is the slider value negated and divided by 100. For example, 50
                    // gives -0.5 and -100 gives 1.0.
                    this?.zoom()?.control(CameraZoom.ControlMode.VELOCITY, -value / 100.0)
                }
            }
        }

    }

}

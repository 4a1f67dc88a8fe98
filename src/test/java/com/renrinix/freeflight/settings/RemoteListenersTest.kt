/*
 * Hands a StandIn drone and remote to SkyControllerEventListener, as the piloting screen does,
 * then sends gamepad events and checks the drone's camera, zoom and thermal state. The listener is
 * reached statically, so its drone and remote stay set between tests unless tearDown clears them;
 * that happens before the refs close, the controls prefs clear and StandIn resets. Each test calls
 * setDrone before setRemoteControl.
 */
package com.renrinix.freeflight.settings

import com.renrinix.freeflight.TestRefs
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as UaButtonEvent
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The remote's buttons and slider, as the piloting screen hands its devices to SkyControllerEventListener. */
@RunWith(RobolectricTestRunner::class)
class RemoteListenersTest {

    /**
     * Holds the refs the listener opens on the devices; tearDown closes them all.
     */
    private val refs = TestRefs()

    @After
    fun tearDown() {
        SkyControllerEventListener.setDrone(null, refs)
        SkyControllerEventListener.setRemoteControl(null, refs)
        refs.closeAllRefs()
        ControlsPrefs(RuntimeEnvironment.getApplication()).clear()
        StandIn.reset()
    }

    @Test
    fun recordingButton_startsAndStopsTheDronesRecording() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        SkyControllerEventListener.setDrone(drone, refs)
        SkyControllerEventListener.setRemoteControl(remote, refs)
        val gamepad = remote.getPeripheral(SkyController3Gamepad::class.java)!!
        // Once the remote is set, the gamepad's grabbed buttons include the rear right button.
        assertTrue(gamepad.grabbedButtons.contains(SkyController3Gamepad.Button.REAR_RIGHT_BUTTON))

        val camera = drone.getPeripheral(MainCamera::class.java)!!
        camera.mode().value = Camera.Mode.RECORDING
        // The button toggles recording on each press: the first press starts it, and after a
        // release the next press stops it.
        gamepad.sendButtonEvent(ButtonEvent.REAR_RIGHT_BUTTON, ButtonEvent.State.PRESSED)
        assertEquals(CameraRecording.State.FunctionState.STARTED, camera.recordingState().get())
        gamepad.sendButtonEvent(ButtonEvent.REAR_RIGHT_BUTTON, ButtonEvent.State.RELEASED)
        gamepad.sendButtonEvent(ButtonEvent.REAR_RIGHT_BUTTON, ButtonEvent.State.PRESSED)
        assertEquals(CameraRecording.State.FunctionState.STOPPED, camera.recordingState().get())
    }

    @Test
    fun rightSlider_zoomsUnlessTheEvTriggerGivesItTheExposure() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        SkyControllerEventListener.setDrone(drone, refs)
        SkyControllerEventListener.setRemoteControl(remote, refs)
        val gamepad = remote.getPeripheral(SkyController3Gamepad::class.java)!!
        val zoom = drone.getPeripheral(MainCamera::class.java)!!.zoom()
        // Zoom levels are set with both values at 3.0, and the current level at 1.0.
        zoom.setLevels(true, 3.0, 3.0)
        zoom.setCurrentLevel(1.0)

        // One slider event at -50 moves zoom from 1.0 to 1.5.
        gamepad.sendAxisEvent(AxisEvent.RIGHT_SLIDER, -50)
        assertEquals(1.5, zoom.currentLevel, 1e-9)
        // With the EV trigger pref on, the same slider event leaves zoom at 1.5, so the slider no
        // longer drives zoom.
        ControlsPrefs(RuntimeEnvironment.getApplication()).isEvTriggerEnabled = true
        gamepad.sendAxisEvent(AxisEvent.RIGHT_SLIDER, -50)
        assertEquals(1.5, zoom.currentLevel, 1e-9)
    }

    @Test
    fun uaSwitchButton_visibleThenThermalPalettesThenVisibleAgain() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.SKY_CONTROLLER_UA)
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_USA)
        SkyControllerEventListener.setDrone(drone, refs)
        SkyControllerEventListener.setRemoteControl(remote, refs)
        val gamepad = remote.getPeripheral(SkyControllerUaGamepad::class.java)!!
        val thermal = drone.getPeripheral(ThermalControl::class.java)!!
        // A full click: press then release of the front bottom-right 3 button.
        fun press() {
            gamepad.sendButtonEvent(UaButtonEvent.FRONT_BOTTOM_RIGHT_3_BUTTON, UaButtonEvent.State.PRESSED)
            gamepad.sendButtonEvent(UaButtonEvent.FRONT_BOTTOM_RIGHT_3_BUTTON, UaButtonEvent.State.RELEASED)
        }
        assertEquals(ThermalControl.Mode.DISABLED, thermal.mode().value)
        press()
        assertTrue(thermal.mode().value != ThermalControl.Mode.DISABLED)
        // the relative palette, then its cold and hot spots, stay thermal
        press()
        press()
        assertTrue(thermal.mode().value != ThermalControl.Mode.DISABLED)
        press()
        // The fourth press returns to DISABLED, so the button cycles through four states.
        assertEquals(ThermalControl.Mode.DISABLED, thermal.mode().value)
    }
}

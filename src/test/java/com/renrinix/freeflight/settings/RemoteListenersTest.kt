package com.renrinix.freeflight.settings

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The remote's buttons, as the piloting screen hands its devices to SkyControllerEventListener. */
@RunWith(RobolectricTestRunner::class)
class RemoteListenersTest {

    private val refs = object : ReferenceCapabilities {
        val held = mutableListOf<Ref<*>>()
        override fun addRef(ref: Ref<*>) { held += ref }
        override fun closeAllRefs() { held.forEach { it.close() }; held.clear() }
    }

    @After
    fun tearDown() {
        SkyControllerEventListener.setDrone(null, refs)
        SkyControllerEventListener.setRemoteControl(null, refs)
        refs.closeAllRefs()
        StandIn.reset()
    }

    @Test
    fun recordingButton_startsAndStopsTheDronesRecording() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        SkyControllerEventListener.setDrone(drone, refs)
        SkyControllerEventListener.setRemoteControl(remote, refs)
        val gamepad = remote.getPeripheral(SkyController3Gamepad::class.java)!!
        assertTrue(gamepad.grabbedButtons.contains(SkyController3Gamepad.Button.REAR_RIGHT_BUTTON))

        val camera = drone.getPeripheral(MainCamera::class.java)!!
        camera.mode().value = Camera.Mode.RECORDING
        gamepad.sendButtonEvent(ButtonEvent.REAR_RIGHT_BUTTON, ButtonEvent.State.PRESSED)
        assertEquals(CameraRecording.State.FunctionState.STARTED, camera.recordingState().get())
        gamepad.sendButtonEvent(ButtonEvent.REAR_RIGHT_BUTTON, ButtonEvent.State.RELEASED)
        gamepad.sendButtonEvent(ButtonEvent.REAR_RIGHT_BUTTON, ButtonEvent.State.PRESSED)
        assertEquals(CameraRecording.State.FunctionState.STOPPED, camera.recordingState().get())
    }
}

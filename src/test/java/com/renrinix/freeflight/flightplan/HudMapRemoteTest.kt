/*
 * Checks that a press on the SkyController UA's map button, sent through a StandIn remote, makes
 * the piloting screen's radar minimap full screen. The screen comes from PilotingScreenTestBase's
 * open(), with a drone connected after the remote.
 */
package com.renrinix.freeflight.flightplan

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.map.RadarMapLayout
import com.renrinix.freeflight.piloting.PilotingScreenTestBase
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The piloting screen's map and the remote control's map button. */
@RunWith(RobolectricTestRunner::class)
class HudMapRemoteTest : PilotingScreenTestBase() {

    @Test
    fun theRemotesMapButtonEnlargesTheMinimap() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.SKY_CONTROLLER_UA)
        StandIn.connectDrone(Drone.Model.values()[0])
        val radar = open().findViewById<RadarMapLayout>(R.id.piloting_radar_map)
        // The minimap starts small.
        assertFalse(radar.isFullscreen())

        val gamepad = remote.getPeripheral(SkyControllerUaGamepad::class.java)!!
        // A full press is sent, down and then up, before the looper is run.
        gamepad.sendButtonEvent(ButtonEvent.FRONT_BOTTOM_RIGHT_1_BUTTON, ButtonEvent.State.PRESSED)
        gamepad.sendButtonEvent(ButtonEvent.FRONT_BOTTOM_RIGHT_1_BUTTON, ButtonEvent.State.RELEASED)
        idle(3000)
        assertTrue(radar.isFullscreen())
    }
}

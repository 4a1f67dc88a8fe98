package com.renrinix.freeflight

import android.view.View
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.piloting.PilotingScreenTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's click is a finger's tap at the view's centre: the modes button is tapped, the locked (disabled) flight plan item is not. */
@RunWith(RobolectricTestRunner::class)
class LaunchAppTapTest : PilotingScreenTestBase() {

    @Test
    fun aClickReachesTheModesButton_notTheLockedFlightPlanItem() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        assertTrue(LaunchApp.tap(hud.findViewById(R.id.piloting_menu_flight_mode)))
        idle()
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.view_piloting_menu_submenu_piloting_modes)!!.visibility)
        assertFalse(LaunchApp.tap(hud.findViewById(R.id.piloting_menu_submenu_flightplan)))
        idle(1500)
        val video = hud.findViewById<View>(R.id.hud_video)!!
        assertEquals(video.rootView.width, video.width)   // no flight plan: the video stays full screen
    }
}

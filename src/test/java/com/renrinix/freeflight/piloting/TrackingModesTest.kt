package com.renrinix.freeflight.piloting

import android.os.Looper
import android.view.View
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.TargetTracker
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.checklist.ChecklistActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The tracking modes picked in the modes menu: follow-me after its checklist, cameraman's look-at. */
@RunWith(RobolectricTestRunner::class)
class TrackingModesTest : PilotingScreenTestBase() {

    private fun flyingDrone(): Drone = StandIn.connectDrone(Drone.Model.ANAFI_4K).also {
        it.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.FLYING,
            FlyingIndicators.FlyingState.WAITING, FlyingIndicators.LandedState.NONE)
    }

    private fun pickMode(itemId: Int): PilotingActivity {
        val hud = open()
        hud.findViewById<View>(R.id.piloting_menu_flight_mode)!!.performClick()
        idle()
        hud.findViewById<View>(itemId)!!.performClick()
        idle(1500)
        return hud
    }

    @Test
    fun followMe_startsTrackingOnceItsChecklistSucceeds() {
        val drone = flyingDrone()
        val tracker = drone.getPeripheral(TargetTracker::class.java)!!
        val rth = drone.getPilotingItf(ReturnHomePilotingItf::class.java)!!
        val hud = pickMode(R.id.piloting_menu_submenu_follow_me)
        val checklist = shadowOf(hud).nextStartedActivityForResult
        assertEquals(ChecklistActivity::class.java.name, checklist.intent.component!!.className)

        shadowOf(hud).receiveResult(checklist.intent, ChecklistActivity.RESULT_SUCCESS, null)
        idle()
        assertTrue(tracker.isControllerTrackingEnabled)
        assertEquals(ReturnHomePilotingItf.Target.TRACKED_TARGET_POSITION, rth.preferredTarget.value)
    }

    @Test
    fun followMe_checklistFailed_turnsTrackingOff() {
        val tracker = flyingDrone().getPeripheral(TargetTracker::class.java)!!
        val hud = pickMode(R.id.piloting_menu_submenu_follow_me)
        assertTrue(tracker.isControllerTrackingEnabled)
        shadowOf(hud).receiveResult(shadowOf(hud).nextStartedActivityForResult.intent, ChecklistActivity.RESULT_FAILURE, null)
        idle()
        assertFalse(tracker.isControllerTrackingEnabled)
    }

    @Test
    fun cameraman_showsTheTargetSelector() {
        flyingDrone()
        val hud = pickMode(R.id.piloting_menu_submenu_cameraman)
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.view_target_selector)!!.visibility)
    }
}

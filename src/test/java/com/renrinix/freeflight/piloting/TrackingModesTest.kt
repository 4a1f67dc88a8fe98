/*
 * Drives the piloting screen's flight-mode menu on an airborne drone and checks what the follow-me
 * and cameraman entries lead to. flyingDrone connects a drone and puts its FlyingIndicators into
 * the flying state. pickMode opens the screen and clicks through the mode menu, and every test
 * calls flyingDrone before pickMode, so the screen always opens on a drone already in the air.
 * Follow-me tests answer the checklist activity the screen starts for a result, then read the
 * target tracker, the return-home target and the piloting interfaces. Cameraman tests touch the
 * target selector and read back the tracker's detection and framing.
 */
package com.renrinix.freeflight.piloting

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.TargetTracker
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.checklist.ChecklistActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** The tracking modes picked in the modes menu: follow-me after its checklist, cameraman's look-at. */
@RunWith(RobolectricTestRunner::class)
class TrackingModesTest : PilotingScreenTestBase() {

    /**
     * Defaults to the ANAFI_4K model; only the lock-screen test passes the thermal one. The state
     * is FLYING with the WAITING flying state and no landed state, and it is set before the screen
     * opens, so the screen first sees the drone already flying.
     */
    private fun flyingDrone(model: Drone.Model = Drone.Model.ANAFI_4K): Drone = StandIn.connectDrone(model).also {
        it.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.FLYING,
            FlyingIndicators.FlyingState.WAITING, FlyingIndicators.LandedState.NONE)
    }

    /**
     * Opens the screen, clicks the flight-mode menu, waits for it to show, then clicks the given
     * submenu entry; that entry must be in the view tree once the menu is open, or the !! throws.
     * The longer wait after the pick leaves time for what the mode starts, such as the checklist
     * or the target selector, before the caller asserts.
     */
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
        // Picking follow-me must start the checklist for a result rather than start following
        // outright, and nextStartedActivityForResult takes that start off Robolectric's queue.
        val checklist = shadowOf(hud).nextStartedActivityForResult
        assertEquals(ChecklistActivity::class.java.name, checklist.intent.component!!.className)

        // Answering with the checklist's success code through the very intent it was started with
        // lets the screen match the result to its request; the idle that follows runs the screen's
        // reaction before the tracker and the return-home target are read.
        shadowOf(hud).receiveResult(checklist.intent, ChecklistActivity.RESULT_SUCCESS, null)
        idle()
        assertTrue(tracker.isControllerTrackingEnabled)
        // Follow-me also sets return-home's preferred target to the tracked target's position.
        assertEquals(ReturnHomePilotingItf.Target.TRACKED_TARGET_POSITION, rth.preferredTarget.value)
    }

    /**
     * Runs this test in a 640 by 360 dp landscape xhdpi configuration; the swipe below is computed
     * from the slider's laid-out width and height.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun followMe_stopFollowSlidOnTheLockScreen_givesBackManualPiloting() {
        val drone = flyingDrone(Drone.Model.ANAFI_THERMAL)
        val followMe = drone.getPilotingItf(FollowMePilotingItf::class.java)!!
        val hud = pickMode(R.id.piloting_menu_submenu_follow_me)
        shadowOf(hud).receiveResult(shadowOf(hud).nextStartedActivityForResult.intent, ChecklistActivity.RESULT_SUCCESS, null)
        followMe.activate()   // as the app does once its target is tracked
        idle()
        // The assertion requires the tap to report true, and the idle lets the lock screen show
        // before its slider is looked up.
        assertTrue(LaunchApp.tap(hud.findViewById(R.id.piloting_menu_lockscreen)!!))
        idle()
        val slider = hud.findViewById<View>(R.id.lockscreen_stopfollow)!!
        // The slider's top-left corner in window coordinates; the events go to the root view, so
        // they must be placed in window space rather than in the slider's own.
        val at = IntArray(2).also { slider.getLocationInWindow(it) }
        val now = android.os.SystemClock.uptimeMillis()
        // A swipe from 5% to 98% of the slider's width along its vertical middle; for example, for
        // a slider 200 px wide at x 100, the events land at x 110, 200 and 296.
        listOf(MotionEvent.ACTION_DOWN to 0.05f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 0.98f).forEach { (action, x) ->
            slider.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + slider.width * x, at[1] + slider.height / 2f, 0))
        }
        idle()
        // Stopping the follow hands control back: follow-me goes idle and the manual copter
        // interface becomes the active one.
        assertEquals(Activable.State.IDLE, followMe.state)
        assertEquals(Activable.State.ACTIVE, drone.getPilotingItf(ManualCopterPilotingItf::class.java)!!.state)
    }

    @Test
    fun followMe_checklistFailed_turnsTrackingOff() {
        val tracker = flyingDrone().getPeripheral(TargetTracker::class.java)!!
        val hud = pickMode(R.id.piloting_menu_submenu_follow_me)
        // Controller tracking is already on as soon as the mode is picked, while the checklist is
        // still open; the failed checklist result must turn it back off.
        assertTrue(tracker.isControllerTrackingEnabled)
        shadowOf(hud).receiveResult(shadowOf(hud).nextStartedActivityForResult.intent, ChecklistActivity.RESULT_FAILURE, null)
        idle()
        assertFalse(tracker.isControllerTrackingEnabled)
    }

    @Test
    fun cameraman_showsTheTargetSelector() {
        // Only the airborne drone is needed here, so its return value is not kept.
        flyingDrone()
        val hud = pickMode(R.id.piloting_menu_submenu_cameraman)
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.view_target_selector)!!.visibility)
    }

    @Test
    fun cameraman_showsTheJoysticksOnceAskedFor() {
        flyingDrone()
        val hud = pickMode(R.id.piloting_menu_submenu_cameraman)
        val joysticks = hud.findViewById<View>(R.id.view_piloting_joysticks)!!
        // Cameraman starts with the joysticks GONE, taking no layout space, and shows them only
        // after the joysticks menu button is clicked.
        assertEquals(View.GONE, joysticks.visibility)
        hud.findViewById<View>(R.id.piloting_menu_joysticks)!!.performClick()
        idle()
        assertEquals(View.VISIBLE, joysticks.visibility)
    }

    /**
     * Dispatches one touch event in this view's own coordinates, with down time and event time
     * both set to the current uptime and no meta-key state.
     */
    private fun View.touch(action: Int, x: Float, y: Float) {
        val now = android.os.SystemClock.uptimeMillis()
        dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * Drags a box from (40, 40) to (160, 120) on the selector, a rectangle 120 by 80 px, then
     * polls for a detection. The loop stops as soon as the tracker reports one, or after 50
     * rounds, which is at most 500 ms of real sleep. Nothing here fails when no detection arrives,
     * so callers check the outcome themselves.
     */
    private fun drawABoxRoundTheTarget(selector: View, tracker: TargetTracker) {
        selector.touch(android.view.MotionEvent.ACTION_DOWN, 40f, 40f)
        selector.touch(android.view.MotionEvent.ACTION_MOVE, 100f, 80f)
        selector.touch(android.view.MotionEvent.ACTION_MOVE, 160f, 120f)
        selector.touch(android.view.MotionEvent.ACTION_UP, 160f, 120f)
        for (i in 0 until 50) {   // the tracker works on the stream's frames on its own thread
            if (tracker.lastDetection != null) break
            // Sleeping gives real time to the tracker's thread, which works apart from this test's
            // thread.
            Thread.sleep(10)
            idle(100)
        }
        idle(300)
    }

    @Test
    fun cameraman_aLongPressOnTheTrackedTarget_reframesIt() {
        val tracker = flyingDrone().getPeripheral(TargetTracker::class.java)!!
        val hud = pickMode(R.id.piloting_menu_submenu_cameraman)
        val selector = hud.findViewById<View>(R.id.view_target_selector)!!
        drawABoxRoundTheTarget(selector, tracker)

        // A press held down at the middle of the box, (100, 80), with a 500 ms wait and no
        // release, is the long press that enters reframing.
        selector.touch(android.view.MotionEvent.ACTION_DOWN, 100f, 80f)
        idle(500)
        val reframing = hud.findViewById<View>(R.id.layout_reframing)!!
        assertEquals(View.VISIBLE, reframing.visibility)
        // While reframing, the left menu is INVISIBLE: it is hidden but still holds its place in
        // the layout.
        assertEquals(View.INVISIBLE, hud.findViewById<View>(R.id.view_piloting_menu_left)!!.visibility)
        // Dragging the target to (60, 60) and releasing ends reframing; the framing check passes
        // if either axis has moved off 0.5.
        selector.touch(android.view.MotionEvent.ACTION_MOVE, 60f, 60f)
        selector.touch(android.view.MotionEvent.ACTION_UP, 60f, 60f)
        idle(1200)
        assertEquals(View.GONE, reframing.visibility)
        assertTrue(tracker.framing().horizontalPosition != 0.5 || tracker.framing().verticalPosition != 0.5)
    }

    @Test
    fun cameraman_tracksOnTheLiveStreamOfAStreamServerReportedAfterTheScreenOpened() {
        val drone = flyingDrone()
        val tracker = drone.getPeripheral(TargetTracker::class.java)!!
        val server = drone.getPeripheral(StreamServer::class.java)!!
        // The stream server is removed before the screen opens and the same instance is put back
        // afterwards, so the screen first sees no server and has to pick up the one reported
        // later.
        drone.remove(StreamServer::class.java)
        val hud = pickMode(R.id.piloting_menu_submenu_cameraman)
        drone.put(StreamServer::class.java, server)
        idle()
        drawABoxRoundTheTarget(hud.findViewById(R.id.view_target_selector)!!, tracker)
        // A detection here shows that the box drawn after the server came back was tracked.
        assertNotNull(tracker.lastDetection)
    }
}

/*
 * Robolectric tests of the piloting HUD's controls with only a drone connected: the battery
 * display, the top take-off and land button, the return-home toggle, the top bar's ways to
 * settings and the device screen, the on-screen joysticks, and closing when another drone
 * connects. Each test sets the drone's instruments or piloting interfaces through StandIn, then
 * opens the screen with the base's open(). It acts through click, which calls performClick, or
 * through tap, which sends a real touch through the window. It then checks the drone interface,
 * the next started activity or whether the activity is finishing.
 */
package com.renrinix.freeflight.piloting

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.device.DroneActivity
import com.renrinix.freeflight.feature.settings.PreferencesActivity
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The piloting screen as Home's Fly opens it, on the stand-in drone (no remote control). */
@RunWith(RobolectricTestRunner::class)
class PilotingScreenTest : PilotingScreenTestBase() {

    /** The screen opened once [drone] is connected (the argument connects it first). */
    private fun open(drone: Drone): PilotingActivity = open()

    /**
     * performClick runs the view's click handling directly, without hit testing, so it fires even
     * where another view would catch a real finger.
     */
    private fun PilotingActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** A finger's tap at the centre of the view, through the window as a touch goes. */
    private fun PilotingActivity.tap(id: Int) {
        // getLocationInWindow gives the view's top-left in window coordinates, and adding half the
        // size gives the centre. For example, a view at (100, 40) sized 80 x 60 is tapped at (140,
        // 70).
        val view = findViewById<View>(id)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        // Sent to the activity, so the window decides which view receives it. The up event is
        // stamped 50 ms after the down, and both use meta state 0.
        dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun hud_showsTheDronesBattery() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open(drone)
        // The level is changed after open(), so the value shown must come from the HUD following
        // the battery, not from its first read.
        drone.getInstrument(BatteryInfo::class.java)!!.setBatteryLevel(15)
        idle()
        val battery = hud.findViewById<View>(R.id.piloting_top_bar_right_drone_battery_info)
        assertEquals("15", battery.findViewById<TextView>(R.id.piloting_top_bar_item_text_value).text.toString())
    }

    @Test
    fun topButton_takesOffWhenLanded() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        drone.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.LANDED,
            FlyingIndicators.FlyingState.NONE, FlyingIndicators.LandedState.IDLE)
        val manual = drone.getPilotingItf(ManualCopterPilotingItf::class.java)!!
        // Only a change away from this value is checked, not which action it becomes.
        val before = manual.smartTakeOffLandAction
        open(drone).tap(R.id.piloting_top_button)   // a finger reaches it: nothing lies over it in free flight
        assertTrue(manual.smartTakeOffLandAction != before)
    }

    @Test
    fun topButton_landsWhenFlying() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        drone.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.FLYING,
            FlyingIndicators.FlyingState.FLYING, FlyingIndicators.LandedState.NONE)
        val manual = drone.getPilotingItf(ManualCopterPilotingItf::class.java)!!
        // With the action set to LAND, the click must leave the interface on TAKE_OFF, as the
        // assertion expects.
        manual.setSmartTakeOffLandAction(ManualCopterPilotingItf.SmartTakeOffLandAction.LAND)   // in the air, it offers to land
        open(drone).click(R.id.piloting_top_button)
        assertEquals(ManualCopterPilotingItf.SmartTakeOffLandAction.TAKE_OFF, manual.smartTakeOffLandAction)
    }

    @Test
    fun returnHomeButton_startsThenCancelsReturnHome() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val rth = drone.getPilotingItf(ReturnHomePilotingItf::class.java)!!
        val hud = open(drone)
        // The same button both starts and cancels: the first click gives USER_REQUESTED, the
        // second gives NONE.
        hud.click(R.id.piloting_menu_return_home)
        assertEquals(ReturnHomePilotingItf.Reason.USER_REQUESTED, rth.reason)
        hud.click(R.id.piloting_menu_return_home)
        assertEquals(ReturnHomePilotingItf.Reason.NONE, rth.reason)
    }

    @Test
    fun topBar_backClosesTheScreen_andSettingsOpenThem() {
        val hud = open(StandIn.connectDrone(Drone.Model.ANAFI_4K))
        hud.click(R.id.piloting_top_bar_right_settings_button)
        // Settings opens PreferencesActivity without closing the HUD. Only the back button after
        // it makes the activity finish.
        assertEquals(PreferencesActivity::class.java.name, shadowOf(hud).nextStartedActivity.component!!.className)
        hud.click(R.id.piloting_top_bar_left_back)
        assertTrue(hud.isFinishing)
    }

    @Test
    fun topBar_itemsOpenTheirSettingsAndDeviceScreens() {
        val hud = open(StandIn.connectDrone(Drone.Model.ANAFI_4K))
        // Each click is followed by exactly one next() pop, so every assertion reads the launch of
        // the click just before it. The -1 default can never equal an ordinal, so a missing extra
        // fails.
        fun next() = shadowOf(hud).nextStartedActivity
        hud.click(R.id.piloting_top_bar_left_speed_info)
        assertEquals(PrefCategory.BEHAVIOUR.ordinal, next().getIntExtra("extra_preferences_category", -1))
        hud.click(R.id.piloting_top_bar_left_altitude_info)
        assertEquals(PrefCategory.SAFETY.ordinal, next().getIntExtra("extra_preferences_category", -1))
        hud.click(R.id.piloting_top_bar_right_drone_gps_info)
        assertEquals(DroneActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun joysticks_showWithoutRemote() {
        val hud = open(StandIn.connectDrone(Drone.Model.ANAFI_4K))
        // No remote is connected in this file's tests, so the joysticks must be visible.
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.view_piloting_joystick_left).visibility)
    }

    @Test
    fun anotherDroneConnecting_closesTheScreen() {
        val hud = open(StandIn.connectDrone(Drone.Model.ANAFI_4K))
        // A second drone with its own uid connects while the screen is open, and the HUD must
        // finish.
        StandIn.connectDrone("another-drone", "another", Drone.Model.ANAFI_4K)
        idle()
        assertTrue(hud.isFinishing)
    }
}

/*
 * Checks HUD indicators, flight counting and the arcade-control tutorial against state pushed into
 * the StandIn drone and remote control. Drone.fly sets the FlyingIndicators state with
 * LandedState.NONE and then idles, so successive calls walk the drone through a flight one step at
 * a time. The flight-count test reaches the piloting fragment's private flightDetectorController
 * by reflection and backdates its take-off date to give a flight its length. The tutorial test
 * runs TutorialActivity itself and feeds that activity's result back to the HUD.
 */
package com.renrinix.freeflight.piloting

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.tutorial.TutorialActivity
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The HUD's indicators, the flights it counts and the tutorials it gives. */
@RunWith(RobolectricTestRunner::class)
class PilotingHudStateTest : PilotingScreenTestBase() {

    private fun Drone.fly(state: FlyingIndicators.State, flyingState: FlyingIndicators.FlyingState) {
        getInstrument(FlyingIndicators::class.java)!!.setState(state, flyingState, FlyingIndicators.LandedState.NONE)
        idle()
    }

    @Test
    fun indicators_showTheAutoLandingCountdown_andTheExposureLock() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        // A delay of 2 must select the autolanding_in_2 drawable, and locking the current exposure
        // values must show the full-auto exposure indicator.
        drone.getInstrument(Alarms::class.java)!!.setAutomaticLandingDelay(2)
        drone.getPeripheral(MainCamera::class.java)!!.exposureLock().lockCurrentValues()
        idle()
        val countdown = hud.findViewById<ImageView>(R.id.piloting_current_action_description)!!
        assertEquals(View.VISIBLE, countdown.visibility)
        // createdFromResId names the resource the shown drawable came from.
        assertEquals(R.drawable.autolanding_in_2, shadowOf(countdown.drawable).createdFromResId)
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.full_auto_exposure_mode_indicator)!!.visibility)
    }

    @Test
    fun flights_ofAMinuteOrMore_areCounted() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        val prefs = FF6Prefs(hud)
        // Private fields read by reflection: renaming flightDetectorController or flightStartDate
        // makes getDeclaredField throw NoSuchFieldException here.
        val detector = hud.pilotingFragment.javaClass.getDeclaredField("flightDetectorController")
            .apply { isAccessible = true }.get(hud.pilotingFragment)
        val takeOff = detector.javaClass.getDeclaredField("flightStartDate").apply { isAccessible = true }
        // With minutes 0, the flight lasts about no time and the count must stay 0. With minutes
        // 1, the take-off is backdated by 60000 ms, and exactly one flight is counted.
        for (minutes in 0..1) {
            drone.fly(FlyingIndicators.State.FLYING, FlyingIndicators.FlyingState.TAKING_OFF)
            drone.fly(FlyingIndicators.State.FLYING, FlyingIndicators.FlyingState.FLYING)
            // the detector dates the take-off with the wall clock: the flight is made to have lasted
            (takeOff.get(detector) as Date).let { it.time -= minutes * 60_000L }
            drone.fly(FlyingIndicators.State.FLYING, FlyingIndicators.FlyingState.LANDING)
            drone.fly(FlyingIndicators.State.LANDED, FlyingIndicators.FlyingState.NONE)
            assertEquals(minutes, prefs.flightCount)
        }
    }

    @Test
    fun arcadeControl_firstOffersItsTutorial_thenTheHudTeachesIt() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // The drone is flying with a remote control connected before the HUD opens; picking arcade
        // must then start the tutorial for a result.
        drone.fly(FlyingIndicators.State.FLYING, FlyingIndicators.FlyingState.FLYING)
        StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val hud = open()
        hud.findViewById<View>(R.id.piloting_menu_behaviour_control)!!.performClick()
        idle()
        hud.findViewById<View>(R.id.piloting_menu_submenu_control_mode_arcade)!!.performClick()
        idle()
        val offered = shadowOf(hud).nextStartedActivityForResult
        assertEquals(TutorialActivity::class.java.name, offered.intent.component!!.className)

        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, offered.intent).setup()
        idle()
        tutorial.get().findViewById<View>(R.id.tuto_arcade_start)!!.performClick()
        idle()
        tutorial.get().findViewById<View>(R.id.tuto_arcade_ok)!!.performClick()
        idle()
        // The shadow is kept before destroy so its result code can still be read and passed to
        // receiveResult with no data.
        val result = shadowOf(tutorial.get())
        tutorial.pause().stop().destroy()
        shadowOf(hud).receiveResult(offered.intent, result.resultCode, null)
        idle()
        assertEquals(PilotingControlsManager.PilotingStyle.ARCADE, hud.pilotingFragment.controlsManager!!.pilotingStyle)
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.view_piloting_tutorial)!!.visibility)
        // The title is the arcade tutorial title formatted with the arguments 1 and 5.
        assertEquals(hud.getString(R.string.piloting_tutorial_arcade_title, 1, 5),
            hud.findViewById<TextView>(R.id.view_piloting_tutorial_title)!!.text.toString())
    }
}

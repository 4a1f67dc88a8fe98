/*
 * Checks the prompts the piloting screen raises when it opens for a landed drone, and the
 * follow-me checklist's fail and pass paths. This class has no shared base: it keeps its own list
 * of opened controllers, which tearDown pauses, stops and destroys before StandIn.reset(). It also
 * defines its own idle() with a 300 ms default. landedDrone() connects an ANAFI_4K and sets it
 * LANDED and IDLE before any activity is built.
 */
package com.renrinix.freeflight.piloting

import android.os.Looper
import android.view.View
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.piloting.checklist.ChecklistActivity
import com.renrinix.freeflight.piloting.checklist.ChecklistType
import com.renrinix.freeflight.piloting.tutorial.TutorialActivity
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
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

/** What the piloting screen asks before flying: calibration, the hand-launch tutorial, the checklists. */
@RunWith(RobolectricTestRunner::class)
class PilotingPromptsTest {

    /**
     * Every activity a test builds, including the tutorial and the checklist, is added here so
     * none outlives its test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        StandIn.reset()
    }

    /**
     * idleFor advances the main looper's clock by ms and runs every task due by then, delayed ones
     * included.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun landedDrone(): Drone = StandIn.connectDrone(Drone.Model.ANAFI_4K).also {
        it.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.LANDED,
            FlyingIndicators.FlyingState.NONE, FlyingIndicators.LandedState.IDLE)
    }

    /**
     * setup() takes the activity through create, start, resume and visible, and idle() runs the
     * work it posts before the caller checks started activities.
     */
    private fun hud(): PilotingActivity =
        Robolectric.buildActivity(PilotingActivity::class.java, PilotingActivity.newIntent(RuntimeEnvironment.getApplication()))
            .setup().also { opened.add(it); idle() }.get()

    @Test
    fun uncalibratedDrone_opensItsCalibration() {
        // A REQUIRED calibration must make the opening HUD start the calibration screen for a
        // result.
        landedDrone().getPeripheral(Magnetometer::class.java)!!
            .setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val started = shadowOf(hud()).nextStartedActivityForResult
        assertEquals(DroneCalibrationActivity::class.java.name, started.intent.component!!.className)
    }

    @Test
    fun handLaunchTutorial_offeredWhenLanded_andItsChoiceSetOnTheDrone() {
        val drone = landedDrone()
        // The tutorial is started plainly, not for a result, so nextStartedActivity finds it.
        val offered = shadowOf(hud()).nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, offered.component!!.className)

        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, offered).setup().also { opened.add(it); idle() }.get()
        // Answering yes must enable thrown take-off on the drone, store the choice in
        // ControlsPrefs and finish the tutorial.
        tutorial.findViewById<View>(R.id.tuto_handlaunch_yes_btn)!!.performClick()
        idle()
        assertTrue(drone.getPilotingItf(ManualCopterPilotingItf::class.java)!!.thrownTakeOffMode.isEnabled)
        assertTrue(ControlsPrefs(tutorial).isHandLaunchEnabled)
        assertTrue(tutorial.isFinishing)
    }

    @Test
    fun followMeChecklist_failsWhileAnIssueStands_thenLetsFly() {
        val followMe = landedDrone().getPilotingItf(FollowMePilotingItf::class.java)!!
        // While an inaccurate drone GPS issue stands, the first press must leave the checklist
        // open even after 1500 ms.
        followMe.setIssues(setOf(TrackingIssue.DRONE_GPS_INFO_INACCURATE), emptySet())
        val checklist = Robolectric.buildActivity(ChecklistActivity::class.java,
            ChecklistActivity.newIntent(RuntimeEnvironment.getApplication(), ChecklistType.FOLLOW_ME))
            .setup().also { opened.add(it); idle() }.get()
        val button = checklist.findViewById<View>(R.id.checklist_checking_state_button)!!
        button.performClick()   // failure: check again
        idle(1500)
        assertFalse(checklist.isFinishing)

        // Once the issues are cleared, the next press must set RESULT_SUCCESS and finish the
        // checklist.
        followMe.setIssues(emptySet(), emptySet())
        idle()
        button.performClick()
        idle()
        assertEquals(ChecklistActivity.RESULT_SUCCESS, shadowOf(checklist).resultCode)
        assertTrue(checklist.isFinishing)
    }
}

/*
 * Drives the flight-plan play/pause button of HudMap against a StandIn drone's
 * FlightPlanPilotingItf. It checks what reaches the drone: the interface's state and the uploaded
 * mission file, parsed back with ARMavlinkFileParser. Each test starts from a fresh
 * three-way-point plan in FlightPlanDataCenter, shown full screen. Afterwards the screen, the plan
 * and StandIn are torn down so nothing carries into the next test.
 */
package com.renrinix.freeflight.flightplan

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.LatLng
import com.renrinix.arsdk.armavlink.ARMavlinkFileParser
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf.UnavailabilityReason
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.mavlink.MavlinkCommand
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.EnumSet

/** Flying the plan from the piloting screen's play button, on the stand-in drone. */
@RunWith(RobolectricTestRunner::class)
class FlyingPlanTest {

    private lateinit var hud: HudMap
    private lateinit var drone: Drone
    private lateinit var itf: FlightPlanPilotingItf

    @Before
    fun threeWayPointsAndADrone() {
        FlightPlanDataCenter.clear()
        listOf(48.0, 48.001, 48.002).forEach { lat ->
            FlightPlanDataCenter.addWayPoint(FlightPlanWayPoint().apply { initWith(LatLng(lat, 2.0), 20f, 5f, 0f) }, false)
        }
        FlightPlanDataCenter.onPlanChanged()
        drone = StandIn.connectDrone(Drone.Model.values()[0])
        itf = drone.getPilotingItf(FlightPlanPilotingItf::class.java)!!
        hud = HudMap()
        hud.flightPlanFullscreen(drone)
    }

    @After
    fun tearDown() {
        // The screen and its drone references are closed before the plan is cleared and StandIn is
        // reset.
        hud.close()
        FlightPlanDataCenter.clear()
        StandIn.reset()
    }

    /**
     * Clicks the button, then runs the main looper so that the work the click posts is done before
     * the caller asserts.
     */
    private fun playPause() {
        hud.root.findViewById<View>(R.id.piloting_menu_flightplan_play_pause).performClick()
        hud.idle()
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun playUploadsTheMissionFileAndFliesIt_thenPausesResumesAndStops() {
        assertTrue(hud.root.findViewById<View>(R.id.piloting_menu_flightplan_play_pause).isEnabled)
        playPause()

        assertEquals(Activable.State.ACTIVE, itf.state)
        // The file also holds items that are not way points, so only MAV_CMD_NAV_WAYPOINT ones are
        // compared. Their x holds the latitude as a float, hence the float literals.
        val items = ARMavlinkFileParser().parseFile(itf.flightPlan.absolutePath)
        val wayPoints = (0 until items.size).map { items.getMissionItem(it) }
                .filter { MavlinkCommand.getMissionItemCommandType(it) == MavlinkCommand.MAV_CMD_NAV_WAYPOINT }
        assertEquals(listOf(48.0f, 48.001f, 48.002f), wayPoints.map { it.x })

        playPause()
        assertEquals(Activable.State.IDLE, itf.state)
        assertTrue(hud.hud.flightPlanController.isPaused)

        // Resumed with the same file: nothing changed since it was written.
        val uploaded = itf.flightPlan
        playPause()
        assertEquals(Activable.State.ACTIVE, itf.state)
        // File equality compares paths, so the same path means no new file was uploaded on resume.
        assertEquals(uploaded, itf.flightPlan)

        // Stopping, unlike pausing, leaves the controller not paused.
        hud.hud.flightPlanController.stopFlightPlan()
        hud.idle()
        assertEquals(Activable.State.IDLE, itf.state)
        assertFalse(hud.hud.flightPlanController.isPaused)
    }

    @Test
    fun aBlockingReasonShowsItsErrorAndUploadsNothing_theGpsFirst() {
        // Three reasons at once. Of the two errors looked for, the dialog shows only the weak-GPS
        // one, and no plan file is uploaded.
        itf.setUnavailabilityReasons(EnumSet.of(UnavailabilityReason.MISSING_FLIGHT_PLAN_FILE,
                UnavailabilityReason.DRONE_NOT_CALIBRATED, UnavailabilityReason.DRONE_GPS_INFO_INACCURATE))
        hud.idle()
        playPause()

        assertNull(itf.flightPlan)
        assertEquals(Activable.State.UNAVAILABLE, itf.state)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        val app = RuntimeEnvironment.getApplication()
        val errors = setOf(app.getString(R.string.weak_gps_signal), app.getString(R.string.the_drone_is_not_calibrated))
        assertEquals(listOf(app.getString(R.string.weak_gps_signal)), texts(dialog.window!!.decorView).filter { it in errors })
        // The button comes back for another try.
        assertTrue(hud.root.findViewById<View>(R.id.piloting_menu_flightplan_play_pause).isEnabled)
    }

    @Test
    fun aPlanWithNoWayPointCannotBePlayed() {
        hud.hud.flightPlanClear()
        hud.idle()
        assertFalse(hud.root.findViewById<View>(R.id.piloting_menu_flightplan_play_pause).isEnabled)
        assertFalse(hud.root.findViewById<View>(R.id.piloting_menu_flightplan_edit).isEnabled)
    }

    @Test
    fun landingOnTheLastWayPointChosenInTheOptionsEndsTheFlownMissionWithALanding() {
        // Each click idles: ButterKnife drops a click that follows another before the looper ran.
        listOf(hud.root.findViewById(R.id.piloting_menu_flightplan_options),
                hud.root.findViewById<View>(R.id.flight_plan_landing_last).findViewById(R.id.double_choice_right_button),
                hud.root.findViewById<View>(R.id.piloting_flight_plan_close_panel)).forEach {
            it.performClick()
            hud.idle()
        }
        // The last click closes the options panel; the plan is then played with the landing option
        // set by the right-hand button.
        playPause()

        val items = ARMavlinkFileParser().parseFile(itf.flightPlan.absolutePath)
        val commands = (0 until items.size).map { MavlinkCommand.getMissionItemCommandType(items.getMissionItem(it)) }
        // The landing must come after every way point, so its first index is compared with the
        // last way-point index.
        assertTrue(commands.indexOf(MavlinkCommand.MAV_CMD_NAV_LAND) > commands.lastIndexOf(MavlinkCommand.MAV_CMD_NAV_WAYPOINT))
    }
}

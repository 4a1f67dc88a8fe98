/*
 * Writes a three-waypoint plan with one point of interest through MavlinkEditor into a temporary
 * file, parses it back with ARMavlinkFileParser, and checks the order and parameters of the
 * mission items. The second test takes a point of interest through createMissionItem and
 * initWithMissionItem and checks that it comes back equal, with a matching hash.
 */
package com.renrinix.freeflight.flightplan

import com.google.android.gms.maps.model.LatLng
import com.renrinix.arsdk.armavlink.ARMavlinkFileParser
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.arsdk.armavlink.MAV_VIEW_MODE_TYPE
import com.renrinix.freeflight.flightplan.mavlink.MavlinkCommand
import com.renrinix.freeflight.flightplan.model.MavlinkEditor
import com.renrinix.freeflight.flightplan.model.action.DelayAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.map.model.FlightPlanPoi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mission file a flight plan is flown with, as MavlinkEditor writes it. */
@RunWith(RobolectricTestRunner::class)
class MavlinkEditorTest {

    /**
     * TemporaryFolder makes a new folder before each test and deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Longitude (2.0) and altitude (20) are fixed, so the items are told apart by latitude, speed,
     * yaw and point of interest only.
     */
    private fun wayPoint(lat: Double, speed: Float, yaw: Float, poi: FlightPlanPoi? = null) = FlightPlanWayPoint().apply {
        latLng = LatLng(lat, 2.0)
        altitude = 20f
        this.speed = speed
        this.yaw = yaw
        this.poi = poi
    }

    /**
     * Converts the parser's indexed list into a Kotlin list, keeping file order.
     */
    private fun read(path: String): List<ARMavlinkMissionItem> {
        val list = ARMavlinkFileParser().parseFile(path)
        return (0 until list.size).map { list.getMissionItem(it) }
    }

    @Test
    fun missionFileHoldsSpeedViewModeRoiAndWayPointsInFlightOrder() {
        // Index 0 is what the ROI view-mode item carries in param2, as checked below.
        val poi = FlightPlanPoi(0, 30f, LatLng(48.5, 2.5)).apply { index = 0 }
        val path = folder.newFile("plan.mavlink").absolutePath
        // Calls run in flight order: the points of interest first, each action after the waypoint
        // it follows, then commit, before the file is read.
        MavlinkEditor(path).apply {
            savePois(listOf(poi))
            saveWayPoint(wayPoint(48.0, 5f, 90f, poi))
            saveActions(listOf(DelayAction(3f)))
            saveWayPoint(wayPoint(48.1, 5f, 0f))
            saveWayPoint(wayPoint(48.2, 8f, 0f))
            commit()
        }

        val items = read(path)
        assertEquals(listOf(
                MavlinkCommand.MAV_CMD_DO_SET_ROI,
                MavlinkCommand.MAV_CMD_DO_CHANGE_SPEED,
                MavlinkCommand.MAV_CMD_SET_VIEW_MODE,
                MavlinkCommand.MAV_CMD_NAV_WAYPOINT,
                MavlinkCommand.MAV_CMD_CONDITION_DELAY,
                // The leg after a waypoint with a POI keeps looking at it; the next waypoint is
                // reached under ROI, then the view mode goes back to absolute.
                MavlinkCommand.MAV_CMD_SET_VIEW_MODE,
                MavlinkCommand.MAV_CMD_NAV_WAYPOINT,
                MavlinkCommand.MAV_CMD_SET_VIEW_MODE,
                MavlinkCommand.MAV_CMD_NAV_WAYPOINT,
                // A speed command only where the speed changes.
                MavlinkCommand.MAV_CMD_DO_CHANGE_SPEED,
                MavlinkCommand.MAV_CMD_NAV_WAYPOINT),
                items.map { MavlinkCommand.getMissionItemCommandType(it) })

        // x holds the latitude: 48.5 for the ROI item, 48.0 for the first waypoint.
        assertEquals(48.5f, items[0].x)
        assertEquals(5f, items[1].param2)
        // The first waypoint is reached in absolute view mode even though it has a point of
        // interest; ROI starts on the leg after it.
        assertEquals(MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ABSOLUTE.ordinal.toFloat(), items[2].param1)
        // The drone's yaw runs the other way round.
        assertEquals(270f, items[3].param4)
        // The yaw of 90 is written as 360 − 90 = 270 in param4.
        assertEquals(48.0f, items[3].x)
        assertEquals(3f, items[4].param1)
        assertEquals(MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ROI.ordinal.toFloat(), items[5].param1)
        // param2 holds the point of interest's index, 0.
        assertEquals(0f, items[5].param2)
        assertEquals(MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ABSOLUTE.ordinal.toFloat(), items[7].param1)
        // The change to 8 appears only before the third waypoint, at 48.2, the only place the
        // speed changes.
        assertEquals(8f, items[9].param2)
        assertEquals(48.2f, items[10].x)
    }

    @Test
    fun aPoiReadBackFromItsMissionItem_isFoundWhereTheOriginalIsStored() {
        val poi = FlightPlanPoi(0, 30f, LatLng(48.123456789, 2.123456789))
        val readBack = FlightPlanPoi().apply { initWithMissionItem(poi.createMissionItem()) }
        // Equality and the hash must agree after the round trip, so a set holding the original
        // finds the copy.
        assertEquals(poi, readBack)
        assertTrue(hashSetOf(poi).contains(readBack))
    }
}

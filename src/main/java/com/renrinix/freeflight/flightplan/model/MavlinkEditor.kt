/*
 * Collects flight-plan points of interest, waypoints and actions as MAVLink mission items in an
 * ARMavlinkFileGenerator, then writes them all to the given path in commit. saveWayPoint inserts a
 * speed-change item when the waypoint's speed differs from the last one written, plus a view-mode
 * item chosen from the previous waypoint's POI or continue flag. writeViewMode drops items that
 * repeat the last mode and POI. Actions are built against the most recently saved waypoint, so
 * each waypoint must be saved before its actions. commit disposes the generator, so it is the
 * editor's last call.
 */
package com.renrinix.freeflight.flightplan.model

import com.renrinix.arsdk.armavlink.ARMavlinkException
import com.renrinix.arsdk.armavlink.ARMavlinkFileGenerator
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.arsdk.armavlink.MAV_VIEW_MODE_TYPE
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.map.model.FlightPlanPoi

class MavlinkEditor @Throws(ARMavlinkException::class) constructor(private val mMavlinkFilePath: String) : ISavedPlanEditor {

    /**
     * Holds mission items in the order the save methods add them; commit disposes it.
     */
    private val mavlinkFileGenerator: ARMavlinkFileGenerator
    private var previousWayPoint: FlightPlanWayPoint? = null
    private var previousViewMode: MAV_VIEW_MODE_TYPE? = null
    private var previousPoi: FlightPlanPoi? = null
    /**
     * -1 means no speed has been written yet, so a first waypoint with any other speed, e.g. 5f,
     * always gets a speed command.
     */
    private var currentSpeed = -1f

    init {
        mavlinkFileGenerator = ARMavlinkFileGenerator()
    }

    override fun saveGeneralInfo(generalInfo: SavedPlanGeneralInfo) {
        throw UnsupportedOperationException("Can't save savePlanItem to mavlink file")
    }

    override fun saveMapInfo(mapInfo: SavedPlanMapInfo) {
        throw UnsupportedOperationException("Can't save mapInfo to mavlink file")
    }

    override fun savePois(poiList: List<FlightPlanPoi>) {
        for (poi in poiList) {
            mavlinkFileGenerator.addMissionItem(poi.createMissionItem())
        }
    }

    override fun saveWayPoint(wayPoint: FlightPlanWayPoint) {
        //if speed not match then add speed command
        val wayPointSpeed = wayPoint.speed
        // Speeds 5, 5, 8 on three waypoints give speed commands only before the first and the
        // third.
        if (wayPointSpeed != currentSpeed) {
            currentSpeed = wayPointSpeed
            addSpeedCommand(currentSpeed)
        }

        // When the previous waypoint had a POI, the camera keeps looking at that POI (ROI mode)
        // while flying to this waypoint.
        if (previousWayPoint != null && previousWayPoint!!.poi != null) {
            //if previous waypoint is roi then set previous viewmode otherwise set absolute or continue
            writeViewMode(MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ROI, previousWayPoint!!.poi)

            //if current waypoint has no poi then go to the wpt with roi viewmode, then set absolute or continue viewmode
            if (wayPoint.poi == null) {
                mavlinkFileGenerator.addMissionItem(wayPoint.createMissionItem())
                writeViewMode(getMavlinkViewMode(wayPoint.isContinueMode), null)
            }

        } else {
            // Without a previous POI, the mode follows the previous waypoint's continue flag; the
            // first waypoint always gets ABSOLUTE.
            this.writeViewMode(getMavlinkViewMode(previousWayPoint != null && previousWayPoint!!.isContinueMode), null)
        }

        mavlinkFileGenerator.addMissionItem(wayPoint.createMissionItem())

        // Read by the next saveWayPoint call and by saveActions.
        previousWayPoint = wayPoint
    }


    override fun saveActions(actions: List<FlightPlanAction>) {
        for (action in actions) {
            // previousWayPoint is null if no waypoint has been saved yet.
            mavlinkFileGenerator.addMissionItem(action.createMissionItem(previousWayPoint))
        }
    }

    override fun commit(): Boolean {
        mavlinkFileGenerator.CreateMavlinkFile(mMavlinkFilePath)
        mavlinkFileGenerator.dispose()
        // A file that could not be written throws from CreateMavlinkFile.
        return true
    }

    private fun addSpeedCommand(speed: Float) {
        mavlinkFileGenerator.addMissionItem(ARMavlinkMissionItem.CreateMavlinkChangeSpeedMissionItem(0, speed, -1f))
    }

    private fun writeViewMode(viewMode: MAV_VIEW_MODE_TYPE, poi: FlightPlanPoi?) {
        // Skipped when both the mode and the POI (compared with equals) match the last emitted
        // view mode.
        if (previousViewMode != viewMode || previousPoi != poi) {
            // A POI index of -1 is passed when no POI applies.
            mavlinkFileGenerator.addMissionItem(ARMavlinkMissionItem.CreateMavlinkSetViewMode(viewMode, poi?.index ?: -1))

            previousViewMode = viewMode;
            previousPoi = poi
        }
    }

    private fun getMavlinkViewMode(isContinue: Boolean): MAV_VIEW_MODE_TYPE {
        return if (isContinue)
            MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_CONTINUE
        else
            MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ABSOLUTE

    }
}

package com.renrinix.freeflight.flightplan.model.history

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint

/**
 * Flight Plan Waypoint Actions Record Abstract Class
 */
abstract class WayPointRecord(
        wayPoint: FlightPlanWayPoint,
        protected val listener: WayPointRecordInterface,
        protected val recordType: WayPointRecordType)

    : IRecordable {

    /**
     * Fixed for the record's life. Merges test it by identity, not equality.
     */
    val wayPoint: FlightPlanWayPoint

    /**
     * Edition Record Type
     * This value is used by listener to
     * identify the kind of action performed
     * by the user on the flight plan Waypoint.
     */
    enum class WayPointRecordType {
        /**
         * ADD/REMOVE and BUCKLE/UNBUCKLE are inverse pairs that undo sends to the listener.
         * LANDING_MODE has no stored value in ModifyWayPointRecord.
         */
        WAYPOINT_ADD,
        WAYPOINT_REMOVE,
        WAYPOINT_ALTITUDE,
        WAYPOINT_LATLON,
        WAYPOINT_SPEED,
        WAYPOINT_YAW,
        WAYPOINT_CONTINUE_MODE,
        WAYPOINT_POI,
        WAYPOINT_LANDING_MODE,
        WAYPOINT_BUCKLE,
        WAYPOINT_UNBUCKLE;
    }

    /**
     * Interface implemented by any object
     * interested in recording Waypoint actions
     * performed by the user.
     */
    interface WayPointRecordInterface {
        /**
         * Fired when a waypoint property is updated.
         *
         * @param wayPoint   wayPoint updated.
         * @param modifyType property that has been modified by the action.
         */
        fun onWayPointUpdate(wayPoint: FlightPlanWayPoint, modifyType: WayPointRecordType)
    }

    init {
        this.wayPoint = wayPoint
    }
}

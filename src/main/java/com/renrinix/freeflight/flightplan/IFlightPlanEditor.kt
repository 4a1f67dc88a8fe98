/*
 * Declares the editing operations on a flight plan. Waypoints and points of interest are addressed
 * by integer index, and both add methods return the new index. Each waypoint can be given an
 * altitude, speed and yaw, and waypoints can be linked to points of interest. A buckled state is
 * set by buckle with a waypoint, cleared by unbuckle, and checked with isBuckled.
 */
package com.renrinix.freeflight.flightplan

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.map.model.FlightPlanPoi

interface IFlightPlanEditor {

    /**
     * Returns the new indexInPlan
     */
    fun addWayPoint(wayPoint: FlightPlanWayPoint, isSelected: Boolean): Int
    fun removeWayPoint(wayPointIndex: Int)
    fun updateWayPointIndex(wayPointIndex: Int)
    fun onWayPointMoved(wayPointIndex: Int, position: LatLng)
    fun updateWayPointAltitude(wayPointIndex: Int, altitude: Float)
    fun updateWayPointSpeed(wayPointIndex: Int, speed: Float)

    /**
     * Returns the new indexInPlan
     */
    fun addPoi(poi: FlightPlanPoi, isSelected: Boolean): Int
    fun removePoi(poiIndex: Int)
    fun onPoiMoved(poiIndex: Int, position: LatLng)
    fun updateYaw(wayPointIndex: Int, yaw: Float)
    fun updatePoiAltitude(poiIndex: Int, altitude: Float)

    fun buckle(bucklingWayPoint: FlightPlanWayPoint)
    fun unbuckle()

    /**
     * A link is identified by its pair of waypoint and point-of-interest indexes.
     */
    fun addWayPointToPoi(wayPointIndex: Int, poiIndex: Int)
    fun removeWayPointFromPoi(wayPointIndex: Int, poiIndex: Int)

    fun clear()

    fun isBuckled(): Boolean
}

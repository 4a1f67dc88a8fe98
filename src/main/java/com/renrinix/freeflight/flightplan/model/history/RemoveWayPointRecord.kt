/*
 * Records removal of a flight plan waypoint and holds the waypoint object itself; undo reports it
 * to the listener as WAYPOINT_ADD, and redo reports WAYPOINT_REMOVE.
 */
package com.renrinix.freeflight.flightplan.model.history

import com.renrinix.freeflight.flightplan.model.history.WayPointRecord.WayPointRecordInterface
import com.renrinix.freeflight.flightplan.model.history.WayPointRecord.WayPointRecordType.*
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint

/**
 * Waypoint Removal Record Class
 */
class RemoveWayPointRecord(wayPoint: FlightPlanWayPoint, listener: WayPointRecordInterface)

    : WayPointRecord(wayPoint, listener, WAYPOINT_REMOVE) {

    override fun undo() = listener.onWayPointUpdate(wayPoint, WAYPOINT_ADD)

    override fun redo() = listener.onWayPointUpdate(wayPoint, WAYPOINT_REMOVE)

    @Throws(UnsupportedOperationException::class)
    override fun merge(other: IRecordable): IRecordable? {
        if (other is AddWayPointRecord) {
            // Identity is compared, not equality, so an add of an equal but distinct waypoint
            // still throws; only the same instance yields null.
            val otherWp = other.wayPoint; if (wayPoint === otherWp) {
            return null
                }
        }
        throw UnsupportedOperationException()
    }
}

/*
 * Records unbuckling of a flight plan waypoint: undo reports WAYPOINT_BUCKLE to the listener, and
 * redo reports WAYPOINT_UNBUCKLE.
 */
package com.renrinix.freeflight.flightplan.model.history

import com.renrinix.freeflight.flightplan.model.history.WayPointRecord.WayPointRecordInterface
import com.renrinix.freeflight.flightplan.model.history.WayPointRecord.WayPointRecordType.*
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint

/**
 * Waypoint Unbuckle Record Class
 */
class UnbuckleWayPointRecord(wayPoint: FlightPlanWayPoint, listener: WayPointRecordInterface)

    : WayPointRecord(wayPoint, listener, WAYPOINT_UNBUCKLE) {

    override fun undo() = listener.onWayPointUpdate(wayPoint, WAYPOINT_BUCKLE)

    override fun redo() = listener.onWayPointUpdate(wayPoint, WAYPOINT_UNBUCKLE)

    @Throws(UnsupportedOperationException::class)
    override fun merge(other: IRecordable): IRecordable? {
        // Unlike the removal records, any BuckleWayPointRecord is accepted and yields null,
        // whatever waypoint it holds; every other record throws.
        if (other !is BuckleWayPointRecord) {
            throw UnsupportedOperationException()
        }
        return null
    }
}

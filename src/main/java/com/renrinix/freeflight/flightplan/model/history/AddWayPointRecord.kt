/*
 * Records adding a flight-plan way point; undo and redo ask the listener to remove or re-add that
 * same way point instead of editing the plan directly.
 */
package com.renrinix.freeflight.flightplan.model.history

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint

class AddWayPointRecord : WayPointRecord {
    override fun undo() {
        listener.onWayPointUpdate(wayPoint, WayPointRecordType.WAYPOINT_REMOVE);
    }

    override fun redo() {
        listener.onWayPointUpdate(wayPoint, WayPointRecordType.WAYPOINT_ADD);
    }

    override fun merge(other: IRecordable): IRecordable? {
        // An add followed by the removal of the same way point cancels out
        if (other !is RemoveWayPointRecord || wayPoint !== other.wayPoint) {
            // Other records, or a removal of a different way point, cannot merge and throw.
            throw UnsupportedOperationException()
        }
        return null
    }

    constructor(
        wayPoint: FlightPlanWayPoint,
        listener: WayPointRecordInterface
    ) : super(wayPoint, listener, WayPointRecordType.WAYPOINT_ADD)
}

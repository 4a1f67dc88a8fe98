/*
 * Records buckling a way point; undo asks the listener to unbuckle it and redo to buckle it again.
 */
package com.renrinix.freeflight.flightplan.model.history

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint

class BuckleWayPointRecord : WayPointRecord {
    override fun undo() {
        listener.onWayPointUpdate(wayPoint, WayPointRecordType.WAYPOINT_UNBUCKLE);
    }

    override fun redo() {
        listener.onWayPointUpdate(wayPoint, WayPointRecordType.WAYPOINT_BUCKLE);
    }

    override fun merge(other: IRecordable): IRecordable? {
        // Merging with any unbuckle record cancels both, so null is returned; any other record
        // type throws.
        if (other !is UnbuckleWayPointRecord) {
            throw UnsupportedOperationException()
        }
        return null;
    }

    constructor(
        wayPoint: FlightPlanWayPoint,
        listener: WayPointRecordInterface
    ) : super(wayPoint, listener, WayPointRecordType.WAYPOINT_BUCKLE)

}

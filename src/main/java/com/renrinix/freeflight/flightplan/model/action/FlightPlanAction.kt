/*
 * Base type for flight-plan actions that become MAVLink mission items and JSON. By default the
 * waypoint given to createMissionItem is ignored and the parameterless version is used, and each
 * action shown here writes its type name under ACTION_TYPE.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.commons.interfaces.IJsonAble
import com.renrinix.freeflight.commons.interfaces.IMavlinkAble
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener

abstract class FlightPlanAction : IJsonAble, IMavlinkAble {
    open fun createMissionItem(wayPoint: FlightPlanWayPoint?): ARMavlinkMissionItem? {
        return createMissionItem()
    }

    abstract fun onActionFound(listener: IOnFlightPlanActionFoundListener)

    companion object {
        const val ACTION_TYPE = "type"
    }
}

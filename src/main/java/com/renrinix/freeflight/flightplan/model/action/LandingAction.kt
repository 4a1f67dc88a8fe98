/*
 * Makes landing a flight-plan step. Its mission item needs a waypoint: createMissionItem(wayPoint)
 * builds a land item from the waypoint's position, altitude and yaw, or from zeros when the
 * waypoint is null, while the parameterless version throws. It has no parameters, so JSON holds
 * only its type and both init methods do nothing.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener

import org.json.JSONObject

class LandingAction : FlightPlanAction() {
    public override fun onActionFound(listener: IOnFlightPlanActionFoundListener) {
        listener.onLandingActionFound(this)
    }

    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
    }

    override fun createMissionItem(wayPoint: FlightPlanWayPoint?): ARMavlinkMissionItem {
        var missionItem: ARMavlinkMissionItem
        if (wayPoint == null) {
            missionItem = ARMavlinkMissionItem.CreateMavlinkLandMissionItem(0f, 0f, 0f, 0f)
        } else {
            val latLng = wayPoint.latLng
            // Yaw is sent as 360 minus the waypoint yaw, so 90 becomes 270; latitude and longitude
            // are narrowed from Double to Float.
            missionItem = ARMavlinkMissionItem.CreateMavlinkLandMissionItem(
                latLng.latitude.toFloat(),
                latLng.longitude.toFloat(),
                wayPoint.altitude,
                360 - wayPoint.yaw
            )
        }
        return missionItem
    }

    public override fun createMissionItem(): ARMavlinkMissionItem {
        throw UnsupportedOperationException("Please use createMissionItem(TapModeWayPoint previousWayPoint) function")
    }

    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(ACTION_TYPE, TYPE)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
    }

    override fun equals(other: Any?): Boolean {
        // Equality is by identity only, so two landing actions never compare equal, and the
        // inherited identity hashCode stays consistent with it.
        return this === other
    }

    override fun toString(): String {
        return TYPE
    }

    companion object {
        /**
         * Type constant
         */
        const val TYPE = "Landing"
    }
}

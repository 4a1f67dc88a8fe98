/*
 * Represents the take-off step of a flight plan. It stores no parameters, so its JSON holds only
 * the type tag, and both init methods leave the object unchanged. Its mission item takes latitude,
 * longitude, altitude and heading from the way point it is given, or is all zeros when there is
 * none.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener
import org.json.JSONObject

class TakeOffAction : FlightPlanAction() {
    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put("type", TYPE)
    }

    override fun createMissionItem(): ARMavlinkMissionItem {
        // The no-argument form always throws, so callers must use the overload that receives the
        // way point.
        throw UnsupportedOperationException("Please use createMissionItem(TapModeWayPoint previousWayPoint) function")
    }

    override fun createMissionItem(wayPoint: FlightPlanWayPoint?): ARMavlinkMissionItem {
        return if (wayPoint == null) {
            // With no way point, every take-off parameter is 0.
            ARMavlinkMissionItem.CreateMavlinkTakeoffMissionItem(0f, 0f, 0f, 0f, 0f)
        } else {
            ARMavlinkMissionItem.CreateMavlinkTakeoffMissionItem(
                wayPoint.latLng.latitude.toFloat(),
                wayPoint.latLng.longitude.toFloat(),
                wayPoint.altitude,
                360f - wayPoint.yaw,
                0f
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        // Nothing to do
    }

    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
        // Nothing to do
    }

    override fun onActionFound(listener: IOnFlightPlanActionFoundListener) {
        listener.onTakeOffActionFound(this)
    }

    override fun toString(): String {
        return TYPE
    }

    companion object {
        const val TYPE = "TakeOff"
    }
}

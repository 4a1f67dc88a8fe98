/*
 * Stops video recording as a flight-plan step. It has no parameters: the mission item comes from a
 * no-argument factory, JSON holds only its type name, and both init methods leave the object
 * unchanged. Equality is by identity, so two separate stop actions never compare equal.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener

import org.json.JSONObject

class StopVideoCaptureAction : FlightPlanAction() {
    public override fun onActionFound(listener: IOnFlightPlanActionFoundListener) {
        listener.onStopVideoActionFound(this)
    }

    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
    }

    override fun createMissionItem(): ARMavlinkMissionItem {
        return ARMavlinkMissionItem.CreateMavlinkVideoStopCaptureMissionItem()
    }

    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(ACTION_TYPE, TYPE)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
    }

    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun toString(): String {
        return TYPE
    }

    companion object {
        /**
         * Type constant
         */
        const val TYPE = "VideoStopCapture"
    }
}

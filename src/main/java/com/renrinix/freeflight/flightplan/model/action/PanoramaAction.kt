/*
 * Describes a panorama turn by its horizontal angle and speed and converts it to and from a
 * MAVLink panorama mission item and a JSON object. The angle and speed are passed to the factory
 * as its first and third arguments, with 0 for the second and fourth, and initWithMissionItem
 * reads them back from param1 and param3. JSON stores them under "angle" and "speed" next to the
 * type name. equals and hashCode cover both values, so two panoramas with the same angle and speed
 * match.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener

import org.json.JSONObject

class PanoramaAction(
    var horizontalAngle: Float = 0f,
    var horizontalSpeed: Float = 0f
) : FlightPlanAction() {
    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(ACTION_TYPE, TYPE)
        jsonData.put(ANGLE, horizontalAngle)
        jsonData.put(SPEED, horizontalSpeed)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        // Both keys must be present or getDouble throws; if only the speed is missing, the angle
        // has already been overwritten when the exception is raised.
        horizontalAngle = jsonData.getDouble(ANGLE).toFloat()
        horizontalSpeed = jsonData.getDouble(SPEED).toFloat()
    }

    override fun createMissionItem(): ARMavlinkMissionItem {
        return ARMavlinkMissionItem.CreateMavlinkCreatePanoramaMissionItem(
            horizontalAngle,
            0f,
            horizontalSpeed,
            0f
        )
    }

    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
        this.horizontalAngle = missionItem.param1
        this.horizontalSpeed = missionItem.param3
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as PanoramaAction
        return (java.lang.Float.compare(
            that.horizontalAngle,
            horizontalAngle
        ) == 0 && java.lang.Float.compare(that.horizontalSpeed, horizontalSpeed) == 0)
    }

    override fun hashCode(): Int {
        // Worked example: angle 0 and speed 0 give 31*0+0 = 0, and -0f also maps to 0 through the
        // explicit zero check.
        var result = if (horizontalAngle != 0f) java.lang.Float.floatToIntBits(horizontalAngle) else 0
        result = 31 * result + if (horizontalSpeed != 0f) java.lang.Float.floatToIntBits(
            horizontalSpeed
        ) else 0
        return result
    }

    override fun toString(): String =
        "Panorama{Angle=$horizontalAngle, Speed=$horizontalSpeed}"

    public override fun onActionFound(listener: IOnFlightPlanActionFoundListener) {
        listener.onPanoramaActionFound(this)
    }

    companion object {
        private const val ANGLE = "angle"
        private const val SPEED = "speed"

        /**
         * Type constant
         */
        const val TYPE = "Panorama"
    }
}

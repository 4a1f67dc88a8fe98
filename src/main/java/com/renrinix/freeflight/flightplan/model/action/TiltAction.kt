/*
 * Represents a flight-plan step that tilts the camera vertically to a target angle at a given
 * panorama speed. The two values round-trip through JSON under the keys "angle" and "speed". They
 * also round-trip through a panorama mission item, where they sit in param2 and param4 and the
 * other two parameters are 0. Equality and hashing compare only these two floats.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener
import org.json.JSONObject

class TiltAction : FlightPlanAction {
    /**
     * Target vertical angle, 0 until it is set by a constructor or an init method.
     */
    var verticalAngle: Float = 0f
    private var mVerticalSpeed: Float = 0f

    /**
     * @return the vertical panorama speed parameter
     */
    /**
     * @param VerticalSpeed the panorama vertical speed
     */
    var verticalSpeed: Float
        get() = mVerticalSpeed
        set(VerticalSpeed) {
            mVerticalSpeed = VerticalSpeed
        }

    /**
     * Leaves both values at 0, for use before initWithJsonObject or initWithMissionItem fills them
     * in.
     */
    constructor()

    /**
     * Constructor
     * @param angle the target vertical angle
     * @param speed the panorama vertical speed
     */
    constructor(angle: Float, speed: Float) {
        this.verticalAngle = angle
        mVerticalSpeed = speed
    }

    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put("type", TYPE)
        // The floats are widened to doubles for JSON and narrowed back in initWithJsonObject.
        jsonData.put(ANGLE, verticalAngle.toDouble())
        jsonData.put(SPEED, mVerticalSpeed.toDouble())
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        // org.json's getDouble throws JSONException when a key is missing or is not a number, so
        // partial data fails here rather than defaulting to 0.
        verticalAngle = jsonData.getDouble(ANGLE).toFloat()
        mVerticalSpeed = jsonData.getDouble(SPEED).toFloat()
    }

    override fun createMissionItem(): ARMavlinkMissionItem {
        // The angle goes in param2 and the speed in param4, the same slots initWithMissionItem
        // reads back.
        return ARMavlinkMissionItem.CreateMavlinkCreatePanoramaMissionItem(0f, verticalAngle, 0f, mVerticalSpeed)
    }

    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
        verticalAngle = missionItem.param2
        mVerticalSpeed = missionItem.param4
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only objects of exactly the same class can be equal, so a subclass instance never equals
        // a TiltAction.
        if (other == null || javaClass != other.javaClass) return false

        val that = other as TiltAction
        return verticalAngle.compareTo(that.verticalAngle) == 0 && mVerticalSpeed.compareTo(that.mVerticalSpeed) == 0
    }

    override fun hashCode(): Int {
        // A zero angle or speed contributes 0; any other value contributes its float bit pattern,
        // combined with the usual 31 multiplier.
        var result = if (verticalAngle != +0.0f) java.lang.Float.floatToIntBits(verticalAngle) else 0
        result = 31 * result + if (mVerticalSpeed != +0.0f) java.lang.Float.floatToIntBits(mVerticalSpeed) else 0
        return result
    }

    override fun toString(): String {
        return "Tilt{VerticalAngle=$verticalAngle, VerticalSpeed=$mVerticalSpeed}"
    }

    override fun onActionFound(listener: IOnFlightPlanActionFoundListener) {
        listener.onTiltActionFound(this)
    }

    companion object {
        const val TYPE = "Tilt"

        private const val ANGLE = "angle"
        private const val SPEED = "speed"
    }
}

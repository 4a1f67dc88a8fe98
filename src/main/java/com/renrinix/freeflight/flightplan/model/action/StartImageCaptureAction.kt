/*
 * Starts periodic photo capture as a flight-plan step, described by a period, a resolution and a
 * picture count. The values go to a MAVLink start-capture mission item as period, count converted
 * to Float, and resolution, and come back from param1, param2 and param3. JSON uses the keys
 * period, resolution and nbOfPictures. equals and hashCode cover all three values.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener

import org.json.JSONObject

class StartImageCaptureAction(
    var period: Float = 0f,
    var resolution: Float = 0f
) : FlightPlanAction() {

    /**
     * Picture count; it is not a constructor parameter, so it stays 0 until set or loaded.
     */
    var nbOfPicture = 0

    public override fun onActionFound(listener: IOnFlightPlanActionFoundListener) {
        listener.onStartImageActionFound(this)
    }

    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(ACTION_TYPE, TYPE)
        jsonData.put(PERIOD, period)
        jsonData.put(RESOLUTION, resolution)
        jsonData.put(NB_OF_PICTURE, nbOfPicture)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        period = jsonData.getDouble(PERIOD).toFloat()
        resolution = jsonData.getDouble(RESOLUTION).toFloat()
        // getInt throws if nbOfPictures is absent, so JSON without that key cannot be loaded.
        nbOfPicture = jsonData.getInt(NB_OF_PICTURE)
    }

    override fun createMissionItem(): ARMavlinkMissionItem {
        return ARMavlinkMissionItem.CreateMavlinkImageStartCaptureMissionItem(
            period,
            nbOfPicture.toFloat(),
            resolution
        )
    }

    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
        this.period = missionItem.param1
        // The count arrives as a Float and toInt truncates toward zero, so 3.7 becomes 3.
        this.nbOfPicture = missionItem.param2.toInt()
        this.resolution = missionItem.param3
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as StartImageCaptureAction
        return (java.lang.Float.compare(
            that.period,
            period
        ) == 0 && nbOfPicture == that.nbOfPicture && java.lang.Float.compare(
            that.resolution,
            resolution
        ) == 0)
    }

    override fun hashCode(): Int {
        var result = if (period != 0f) java.lang.Float.floatToIntBits(period) else 0
        // Example: period 0, count 5 and resolution 0 give (31*0+5)*31+0 = 155.
        result = 31 * result + nbOfPicture
        result = 31 * result + if (resolution != 0f) java.lang.Float.floatToIntBits(resolution) else 0
        return result
    }

    override fun toString(): String = "ImageStartCapture{period=$period, resolution=$resolution}"

    companion object {
        private const val PERIOD = "period"
        private const val RESOLUTION = "resolution"
        private const val NB_OF_PICTURE = "nbOfPictures"

        /**
         * Type constant
         */
        const val TYPE = "ImageStartCapture"
    }
}

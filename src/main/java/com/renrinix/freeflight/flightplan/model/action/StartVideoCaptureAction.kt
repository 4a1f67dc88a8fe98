/*
 * Starts video recording as a flight-plan step, set by camera id, frame rate and resolution. The
 * values go to a MAVLink start-capture mission item as camera id, fps converted to Float, and
 * resolution, and come back from param1 to param3, with the first two truncated to Int. JSON uses
 * the keys cameraId, resolution and fps, and every key must be present when loading.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener

import org.json.JSONObject

class StartVideoCaptureAction : FlightPlanAction() {

    /**
     * Defaults apply until the action is loaded or set: camera 0, 30 fps and the resolution below.
     */
    var cameraId: Int = 0
    var fps = 30
    var resolution: Float = 2073600f

    public override fun onActionFound(listener: IOnFlightPlanActionFoundListener) {
        listener.onStartVideoActionFound(this)
    }

    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(ACTION_TYPE, TYPE)
        jsonData.put(CAMERAID, cameraId)
        jsonData.put(RESOLUTION, resolution)
        jsonData.put(FPS, fps)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        this.cameraId = jsonData.getInt(CAMERAID)
        this.resolution = jsonData.getDouble(RESOLUTION).toFloat()
        this.fps = jsonData.getInt(FPS)
    }

    override fun createMissionItem(): ARMavlinkMissionItem {
        return ARMavlinkMissionItem.CreateMavlinkVideoStartCaptureMissionItem(
            cameraId,
            fps.toFloat(),
            resolution
        )
    }

    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
        this.cameraId = missionItem.param1.toInt()
        // Truncation means a param2 of 29.97 would become 29 fps.
        this.fps = missionItem.param2.toInt()
        this.resolution = missionItem.param3
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as StartVideoCaptureAction
        if (cameraId != that.cameraId) return false
        if (fps != that.fps) return false
        return java.lang.Float.compare(that.resolution, resolution) == 0
    }

    override fun hashCode(): Int {
        // Example with the defaults: cameraId 0 and fps 30 give 31*0+30 = 30 before the resolution
        // bits are folded in as 30*31 plus their value.
        var result = cameraId
        result = 31 * result + fps
        result = 31 * result + if (resolution != 0f) java.lang.Float.floatToIntBits(resolution) else 0
        return result
    }

    override fun toString(): String = TYPE

    companion object {
        private const val CAMERAID = "cameraId"
        private const val RESOLUTION = "resolution"
        private const val FPS = "fps"

        /**
         * Type constant
         */
        const val TYPE = "VideoStartCapture"
    }
}

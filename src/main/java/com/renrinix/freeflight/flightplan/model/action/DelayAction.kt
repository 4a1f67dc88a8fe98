/*
 * Holds one delay value for a flight-plan step and converts it to and from a MAVLink delay mission
 * item and a JSON object under the "delay" key. Listeners reach it through onActionFound, which
 * calls their delay-specific callback.
 */
package com.renrinix.freeflight.flightplan.model.action

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.flightplan.timeline.IOnFlightPlanActionFoundListener

import org.json.JSONObject

class DelayAction(var delay: Float = 0f) : FlightPlanAction() {
    public override fun onActionFound(listener: IOnFlightPlanActionFoundListener) {
        listener.onDelayActionFound(this)
    }

    override fun createMissionItem(): ARMavlinkMissionItem = ARMavlinkMissionItem.CreateMavlinkDelay(delay)
    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
        this.delay = missionItem.param1
    }

    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(ACTION_TYPE, TYPE)
        jsonData.put(DELAY, delay)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        // getDouble throws if the key is missing; the stored number is read as a double and
        // narrowed back to Float.
        this.delay = jsonData.getDouble(DELAY).toFloat()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as DelayAction
        return java.lang.Float.compare(that.delay, delay) == 0
    }

    /**
     * 0f and -0f both hash to 0 here, while Float.compare in equals treats them as different, so
     * equal actions still get equal hashes.
     */
    override fun hashCode(): Int = if (delay != 0f) java.lang.Float.floatToIntBits(delay) else 0

    override fun toString(): String = "Delay{delay=$delay}"

    companion object {
        private const val DELAY = "delay"

        /**
         * Type constant
         */
        const val TYPE = "Delay"
    }
}

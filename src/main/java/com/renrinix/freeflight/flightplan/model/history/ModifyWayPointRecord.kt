/*
 * Records one property change on a flight plan waypoint for the edit history. The prior value
 * comes from the caller or is read from the waypoint when the record is built. Undo and redo both
 * pass their stored value to updateWayPoint, which writes it into the property chosen by the
 * record type and then notifies the listener. merge folds a later edit of the same property on the
 * same waypoint into this record.
 */
package com.renrinix.freeflight.flightplan.model.history

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.flightplan.model.history.WayPointRecord.WayPointRecordInterface
import com.renrinix.freeflight.flightplan.model.history.WayPointRecord.WayPointRecordType
import com.renrinix.freeflight.flightplan.model.history.WayPointRecord.WayPointRecordType.*
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.map.model.FlightPlanPoi

class ModifyWayPointRecord(
        wayPoint: FlightPlanWayPoint,
        listener: WayPointRecordInterface,
        modifyType: WayPointRecordType,
        oldValue: Any? = null,
        newValue: Any? = null)

    : WayPointRecord(wayPoint, listener, modifyType) {

    private var oldValue: Any? = oldValue

    private var newValue: Any? = newValue

    init {
        // Without an explicit old value, capture the waypoint's current value for undo
        if (null == this.oldValue) {
            // Other record types store Unit here, and updateWayPoint skips them.
            this.oldValue = when (modifyType) {
                WAYPOINT_ALTITUDE -> wayPoint.altitude
                WAYPOINT_LATLON -> wayPoint.latLng
                WAYPOINT_SPEED -> wayPoint.speed
                WAYPOINT_YAW -> wayPoint.yaw
                WAYPOINT_POI -> wayPoint.poi
                WAYPOINT_CONTINUE_MODE -> wayPoint.isContinueMode
                else -> Unit
            }
        }
    }

    override fun undo() {
        updateWayPoint(oldValue)
    }

    override fun redo() {
        updateWayPoint(newValue)
    }

    private fun updateWayPoint(value: Any?) {
        when (recordType) {
            // Each cast needs the property's own type; only the POI branch accepts null.
            WAYPOINT_ALTITUDE -> wayPoint.altitude = value as Float
            WAYPOINT_LATLON -> wayPoint.latLng = value as LatLng
            WAYPOINT_SPEED -> wayPoint.speed = value as Float
            WAYPOINT_YAW -> wayPoint.yaw = value as Float
            WAYPOINT_POI -> wayPoint.poi = value as FlightPlanPoi?
            WAYPOINT_CONTINUE_MODE -> wayPoint.isContinueMode = value as Boolean
            else -> { }
        }
        listener.onWayPointUpdate(wayPoint, recordType)
    }

    override fun merge(other: IRecordable): IRecordable? {
        if (other is ModifyWayPointRecord && wayPoint === other.wayPoint && recordType == other.recordType) {
            // This record keeps its old value and takes the later new value, so altitude 10→20
            // then 20→30 becomes one record that undoes to 10 and redoes to 30.
            this.newValue = other.newValue
            return this
        } else {
            throw UnsupportedOperationException()
        }
    }
}

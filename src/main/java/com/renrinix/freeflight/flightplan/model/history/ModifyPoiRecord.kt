/*
 * Records an altitude or position change to a POI, holding the value before and after so undo and
 * redo can write either back and notify the listener.
 */
package com.renrinix.freeflight.flightplan.model.history

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.map.model.FlightPlanPoi

class ModifyPoiRecord : PoiRecord {

    private var oldValue: Any?
    private var newValue: Any?

    override fun undo() {
        updatePoi(oldValue)
    }

    override fun redo() {
        updatePoi(newValue)
    }

    /**
     * Casts to Float or LatLng by record type; other types leave the POI unchanged but still
     * notify.
     */
    private fun updatePoi(value: Any?) {
        when (recordType) {
            PoiRecordType.POI_ALTITUDE -> poi.altitude = value as Float
            PoiRecordType.POI_LATLON -> poi.latLng = value as LatLng
            else -> {}
        }
        listener.onPoiUpdate(poi, recordType)
    }

    override fun merge(other: IRecordable): IRecordable? {
        if (other is ModifyPoiRecord) {
            if (poi === other.poi && recordType == other.recordType) {
                // Keeps this record's old value and takes the later new value, so altitude 10→20
                // then 20→30 becomes one 10→30 step.
                newValue = other.newValue;
                return this
            }
        }
        throw UnsupportedOperationException()
    }

    constructor(
        poi: FlightPlanPoi,
        listener: PoiRecordInterface,
        modifyEnum: PoiRecordType,
        oldValue: Any? = null,
        newValue: Any?
    ) : super(poi, listener, modifyEnum) {
        this.oldValue = oldValue
        this.newValue = newValue
        // Without an explicit old value, capture the POI's current one
        if (this.oldValue == null) {
            // Other types store Unit, which updatePoi ignores.
            this.oldValue = when (modifyEnum) {
                PoiRecordType.POI_ALTITUDE -> poi.altitude
                PoiRecordType.POI_LATLON -> poi.latLng
                else -> Unit
            }
        }
    }
}

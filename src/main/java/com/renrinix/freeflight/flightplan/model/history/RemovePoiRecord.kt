/*
 * Records removal of a flight plan POI: undo asks the listener to add the POI back, and redo asks
 * it to remove the POI again.
 */
package com.renrinix.freeflight.flightplan.model.history

import com.renrinix.freeflight.map.model.FlightPlanPoi

/**
 * Flight Plan Poi Removal Record Class
 */
class RemovePoiRecord(poi: FlightPlanPoi, listener: PoiRecord.PoiRecordInterface)

    : PoiRecord(poi, listener, PoiRecord.PoiRecordType.POI_REMOVE) {

    override fun undo() = listener.onPoiUpdate(poi, PoiRecord.PoiRecordType.POI_ADD)

    override fun redo() = listener.onPoiUpdate(poi, PoiRecord.PoiRecordType.POI_REMOVE)

    @Throws(UnsupportedOperationException::class)
    override fun merge(other: IRecordable): IRecordable? {
        // merge returns null only for an AddPoiRecord holding this very POI instance; any other
        // record throws.
        if (other is AddPoiRecord) {
            val otherPoi = other.poi; if (poi === otherPoi) {
            return null
                }
        }
        throw UnsupportedOperationException()
    }
}

/*
 * Records adding a POI so it can be undone and redone by telling the listener to remove or re-add
 * it.
 */
package com.renrinix.freeflight.flightplan.model.history

import com.renrinix.freeflight.map.model.FlightPlanPoi

class AddPoiRecord : PoiRecord {
    override fun undo() {
        listener.onPoiUpdate(poi, PoiRecordType.POI_REMOVE);
    }

    override fun redo() {
        listener.onPoiUpdate(poi, PoiRecordType.POI_ADD);
    }

    override fun merge(other: IRecordable): IRecordable? {
        // An add followed by the removal of the same POI cancels out
        if (other !is RemovePoiRecord || poi !== other.poi) {
            // Anything other than removal of this same instance cannot merge and throws.
            throw UnsupportedOperationException()
        }
        return null
    }

    constructor(poi: FlightPlanPoi, listener: PoiRecordInterface) : super(poi, listener, PoiRecordType.POI_ADD)
}

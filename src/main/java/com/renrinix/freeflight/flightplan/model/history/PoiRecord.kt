package com.renrinix.freeflight.flightplan.model.history

import com.renrinix.freeflight.map.model.FlightPlanPoi

/**
 * Flight Plan Poi Actions Record Abstract Class
 */
abstract class PoiRecord(
        poi: FlightPlanPoi,
        protected val listener: PoiRecordInterface,
        protected val recordType: PoiRecordType)

    : IRecordable {

    /**
     * Fixed at construction. Subclasses compare it by identity when merging.
     */
    val poi: FlightPlanPoi

    /**
     * Edition Record Type
     * This value is used by listener to
     * identify the kind of action performed
     * by the user on the flight plan Poi.
     */
    enum class PoiRecordType {
        /**
         * ADD and REMOVE are also sent by undo and redo to ask the listener to restore or drop the
         * Poi.
         */
        POI_ADD,
        POI_REMOVE,
        POI_ALTITUDE,
        POI_LATLON
    }

    /**
     * Interface implemented by any object
     * interested in recording Poi actions
     * performed by the user.
     */
    interface PoiRecordInterface {
        /**
         * Fired when a Poi property is updated.
         *
         * @param poi        poi updated.
         * @param modifyEnum property that has been modified by the action.
         */
        fun onPoiUpdate(poi: FlightPlanPoi, modifyEnum: PoiRecordType)
    }

    init {
        this.poi = poi
    }
}

/*
 * FlightPlanComponent pairs one component kind, limited by the Type IntDef to the companion
 * constants, with a mutable boolean state that starts true. createComponentsMap returns a map
 * keyed by string that keeps insertion order.
 */
package com.renrinix.freeflight.flightplan

import android.annotation.SuppressLint
import android.support.annotation.IntDef
import kotlin.annotation.AnnotationRetention.SOURCE

class FlightPlanComponent(
        @Type val type: Int) {

    @Retention(SOURCE)
    @IntDef(UNKNOWN, GPS, CALIBRATION, FILE, TAKEOFF, WAYPOINT_BEYOND_GEOFENCE)
    annotation class Type

    companion object {

        /**
         * Used only as the map's initial capacity, and LinkedHashMap grows beyond it.
         */
        const val NB_COMPONENTS = 6

        const val UNKNOWN = -1
        const val GPS = 0
        const val CALIBRATION = 1
        const val FILE = 2
        const val TAKEOFF = 3
        const val WAYPOINT_BEYOND_GEOFENCE = 4

        /**
         * The lint suppression silences the SparseArray suggestion. Iteration follows the order in
         * which entries were put.
         */
        @SuppressLint("UseSparseArrays")
        fun createComponentsMap(): MutableMap<String, FlightPlanComponent> = LinkedHashMap(NB_COMPONENTS)
    }

    var state = true
}

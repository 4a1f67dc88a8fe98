/*
 * Groups the coordinate-string parsers behind companion functions, each returning a LatLng in
 * degrees. MGRS text goes through WorldWind's MGRSCoord. UTM and DMS text each use a new
 * UtmToLatLng or DmsToLatLng instance per call. Decimal "lat, lng" text is split and parsed in
 * this class.
 */
package com.renrinix.freeflight.util.coordinatesConverter

import com.google.android.gms.maps.model.LatLng
import gov.nasa.worldwind.geom.coords.MGRSCoord

class CoordinatesConverter {

    companion object {

        fun mgrsToLatLng(mgrs: String): LatLng {
            val coord = MGRSCoord.fromString(mgrs, null)

            return LatLng(
                coord.latitude.degrees,
                coord.longitude.degrees
            )
        }

        fun utmToLatLng(utm: String): LatLng {
            return UtmToLatLng().utmToLatLng(utm)
        }

        fun stringToLatLng(latLng: String): LatLng {
            val coordinates = latLng.split(",")
            // Input that is not exactly two comma-separated parts is rejected.
            if (coordinates.size != 2) {
                throw IllegalArgumentException("malformed LatLng string")
            }

            // Whitespace around each part is trimmed, so "48.85, 2.35" parses; a non-numeric part
            // throws NumberFormatException.
            return LatLng(
                coordinates[0].trim().toDouble(),
                coordinates[1].trim().toDouble()
            )
        }

        fun dmsToLatLng(dms: String): LatLng {
            return DmsToLatLng().dmsToLatLng(dms)
        }
    }
}

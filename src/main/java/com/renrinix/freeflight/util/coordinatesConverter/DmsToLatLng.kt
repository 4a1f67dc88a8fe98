/*
 * Parses a DMS string that has latitude first and longitude second, separated by exactly one
 * space, and converts each part to signed decimal degrees.
 */
package com.renrinix.freeflight.util.coordinatesConverter

import com.google.android.gms.maps.model.LatLng

class DmsToLatLng {

    fun dmsToLatLng(dms: String): LatLng {
        val coordinates = dms.split(" ")
        if (coordinates.size != 2) {
            throw IllegalArgumentException("malformed DMS string")
        }
        val latitude = convertCoordinate(coordinates[0], "N", "S")
        val longitude = convertCoordinate(coordinates[1], "E", "W")

        return LatLng(
            latitude,
            longitude
        )
    }

    private fun convertCoordinate(coordinate: String, positive: String, negative: String): Double {
        val sign: Double
        when {
            // The hemisphere letter may sit anywhere in the part and in either case; the positive
            // letter is checked first.
            coordinate.contains(positive, true) -> sign = 1.0
            coordinate.contains(negative, true) -> sign = -1.0
            else -> throw IllegalArgumentException("malformed DMS string")
        }
        val cleanCoordinate = coordinate.split("°", "'", "\"")

        // Example: 48°51'24"N splits into 48, 51, 24 and "N", giving 48 + 51/60 + 24/3600 ≈
        // 48.8567; the trailing letter piece is ignored.
        return sign * (cleanCoordinate[0].toDouble() + cleanCoordinate[1].toDouble() / 60 + cleanCoordinate[2].toDouble() / 3600)

    }
}

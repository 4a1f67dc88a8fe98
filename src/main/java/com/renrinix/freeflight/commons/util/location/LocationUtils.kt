/*
 * Helpers for map coordinates: a tolerant comparison of two LatLng values, range-checked LatLng
 * construction, wrapping a coordinate pair in an Android Location, and moving a negative rotation
 * into the positive range. No state is kept between calls.
 */
package com.renrinix.freeflight.commons.util.location

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.commons.extensions.equals

@Suppress("MemberVisibilityCanBePrivate")
object LocationUtils {
    private const val LOCATION_EPSILON = 1e-07
    private const val LAT_MIN = -90.0
    private const val LAT_MAX = 90.0
    private const val LNG_MIN = -180.0
    private const val LNG_MAX = 180.0
    const val INVALID_LOCATION = 500.0

    private fun isSameProvider(provider1: String?, provider2: String?): Boolean {
        return provider1 == provider2
    }

    /**
     * Two non-null points match when each coordinate agrees within LOCATION_EPSILON; if either is
     * null, the reference check is true only when both are null.
     */
    fun isSamePosition(first: LatLng?, second: LatLng?): Boolean =
        if (first != null && second != null) {
            first.latitude.equals(second.latitude, LOCATION_EPSILON) &&
                    first.longitude.equals(second.longitude, LOCATION_EPSILON)
        } else {
            first === second
        }

    fun latLngToLocation(latitude: Double, longitude: Double): Location = Location("").apply {
        setLatitude(latitude)
        setLongitude(longitude)
    }

    /**
     * Both bounds are inclusive, so (90.0, -180.0) yields a LatLng and latitude 90.0001 yields
     * null.
     */
    fun latLngFromValues(latitude: Double, longitude: Double): LatLng? =
        if (latitude in LAT_MIN..LAT_MAX && longitude in LNG_MIN..LNG_MAX) {
            LatLng(latitude, longitude)
        } else {
            null
        }

    /**
     * A single 360 is added, so -90 becomes 270.
     */
    fun getAbsRotation(rotation: Float): Float =
        if (rotation < 0) {
            rotation + 360
        } else {
            rotation
        }
}

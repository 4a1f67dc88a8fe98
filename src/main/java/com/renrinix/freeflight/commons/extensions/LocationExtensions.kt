package com.renrinix.freeflight.commons.extensions

import android.graphics.Point
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Return true if location is not null and represents a valid (Lat, Lng).
 */
fun Location?.isValid() = this?.let { LatLng(it.latitude, it.longitude).isValid() } ?: false

/**
 * Generate a LatLng representation of a valid (Lat, Lng) Location, otherwise return null.
 */
fun Location.toLatLng(): LatLng? = with(LatLng(latitude, longitude)) {
    // Invalid coordinates give null rather than a LatLng the caller would have to check again.
    if (this.isValid()) this else null
}

/**
 * Return the distance in pixels between two Points.
 */
fun Point.getDistanceTo(to: Point): Double {
    val dX = to.x - this.x
    val dY = to.y - this.y

    // Example: from (0, 0) to (3, 4) gives 5.0.
    return sqrt((dX * dX + dY * dY).toDouble())
}

/**
 * Return the angle in radians of two point from the x axis.
 */
fun Point.getAngleWith(to: Point): Double = atan2((to.y - this.y).toDouble(), (to.x - this.x).toDouble())

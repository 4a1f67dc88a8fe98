/*
 * Turns the cylinder geofence on at a given altitude, or off by switching to altitude mode with
 * the ceiling raised to its maximum.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.device.peripheral.Geofence

val Geofence.isActivated: Boolean
    get() = mode().value == Geofence.Mode.CYLINDER

fun Geofence.enableGeofence(altitude: Double) {
    mode().value = Geofence.Mode.CYLINDER
    maxAltitude().value = altitude
}

fun Geofence.disableGeofence() {
    mode().value = Geofence.Mode.ALTITUDE
    maxAltitude().value = maxAltitude().max
}

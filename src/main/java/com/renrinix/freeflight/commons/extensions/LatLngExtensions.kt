/*
 * Formats a LatLng as text in one of four coordinate systems chosen by a preference value. MGRS
 * and UTM come from WorldWind; degrees-minutes-seconds uses integer arithmetic. toString returns a
 * dash for null, invalid or unrecognised input.
 */
package com.renrinix.freeflight.commons.extensions

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.prefs.settings.InterfacePrefs

import gov.nasa.worldwind.geom.Angle
import gov.nasa.worldwind.geom.coords.MGRSCoord
import gov.nasa.worldwind.geom.coords.UTMCoord

import kotlin.math.abs
import kotlin.math.roundToInt

// coordinatesSystem: 0 = decimal degrees, 1 = MGRS, 2 = UTM, 3 = DMS
fun LatLng?.toString(coordinatesSystem: Int?): String {
    var formattedValue = "-"
    if (this == null || !this.isValid()) return formattedValue

    when (coordinatesSystem) {
        InterfacePrefs.COORDINATES_SYSTEM_LATLNG -> "${latitude}, ${longitude}"
        InterfacePrefs.COORDINATES_SYSTEM_MGRS -> toMGRS()
        InterfacePrefs.COORDINATES_SYSTEM_UTM -> toUTM()
        InterfacePrefs.COORDINATES_SYSTEM_DMS -> toDMS()
        else -> null
    }?.let {
        formattedValue = it
    }
    return formattedValue
}

// Convert LatLng to MGRS coordinates
fun LatLng.toMGRS(): String {
    return MGRSCoord.fromLatLon(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude)).toString()
}

// Convert LatLng to UTM coordinates
fun LatLng.toUTM(): String {
    return UTMCoord.fromLatLon(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude)).toString().formatUTMCoordString()
}

// Convert LatLng to DMS coordinates
fun LatLng.toDMS(): String {
    // Latitude
    val latdecimal= (latitude * 3600).roundToInt()
    // The value is rounded to whole arc-seconds before splitting, so carries propagate. For
    // example, 48.8584 becomes 175890 s, which gives 48°, then 51', then 30". Division truncates
    // toward zero, so abs turns negative parts positive and the sign becomes the hemisphere.
    val latdegrees= latdecimal / 3600
    val latminutes= abs((latdecimal % 3600) / 60)
    val latseconds= abs(latdecimal % 3600) % 60
    // The hemisphere follows the rounded value, so a latitude less than half a second south of
    // zero shows as N.
    val latitude_hemisphere = if (latdecimal >= 0) "N" else "S"

    //longitude
    val lngdecimal = (longitude * 3600).roundToInt()
    val lngdegrees = lngdecimal / 3600
    val lngminutes = abs((lngdecimal % 3600) / 60)
    val lngseconds = abs(lngdecimal % 3600) % 60
    val longitude_hemisphere = if (lngdecimal >= 0) "E" else "W"
    return "${abs(latdegrees)}°${latminutes}'${latseconds}\"$latitude_hemisphere ${abs(lngdegrees)}°${lngminutes}'${lngseconds}\"$longitude_hemisphere"
}

fun LatLng.isValid(): Boolean {
    // Latitude must be strictly inside ±90, so the poles are rejected. Longitude may equal 180 but
    // not -180.
    return abs(latitude) < 90 && longitude > -180.0 && longitude <= 180.0
}

private fun String.formatUTMCoordString(): String {
    val coordinates = split(" ")
    // The string is split on single spaces. Tokens 2 and 3 lose their last character and are
    // rounded, and tokens 0 and 1 are joined without a space.
    val easting = coordinates[2].dropLast(1).toDouble().roundToInt()
    val northing = coordinates[3].dropLast(1).toDouble().roundToInt()
    return "${coordinates[0]}${coordinates[1]} $easting $northing"
}

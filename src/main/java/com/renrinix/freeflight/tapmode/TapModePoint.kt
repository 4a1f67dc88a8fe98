/*
 * Holds one map coordinate plus an altitude and round-trips them through a JSON object under three
 * fixed keys. equals and hashCode both go by the coordinate and altitude, so matching points act
 * as the same key in sets and maps.
 */
package com.renrinix.freeflight.tapmode

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.commons.interfaces.IJsonAble
import org.json.JSONObject

data class TapModePoint(
        var latLng: LatLng,
        var altitude: Double) : IJsonAble {

    // IJsonAble
    // ----------------------------------------------------------------------------
    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(PROPERTY_LATITUDE, latLng.latitude)
        jsonData.put(PROPERTY_LONGITUDE, latLng.longitude)
        jsonData.put(PROPERTY_ALTITUDE, altitude)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        // Each missing key falls back to 0.0, so an empty object gives latitude 0, longitude 0 and
        // altitude 0 rather than failing.
        val latitude = if (jsonData.has(PROPERTY_LATITUDE)) jsonData.getDouble(PROPERTY_LATITUDE) else 0.0
        val longitude = if (jsonData.has(PROPERTY_LONGITUDE)) jsonData.getDouble(PROPERTY_LONGITUDE) else 0.0
        latLng = LatLng(latitude, longitude)
        altitude = if (jsonData.has(PROPERTY_ALTITUDE)) jsonData.getDouble(PROPERTY_ALTITUDE) else 0.0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false

        val point = other as? TapModePoint
        // Altitude is compared as a primitive double, so 0.0 and -0.0 count as equal; the hash
        // below maps both to 0 to stay consistent with this.
        return point != null && this.latLng == point.latLng && this.altitude == point.altitude
    }

    override fun hashCode(): Int {
        // zero altitude (including -0.0) contributes nothing to the hash
        val temp = if (altitude != 0.0) java.lang.Double.doubleToLongBits(altitude).toInt() else 0
        // The low 32 bits of the altitude's bit pattern are multiplied by 31 and added to the
        // coordinate's hash.
        return temp * 31 + latLng.hashCode()
    }

    override fun toString(): String {
        return "WayPoint{" +
                "latlng=" + latLng +
                ", altitude=" + altitude +
                '}'
    }

    companion object {
        private const val PROPERTY_LATITUDE = "latitude"
        private const val PROPERTY_LONGITUDE = "longitude"
        private const val PROPERTY_ALTITUDE = "altitude"
    }
}

/*
 * Holds one flight-plan point of interest and converts it to and from JSON and a MAVLink set-ROI
 * mission item. A new instance is filled either by a constructor, by initWithJsonObject or by
 * initWithMissionItem, and each fill sets only part of the state: index is never read from JSON or
 * from a mission item, and the mission item carries no colour. Equality matches coordinates within
 * a tolerance, so hashCode hashes only index, altitude and colour.
 */
package com.renrinix.freeflight.map.model

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.arsdk.armavlink.MAV_ROI
import com.renrinix.freeflight.commons.interfaces.IJsonAble
import com.renrinix.freeflight.commons.interfaces.IMavlinkAble
import org.json.JSONException
import org.json.JSONObject

class FlightPlanPoi : IJsonAble, IMavlinkAble {

    companion object {

        private const val PROPERTY_ALTITUDE = "altitude"
        private const val PROPERTY_COLOR = "color"
        private const val PROPERTY_LATITUDE = "latitude"
        private const val PROPERTY_LONGITUDE = "longitude"

        // Declare the FlightPlanPoi's colors
        val FLIGHTPLAN_POI_COLORS = intArrayOf(
            Color.rgb(184, 76, 69),
            Color.rgb(255, 61, 100),
            Color.rgb(205, 100, 76),
            Color.rgb(140, 48, 52),
            Color.rgb(255, 55, 100),
            Color.rgb(185, 83, 43),
            Color.rgb(156, 63, 72),
            Color.rgb(216, 83, 45),
            Color.rgb(255, 69, 68),
            Color.rgb(140, 80, 52),
            Color.rgb(240, 100, 55))

        init {
            java.util.Arrays.sort(FLIGHTPLAN_POI_COLORS)
        }

    }

    // Declare the FlightPlanPoi's fields
    var index: Int = 0
    var altitude: Float
    var color: Int
    var latLng: LatLng

    // Declare the constructor
    constructor() : this(0, 0.toFloat(), LatLng(0.0, 0.0))
    /**
     * The no-argument constructor delegates here with colour 0, which is fully transparent,
     * altitude 0 and coordinates 0,0.
     */
    constructor(color: Int, altitude: Float, latLng: LatLng) {
        this.latLng = latLng
        this.altitude = altitude
        this.color = color
    }

    @Throws(JSONException::class)
    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(FlightPlanPoi.PROPERTY_LATITUDE, this.latLng.latitude)
        jsonData.put(FlightPlanPoi.PROPERTY_LONGITUDE, this.latLng.longitude)
        jsonData.put(FlightPlanPoi.PROPERTY_ALTITUDE, this.altitude)
        jsonData.put(FlightPlanPoi.PROPERTY_COLOR, this.color)
    }

    @Throws(JSONException::class)
    override fun initWithJsonObject(jsonData: JSONObject) {
        // Each missing key falls back to a default: 0 for altitude and coordinates, and the first
        // sorted palette colour for colour. A key that holds the wrong type still throws
        // JSONException.
        this.altitude = (if (jsonData.has(FlightPlanPoi.PROPERTY_ALTITUDE))
            jsonData.getDouble(FlightPlanPoi.PROPERTY_ALTITUDE)
        else
            0.0).toFloat()
        this.color = if (jsonData.has(FlightPlanPoi.PROPERTY_COLOR))
            jsonData.getInt(FlightPlanPoi.PROPERTY_COLOR)
        else
            FLIGHTPLAN_POI_COLORS[0]
        val latitude = if (jsonData.has(FlightPlanPoi.PROPERTY_LATITUDE))
            jsonData.getDouble(FlightPlanPoi.PROPERTY_LATITUDE)
        else
            0.0
        val longitude = if (jsonData.has(FlightPlanPoi.PROPERTY_LONGITUDE))
            jsonData.getDouble(FlightPlanPoi.PROPERTY_LONGITUDE)
        else
            0.0
        this.latLng = LatLng(latitude, longitude)
    }

    override fun createMissionItem(): ARMavlinkMissionItem {
        // Latitude and longitude are narrowed to Float, which keeps about seven significant
        // digits, so 48.8566140 comes back as roughly 48.85661.
        return ARMavlinkMissionItem.CreateMavlinkSetROI(MAV_ROI.MAV_ROI_LOCATION, 0, this.index, this.latLng.latitude.toFloat(), this.latLng.longitude.toFloat(), this.altitude)
    }

    /**
     * Reads x as latitude, y as longitude and z as altitude, mirroring createMissionItem. The
     * colour and index keep their current values.
     */
    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
        this.altitude = missionItem.z
        this.latLng = LatLng(missionItem.x.toDouble(), missionItem.y.toDouble())
    }

    override fun equals(other: Any?): Boolean {
        // Altitude and colour must match exactly, but coordinates may differ by up to 0.0001
        // degrees each.
        var isEqual = this === other || (other is FlightPlanPoi && this.index == other.index && other.altitude == this.altitude
                && this.color == other.color && Math.abs(this.latLng.latitude - other.latLng.latitude) < 0.0001
                && Math.abs(this.latLng.longitude - other.latLng.longitude) < 0.0001)
        return isEqual
    }

    override fun hashCode(): Int {
        var result = this.index
        // 0.0f and -0.0f compare equal here and both hash to 0, which agrees with equals, where ==
        // also treats them as equal.
        result = 31 * result + if (this.altitude != 0.toFloat()) java.lang.Float.floatToIntBits(this.altitude) else 0
        result = 31 * result + this.color
        // The coordinates stay out: equals matches them within a tolerance, which no hash of
        // them can follow.
        return result
    }
}

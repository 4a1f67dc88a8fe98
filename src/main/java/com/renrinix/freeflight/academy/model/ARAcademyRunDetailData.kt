/*
 * Holds one row of numeric and boolean readings from an academy run, as mutable fields that start
 * at zero or false. Each field carries a @SerializedName key taken from the companion constants,
 * and generateFromJSON matches those same constants against a list of column names, so both ways
 * of filling an object share one set of keys. generateFromJSON builds an all-default object and
 * then overwrites only the fields whose names appear in the input.
 */
package com.renrinix.freeflight.academy.model

import com.google.gson.annotations.SerializedName

import org.json.JSONArray
import org.json.JSONException

/**
 * Every constructor parameter has a default, which gives the class a no-argument constructor;
 * generateFromJSON relies on it to start from an all-default object.
 */
class ARAcademyRunDetailData(
        

        @SerializedName(TIME_KEY)
        var time: Int = 0,

        @SerializedName(BATTERY_LEVEL_KEY)
        var batteryLevel: Int = 0,

        @SerializedName(CONTROLLER_GPS_LONGITUDE_KEY)
        var controllerGpsLongitude: Double = 0.0,

        @SerializedName(CONTROLLER_GPS_LATITUDE_KEY)
        var controllerGpsLatitude: Double = 0.0,

        @SerializedName(FLYING_STATE_KEY)
        var flyingState: Int = 0,

        @SerializedName(ALERT_STATE_KEY)
        var alertState: Int = 0,

        @SerializedName(WIFI_SIGNAL_KEY)
        var wifiSignal: Int = 0,

        @SerializedName(PRODUCT_GPS_AVAILABLE_KEY)
        var productGpsAvailable: Boolean = false,

        @SerializedName(PRODUCT_GPS_LONGITUDE_KEY)
        var productGpsLongitude: Double = 0.0,

        @SerializedName(PRODUCT_GPS_LATITUDE_KEY)
        var productGpsLatitude: Double = 0.0,

        @SerializedName(PRODUCT_GPS_POSITION_ERROR_KEY)
        var productGpsPositionError: Int = 0,

        @SerializedName(SPEED_VX_KEY)
        var speedVx: Double = 0.0,

        @SerializedName(SPEED_VY_KEY)
        var speedVy: Double = 0.0,

        @SerializedName(SPEED_VZ_KEY)
        var speedVz: Double = 0.0,

        @SerializedName(ANGLE_PHI_KEY)
        var anglePhi: Double = 0.0,

        @SerializedName(ANGLE_THETA_KEY)
        var angleTheta: Double = 0.0,

        @SerializedName(ANGLE_PSI_KEY)
        var anglePsi: Double = 0.0,

        @SerializedName(ALTITUDE_KEY)
        var altitude: Double = 0.0,

        @SerializedName(FLIP_TYPE_KEY)
        var flipType: Int = 0,

        @SerializedName(SPEED_KEY)
        var speed: Double = 0.0,

        @SerializedName(JUMP_TYPE_KEY)
        var jumpType: Int = 0) {

    // These strings are both the @SerializedName keys and the labels matched in generateFromJSON,
    // so changing one changes the field's key in both places.
    companion object {
        private const val SPEED_VX_KEY = "speed_vx"
        private const val SPEED_VY_KEY = "speed_vy"
        private const val SPEED_VZ_KEY = "speed_vz"
        private const val WIFI_SIGNAL_KEY = "wifi_signal"
        private const val CONTROLLER_GPS_LATITUDE_KEY = "controller_gps_latitude"
        private const val FLYING_STATE_KEY = "flying_state"
        private const val BATTERY_LEVEL_KEY = "battery_level"
        private const val ANGLE_PHI_KEY = "angle_phi"
        private const val ANGLE_PSI_KEY = "angle_psi"
        private const val ALERT_STATE_KEY = "alert_state"
        private const val PRODUCT_GPS_AVAILABLE_KEY = "product_gps_available"
        private const val TIME_KEY = "time"
        private const val PRODUCT_GPS_LATITUDE_KEY = "product_gps_latitude"
        private const val SPEED_KEY = "speed"
        private const val CONTROLLER_GPS_LONGITUDE_KEY = "controller_gps_longitude"
        private const val PRODUCT_GPS_LONGITUDE_KEY = "product_gps_longitude"
        private const val JUMP_TYPE_KEY = "jump_type"
        private const val PRODUCT_GPS_POSITION_ERROR_KEY = "product_gps_position_error"
        private const val FLIP_TYPE_KEY = "flip_type"
        private const val ANGLE_THETA_KEY = "angle_theta"
        private const val ALTITUDE_KEY = "altitude"

        // members holds the column names, data the values at the same indexes
        @JvmStatic
        @Throws(JSONException::class)
        fun generateFromJSON(members: JSONArray, data: JSONArray): ARAcademyRunDetailData{
            // Any field whose key is missing from members keeps this default, so a zero here can
            // mean either a real reading of zero or an absent column.
            val detail = ARAcademyRunDetailData()

            // The loop is bounded by members alone: if data has fewer entries, reading a missing
            // index throws JSONException, and any extra entries in data are never read.
            val totalCount = members.length()

            for(index in 0 until totalCount){
                // Names that match no constant pass through the when without effect, and a
                // repeated name overwrites the earlier value; for members
                // ["time","altitude","time"] and data [5, 12.5, 9] the result has time 9 and
                // altitude 12.5.
                when (members.getString(index)) {
                    // Each branch reads the value with the getter for the field's type, so a value
                    // that can't be read as that type throws JSONException out of the whole call
                    // and no partial object is returned.
                    TIME_KEY -> detail.time = data.getInt(index)
                    BATTERY_LEVEL_KEY -> detail.batteryLevel = data.getInt(index)
                    CONTROLLER_GPS_LONGITUDE_KEY -> detail.controllerGpsLongitude = data.getDouble(index)
                    CONTROLLER_GPS_LATITUDE_KEY -> detail.controllerGpsLatitude = data.getDouble(index)
                    FLYING_STATE_KEY -> detail.flyingState = data.getInt(index)
                    ALERT_STATE_KEY -> detail.alertState = data.getInt(index)
                    WIFI_SIGNAL_KEY -> detail.wifiSignal = data.getInt(index)
                    PRODUCT_GPS_AVAILABLE_KEY -> detail.productGpsAvailable = data.getBoolean(index)
                    PRODUCT_GPS_LONGITUDE_KEY -> detail.productGpsLongitude = data.getDouble(index)
                    PRODUCT_GPS_LATITUDE_KEY -> detail.productGpsLatitude = data.getDouble(index)
                    PRODUCT_GPS_POSITION_ERROR_KEY -> detail.productGpsPositionError = data.getInt(index)
                    SPEED_VX_KEY -> detail.speedVx = data.getDouble(index)
                    SPEED_VY_KEY -> detail.speedVy = data.getDouble(index)
                    SPEED_VZ_KEY -> detail.speedVz = data.getDouble(index)
                    ANGLE_PHI_KEY -> detail.anglePhi = data.getDouble(index)
                    ANGLE_THETA_KEY -> detail.angleTheta = data.getDouble(index)
                    ANGLE_PSI_KEY -> detail.anglePsi = data.getDouble(index)
                    ALTITUDE_KEY -> detail.altitude = data.getDouble(index)
                    FLIP_TYPE_KEY -> detail.flipType = data.getInt(index)
                    SPEED_KEY -> detail.speed = data.getDouble(index)
                    JUMP_TYPE_KEY -> detail.jumpType = data.getInt(index)
                }
            }

            // Each call builds and returns a new object.
            return detail
        }
    }
}

/*
 * Holds one academy run's metadata plus a list of per-row detail records, filled either by Gson
 * through the `@SerializedName` keys or by hand through `generateFromJson` using org.json. Both
 * paths share the same key constants, so renaming a constant changes the JSON name for both.
 * `generateFromJson` starts from an all-default instance and overwrites only the fields whose keys
 * carry a real value, then builds detail rows by pairing each row array with a shared header
 * array.
 */
package com.renrinix.freeflight.academy.model

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including
 * `runDetailsData`; copy is shallow, so a copy shares the same detail list instance.
 */
data class ARAcademyRunDetails(
    @SerializedName(VERSION_KEY)
    var version: String = "",

    @SerializedName(DATE_KEY)
    var date: String = "",

    @SerializedName(PRODUCT_ID_KEY)
    var productId: Int = 0,

    @SerializedName(SERIAL_NUMBER_KEY)
    var serialNumber: String = "",

    @SerializedName(PRODUCT_NAME_KEY)
    var productName: String = "",

    @SerializedName(UUID_KEY)
    var uuid: String = "",

    @SerializedName(FLIGHT_ID_KEY)
    var flightId: String = "",

    @SerializedName(CONTROLLER_MODEL_KEY)
    var controllerModel: String = "",

    @SerializedName(CONTROLLER_APPLICATION_KEY)
    var controllerApplication: String = "",

    @SerializedName(PRODUCT_ACCESSORY_KEY)
    var productAccessory: Int = 0,

    @SerializedName(PRODUCT_STYLE_KEY)
    var productStyle: Int = 0,

    @SerializedName(GPS_AVAILABLE_KEY)
    var gpsAvailable: Boolean = false,

    @SerializedName(GPS_LATITUDE_KEY)
    var gpsLatitude: Double = 0.0,

    @SerializedName(GPS_LONGITUDE_KEY)
    var gpsLongitude: Double = 0.0,

    @SerializedName(CRASH_KEY)
    var crash: Int = 0,

    @SerializedName(JUMP_KEY)
    var jump: Int = 0,

    @SerializedName(RUN_TIME_KEY)
    var runTime: Int = 0,

    @SerializedName(TOTAL_RUN_TIME_KEY)
    var totalRunTime: Int = 0,

    @SerializedName(HARDWARE_VERSION_KEY)
    var hardwareVersion: String = "",

    @SerializedName(SOFTWARE_VERSION_KEY)
    var softwareVersion: String = "",

    @SerializedName(DETAILS_DATA_KEY)
    protected var runDetailsData: MutableList<ARAcademyRunDetailData> = ArrayList()
) {

    // Returns the backing mutable list itself, typed as read-only, so rows added later to
    // `runDetailsData` are visible through this view.
    val detailsData: List<ARAcademyRunDetailData>
        get() = runDetailsData

    companion object {
        private const val VERSION_KEY = "version"
        private const val DATE_KEY = "date"
        private const val PRODUCT_ID_KEY = "product_id"
        private const val SERIAL_NUMBER_KEY = "serial_number"
        private const val PRODUCT_NAME_KEY = "product_name"
        private const val UUID_KEY = "uuid"
        private const val FLIGHT_ID_KEY = "flight_id"
        private const val CONTROLLER_MODEL_KEY = "controller_model"
        private const val CONTROLLER_APPLICATION_KEY = "controller_application"
        private const val PRODUCT_ACCESSORY_KEY = "product_accessory"
        private const val PRODUCT_STYLE_KEY = "product_style"
        private const val GPS_AVAILABLE_KEY = "gps_available"
        private const val GPS_LATITUDE_KEY = "gps_latitude"
        private const val GPS_LONGITUDE_KEY = "gps_longitude"
        private const val CRASH_KEY = "crash"
        private const val JUMP_KEY = "jump"
        private const val RUN_TIME_KEY = "run_time"
        private const val TOTAL_RUN_TIME_KEY = "total_run_time"
        private const val HARDWARE_VERSION_KEY = "hardware_version"
        private const val SOFTWARE_VERSION_KEY = "software_version"

        private const val DETAILS_DATA_KEY = "details_data"

        /**
         * Compared against the raw stored value, so a string field holding the literal text "null"
         * is treated like JSON null.
         */
        private const val JSON_NULL = "null"

        @JvmStatic
        @Throws(JSONException::class)
        fun generateFromJson(jsonObject: JSONObject): ARAcademyRunDetails {
            // Each skipped key leaves its constructor default: "" for strings, 0 for ints, false
            // for `gpsAvailable`, 0.0 for coordinates and an empty detail list. For example,
            // `{"crash": null, "jump": "null", "run_time": 42}` yields crash 0, jump 0 and runTime
            // 42.
            return ARAcademyRunDetails().apply {
                if (checkJsonValue(jsonObject, VERSION_KEY)) {
                    version = jsonObject.getString(VERSION_KEY)
                }
                if (checkJsonValue(jsonObject, DATE_KEY)) {
                    date = jsonObject.getString(DATE_KEY)
                }
                if (checkJsonValue(jsonObject, PRODUCT_ID_KEY)) {
                    productId = jsonObject.getInt(PRODUCT_ID_KEY)
                }
                if (checkJsonValue(jsonObject, SERIAL_NUMBER_KEY)) {
                    serialNumber = jsonObject.getString(SERIAL_NUMBER_KEY)
                }
                if (checkJsonValue(jsonObject, PRODUCT_NAME_KEY)) {
                    productName = jsonObject.getString(PRODUCT_NAME_KEY)
                }
                if (checkJsonValue(jsonObject, UUID_KEY)) {
                    uuid = jsonObject.getString(UUID_KEY)
                }
                if (checkJsonValue(jsonObject, FLIGHT_ID_KEY)) {
                    flightId = jsonObject.getString(FLIGHT_ID_KEY)
                }
                if (checkJsonValue(jsonObject, CONTROLLER_MODEL_KEY)) {
                    controllerModel = jsonObject.getString(CONTROLLER_MODEL_KEY)
                }
                if (checkJsonValue(jsonObject, CONTROLLER_APPLICATION_KEY)) {
                    controllerApplication = jsonObject.getString(CONTROLLER_APPLICATION_KEY)
                }
                if (checkJsonValue(jsonObject, PRODUCT_ACCESSORY_KEY)) {
                    productAccessory = jsonObject.getInt(PRODUCT_ACCESSORY_KEY)
                }
                if (checkJsonValue(jsonObject, PRODUCT_STYLE_KEY)) {
                    productStyle = jsonObject.getInt(PRODUCT_STYLE_KEY)
                }
                // `getBoolean` throws `JSONException` if the value cannot be read as a boolean,
                // and that exception leaves this method with no partial result returned.
                if (checkJsonValue(jsonObject, GPS_AVAILABLE_KEY)) {
                    gpsAvailable = jsonObject.getBoolean(GPS_AVAILABLE_KEY)
                }
                if (checkJsonValue(jsonObject, GPS_LATITUDE_KEY)) {
                    gpsLatitude = jsonObject.getDouble(GPS_LATITUDE_KEY)
                }
                if (checkJsonValue(jsonObject, GPS_LONGITUDE_KEY)) {
                    gpsLongitude = jsonObject.getDouble(GPS_LONGITUDE_KEY)
                }
                if (checkJsonValue(jsonObject, CRASH_KEY)) {
                    crash = jsonObject.getInt(CRASH_KEY)
                }
                if (checkJsonValue(jsonObject, JUMP_KEY)) {
                    jump = jsonObject.getInt(JUMP_KEY)
                }
                if (checkJsonValue(jsonObject, RUN_TIME_KEY)) {
                    runTime = jsonObject.getInt(RUN_TIME_KEY)
                }
                if (checkJsonValue(jsonObject, TOTAL_RUN_TIME_KEY)) {
                    totalRunTime = jsonObject.getInt(TOTAL_RUN_TIME_KEY)
                }
                if (checkJsonValue(jsonObject, HARDWARE_VERSION_KEY)) {
                    hardwareVersion = jsonObject.getString(HARDWARE_VERSION_KEY)
                }
                if (checkJsonValue(jsonObject, SOFTWARE_VERSION_KEY)) {
                    softwareVersion = jsonObject.getString(SOFTWARE_VERSION_KEY)
                }
                // Only `details_data` is checked for presence. If it is present but
                // `details_headers` is missing or not an array, `getJSONArray` throws
                // `JSONException` out of this method.
                if (checkJsonValue(jsonObject, DETAILS_DATA_KEY)) {
                    val headersArray = jsonObject.getJSONArray("details_headers")
                    val detailsArray = jsonObject.getJSONArray(DETAILS_DATA_KEY)
                    val length = detailsArray.length()
                    // Rows are appended in array order to a list that starts empty on this fresh
                    // instance. Each element must itself be a JSON array; otherwise
                    // `getJSONArray(i)` throws. Every row is parsed against the same header array.
                    for (i in 0 until length) {
                        runDetailsData.add(
                            ARAcademyRunDetailData
                                .generateFromJSON(headersArray, detailsArray.getJSONArray(i))
                        )
                    }
                }
            }
        }

        // A value counts as present unless it is JSON null or the literal string "null".
        @Throws(JSONException::class)
        private fun checkJsonValue(jsonObject: JSONObject, value: String): Boolean {
            // `isNull` is true both for an absent key and for JSON null. Because `&&`
            // short-circuits, the indexed `get` runs only for a key that exists, so this check
            // never throws for a missing key.
            return !jsonObject.isNull(value) && jsonObject[value] != JSON_NULL
        }
    }
}

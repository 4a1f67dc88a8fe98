/*
 * Models one academy run, which Gson reads from JSON and which is written back to JSON with
 * org.json. Both directions use the same keys, so generateRequest output can be passed to
 * generateFromJson. The date field is kept as a raw string that only parseDate interprets, while
 * dummyDate is the only real Date field. dummyDate is read and written in the day-only
 * DATE_FORMAT.
 */
package com.renrinix.freeflight.academy.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

data class ARAcademyRun(
    @SerializedName("dummy_date") var dummyDate: Date? = null,
    @SerializedName("id") var id: Int = 0,
    @SerializedName("date") var date: String = "",
    @SerializedName("product_id") var productId: Int = 0,
    @SerializedName("serial_number") var serialNumber: String = "",
    @SerializedName("uuid") var uuid: String = "",
    @SerializedName("flight_id") var flightId: String = "",
    @SerializedName("controller_model") var controllerModel: String = "",
    @SerializedName("controller_application") var controllerApplication: String = "",
    @SerializedName("product_style") var productStyle: Int = 0,
    @SerializedName("gps_available") var gpsAvailable: Boolean = false,
    @SerializedName("gps_latitude") var gpsLatitude: Double = 0.toDouble(),
    @SerializedName("gps_longitude") var gpsLongitude: Double = 0.toDouble(),
    @SerializedName("run_time") var runTime: Int = 0,
    @SerializedName("total_run_time") var totalRunTime: Int = 0,
    @SerializedName("run_origin") var runOrigin: Int = 0,
    @SerializedName("crash") var crash: Int = 0,
    @SerializedName("jump") var jump: Int = 0,
    @SerializedName("user") var user: String = "",
    @SerializedName("visible") var visible: Boolean = false,
    @SerializedName("grade") var grade: Int = 0,
    @SerializedName("avatar") var avatar: String = ""
) {
    /**
     * Parses the run date, or returns the epoch if it can't be parsed
     */
    fun parseDate(): Date {
        // The pattern has no separators and needs fourteen digits in order: year, month, day,
        // hour, minute, second. Parsing uses the default time zone, so the same string can give
        // different instants on different devices.
        val sdf = SimpleDateFormat(ARACADEMY_DATE_FORMAT, Locale.getDefault())
        try {
            return sdf.parse(this.date)
        } catch (e: ParseException) {
            // The epoch fallback covers an empty date (the default) or any text that does not fit
            // the pattern, so callers never get an exception. They cannot tell a bad value from a
            // real epoch time.
            return Date(0)
        }

    }

    companion object {
        /**
         * This format applies only to the raw date string, through parseDate.
         */
        private val ARACADEMY_DATE_FORMAT = "yyyyMMddHHmmss"
        /**
         * This format applies only to dummyDate, both in Gson reading and in generateRequest
         * writing. Any time of day on dummyDate is dropped on output.
         */
        private val DATE_FORMAT = "yyyy-MM-dd"

        private val DUMMY_DATE_KEY = "dummy_date"
        private val ID_KEY = "id"
        private val DATE_KEY = "date"
        private val PRODUCT_ID_KEY = "product_id"
        private val SERIAL_NUMBER_KEY = "serial_number"
        private val UUID_KEY = "uuid"
        private val FLIGHT_ID_KEY = "flight_id"
        private val CONTROLLER_MODEL_KEY = "controller_model"
        private val CONTROLLER_APPLICATION_KEY = "controller_application"
        private val PRODUCT_STYLE_KEY = "product_style"
        private val GPS_AVAILABLE_KEY = "gps_available"
        private val GPS_LATITUDE_KEY = "gps_latitude"
        private val GPS_LONGITUDE_KEY = "gps_longitude"
        private val RUN_TIME_KEY = "run_time"
        private val TOTAL_RUN_TIME_KEY = "total_run_time"
        private val RUN_ORIGIN_KEY = "run_origin"
        private val CRASH_KEY = "crash"
        private val JUMP_KEY = "jump"
        private val USER_KEY = "user"
        private val VISIBLE_KEY = "visible"
        private val GRADE_KEY = "grade"
        private val AVATAR_KEY = "avatar"

        /**
         * Generates a new instance of ARAcademyRun model from the returned JSON
         * @param jsonObject json object from the request
         * @return a new ARAcademyRun
         */
        @JvmStatic
        @Throws(JSONException::class, JsonParseException::class)
        fun generateFromJson(jsonObject: JSONObject): ARAcademyRun {
            // setDateFormat affects only Date-typed fields, so here it parses dummyDate alone. The
            // date string is copied as-is.
            val gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()
            // The org.json object is turned into text and parsed again by Gson, which maps keys
            // through the @SerializedName names.
            return gson.fromJson<ARAcademyRun>(
                jsonObject.toString(),
                ARAcademyRun::class.java
            )
        }

        /**
         * Generates a new JSONObject from the given model
         * @param newModel the model to generate request from
         * @return JSONObject with the request
         */
        @JvmStatic
        fun generateRequest(newModel: ARAcademyRun): JSONObject {
            val request = JSONObject()

            try {
                // When dummyDate is null the key is left out entirely, rather than written as JSON
                // null.
                if (newModel.dummyDate != null) {
                    request.put(
                        DUMMY_DATE_KEY, SimpleDateFormat(
                            DATE_FORMAT,
                            Locale.getDefault()
                        ).format(newModel.dummyDate!!)
                    )
                }

                // Each key here matches the @SerializedName on the field, which keeps the two
                // conversions symmetric.
                request.put(ID_KEY, newModel.id)
                request.put(DATE_KEY, newModel.date)
                request.put(PRODUCT_ID_KEY, newModel.productId)
                request.put(SERIAL_NUMBER_KEY, newModel.serialNumber)
                request.put(UUID_KEY, newModel.uuid)
                request.put(FLIGHT_ID_KEY, newModel.flightId)
                request.put(CONTROLLER_MODEL_KEY, newModel.controllerModel)
                request.put(CONTROLLER_APPLICATION_KEY, newModel.controllerApplication)
                request.put(PRODUCT_STYLE_KEY, newModel.productStyle)
                request.put(GPS_AVAILABLE_KEY, newModel.gpsAvailable)
                // JSONObject.put with a double throws JSONException for NaN or infinite values.
                // Every key put before that point stays in the request, and the later ones are
                // skipped.
                request.put(GPS_LATITUDE_KEY, newModel.gpsLatitude)
                request.put(GPS_LONGITUDE_KEY, newModel.gpsLongitude)
                request.put(RUN_TIME_KEY, newModel.runTime)
                request.put(TOTAL_RUN_TIME_KEY, newModel.totalRunTime)
                request.put(RUN_ORIGIN_KEY, newModel.runOrigin)
                request.put(CRASH_KEY, newModel.crash)
                request.put(JUMP_KEY, newModel.jump)
                request.put(USER_KEY, newModel.user)
                request.put(VISIBLE_KEY, newModel.visible)
                request.put(GRADE_KEY, newModel.grade)
                request.put(AVATAR_KEY, newModel.avatar)
            } catch (e: JSONException) {
                // The failure is only logged. The caller still gets the partly filled object, with
                // no signal that keys are missing.
                e.printStackTrace()
            }

            return request
        }
    }
}

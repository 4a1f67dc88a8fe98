/*
 * Holds one flight record as read by Gson: column names and rows of detail values, plus device,
 * controller, run and GPS metadata. Every constructor parameter has a default, so Kotlin gives the
 * class a no-argument constructor.
 */
package com.renrinix.freeflight.myparrot.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * detailsData defaults to a list holding one empty row, not an empty list, so its size is 1 when
 * no data is given.
 */
data class Pud(
    @SerializedName("details_headers") val detailsHeaders: List<String> = emptyList(),
    @SerializedName("details_data") val detailsData: List<List<Any>> = listOf(emptyList()),
    @SerializedName("version") val version: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("product_id") val productId: Int? = null,
    @SerializedName("boot_id") val bootId: String? = null,
    @SerializedName("serial_number") val serialNumber: String? = null,
    @SerializedName("hardware_version") val hardwareVersion: String? = null,
    @SerializedName("software_version") val softwareVersion: String? = null,
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("controller_model") val controllerModel: String? = null,
    @SerializedName("controller_application") val controllerApplication: String? = null,
    @SerializedName("run_origin") val runOrigin: Int? = null,
    @SerializedName("crash") val crash: Int? = null,
    @SerializedName("total_run_time") val totalRunTime: Int? = null,
    @SerializedName("run_time") val runTime: Int? = null,
    @SerializedName("gps_available") val gpsAvailable: Boolean? = null,
    @SerializedName("gps_latitude") val gpsLatitude: Double? = null,
    @SerializedName("gps_longitude") val gpsLongitude: Double? = null
) {
    /**
     * Declared in the body, so data-class equals, hashCode, copy and toString ignore it. Its
     * pattern has no separators inside the time, so 142530 reads as 14:25:30.
     */
    val flightDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HHmmss", Locale.getDefault())
}

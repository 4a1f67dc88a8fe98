/*
 * Holds the JSON reply to a log-file upload, which Gson reads into two UUID strings.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.upload

import com.google.gson.annotations.SerializedName

data class SkywardUploadLogFileResponse(
    @SerializedName(LOG_REQUEST_DATA_UUID_KEY)
    var logRequestDataUuid: String = "",

    @SerializedName(OWNING_FLIGHT_UUID_KEY)
    var owningFlightUuid: String = ""

) {
    /**
     * The keys fix the JSON field names that Gson maps onto each property.
     */
    companion object {
        private const val LOG_REQUEST_DATA_UUID_KEY = "logRequestDataUuid"
        private const val OWNING_FLIGHT_UUID_KEY = "owningFlightUuid"
    }
}

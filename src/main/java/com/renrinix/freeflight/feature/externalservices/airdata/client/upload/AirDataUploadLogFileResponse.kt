/*
 * Gson model of the AirData log-upload reply. It maps the JSON keys "status" and "job_id" to
 * string fields that default to empty.
 */
package com.renrinix.freeflight.feature.externalservices.airdata.client.upload

import com.google.gson.annotations.SerializedName

data class AirDataUploadLogFileResponse(

        @SerializedName(STATUS_KEY)
        var status: String = "",

        @SerializedName(JOB_ID_KEY)
        var jobId: String = "") {
    companion object {
        private const val JOB_ID_KEY: String = "job_id"
        private const val STATUS_KEY: String = "status"
    }
}

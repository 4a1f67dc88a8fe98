/*
 * Gson model of the AirData authentication reply. It holds only the "status" field, which defaults
 * to empty.
 */
package com.renrinix.freeflight.feature.externalservices.airdata.client.auth

import com.google.gson.annotations.SerializedName

data class AirDataAuthResponse(

        @SerializedName(STATUS_KEY)
        var status: String = "") {
    companion object {
        private const val STATUS_KEY: String = "status"
    }
}

/*
 * Holds the status code and description that the DroneLogBook service returns for account
 * validation and flight import.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook.client

import com.google.gson.annotations.SerializedName

data class DroneLogBookResponse(
    @SerializedName(value = STATUS_KEY)
    var status: Int = -1,
    @SerializedName(value = DESCRIPTION_KEY)
    var description: String = ""
) {

    companion object {
        private const val STATUS_KEY = "status"
        private const val DESCRIPTION_KEY = "description"

        const val STATUS_CODE_BAD_CREDENTIALS = 1
        const val STATUS_CODE_BAD_PASSWORD = 2
        const val STATUS_CODE_DUPLICATE_FILE = 10
    }
}

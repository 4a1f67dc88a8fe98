/*
 * Holds the JSON body for a log-file upload request, which Gson writes using the key in each
 * property's @SerializedName. Every property is a mutable var. Most default to an empty string,
 * and needsManualAssociation defaults to true. Because uploadingOrgUuid and uploadingUserUuid have
 * no default, every construction must supply those two values.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.upload

import com.google.gson.annotations.SerializedName

data class SkywardUploadLogFileRequest(
    @SerializedName(FIRMWARE_UUID_KEY)
    var firmwareUuid: String = "",

    @SerializedName(FLIGHT_UUID_KEY)
    var flightUuid: String = "",

    @SerializedName(MANUFACTURER_UUID_KEY)
    var manufacturerUuid: String = "",

    @SerializedName(MODEL_UUID_KEY)
    var modelUuid: String = "",

    @SerializedName(NEEDS_MANUAL_ASSOCIATION_KEY)
    var needsManualAssociation: Boolean = true,

    @SerializedName(REMOTE_URL_KEY)
    var remoteUrl: String = "",

    @SerializedName(SOURCE_UUID_KEY)
    var sourceUuid: String = "",

    @SerializedName(UPLOADING_OP_UUID_KEY)
    var uploadingOpUuid: String = "",

    @SerializedName(UPLOADING_ORG_UUID_KEY)
    var uploadingOrgUuid: String,

    @SerializedName(UPLOADING_USER_UUID_KEY)
    var uploadingUserUuid: String
) {
    /**
     * Each key spells the same as its property. Editing a constant changes only the JSON key, so
     * the Kotlin property can be renamed without altering the payload.
     */
    companion object {
        private const val FIRMWARE_UUID_KEY = "firmwareUuid"
        private const val FLIGHT_UUID_KEY = "flightUuid"
        private const val MANUFACTURER_UUID_KEY = "manufacturerUuid"
        private const val MODEL_UUID_KEY = "modelUuid"
        private const val NEEDS_MANUAL_ASSOCIATION_KEY = "needsManualAssociation"
        private const val REMOTE_URL_KEY = "remoteUrl"
        private const val SOURCE_UUID_KEY = "sourceUuid"
        private const val UPLOADING_OP_UUID_KEY = "uploadingOpUuid"
        private const val UPLOADING_ORG_UUID_KEY = "uploadingOrgUuid"
        private const val UPLOADING_USER_UUID_KEY = "uploadingUserUuid"
    }
}

/*
 * Holds an organization record from the Skyward user API as Gson reads it, with each Kotlin
 * property bound to a JSON key through a private constant in the companion object. Every property
 * is nullable and mutable, so a key absent from the payload leaves the property null, and callers
 * must check each field before use.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.user

import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their keys: ownerUuid reads organizationOwner, setting reads
 * orgSettings, email and phoneNumber read keys with an organization prefix, and qualification
 * reads the plural qualifications.
 */
data class Organization(
    @SerializedName(ORGANIZATION_ABOUT_KEY)
    var about: String?,
    @SerializedName(ORGANIZATION_CREATED_BY_DATE_KEY)
    var createdByDate: String?,
    @SerializedName(ORGANIZATION_INSURANCE_COVERAGE_KEY)
    var insuranceCoverage: String?,
    @SerializedName(ORGANIZATION_SETTING_KEY)
    var setting: String?,
    @SerializedName(ORGANIZATION_EMAIL_KEY)
    var email: String?,

    @SerializedName(ORGANIZATION_OWNER_KEY)
    var ownerUuid: String?,
    @SerializedName(ORGANIZATION_PHONE_NUMBER_KEY)
    var phoneNumber: String?,
    @SerializedName(ORGANIZATION_QUALIFICATIONS_KEY)
    var qualification: List<String>?,
    @SerializedName(ORGANIZATION_TITLE_KEY)
    var title: String?,
    @SerializedName(ORGANIZATION_UUID_KEY)
    var uuid: String?,
    @SerializedName(ORGANIZATION_STATE_KEY)
    var state: String?,
    @SerializedName(ORGANIZATION_ADDRESS_KEY)
    var address: Address?
) {

    /**
     * Renaming a property leaves the JSON mapping intact, but editing one of these strings changes
     * which field is read.
     */
    companion object {
        private const val ORGANIZATION_ABOUT_KEY = "about"
        private const val ORGANIZATION_ADDRESS_KEY = "address"
        private const val ORGANIZATION_CREATED_BY_DATE_KEY = "createdByDate"
        private const val ORGANIZATION_EMAIL_KEY = "organizationEmail"
        private const val ORGANIZATION_INSURANCE_COVERAGE_KEY = "insuranceCoverage"
        private const val ORGANIZATION_OWNER_KEY = "organizationOwner"
        private const val ORGANIZATION_PHONE_NUMBER_KEY = "organizationPhoneNumber"
        private const val ORGANIZATION_QUALIFICATIONS_KEY = "qualifications"
        private const val ORGANIZATION_SETTING_KEY = "orgSettings"
        private const val ORGANIZATION_STATE_KEY = "state"
        private const val ORGANIZATION_TITLE_KEY = "title"
        private const val ORGANIZATION_UUID_KEY = "uuid"

    }

}

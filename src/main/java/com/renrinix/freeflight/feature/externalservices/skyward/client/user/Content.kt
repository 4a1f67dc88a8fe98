/*
 * Holds one user's profile as Gson parses it from the service's JSON: names, contact details,
 * certification and last-flight dates kept as strings, flying hours as doubles, and the user's
 * organization memberships and organizations. Each property maps to a JSON key named by a private
 * constant in the companion object.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.user

import com.google.gson.annotations.SerializedName

/**
 * organizationMemberships and organizations have no defaults, so Kotlin generates no no-argument
 * constructor. Gson therefore builds instances without running this constructor, and the "0", ""
 * and 0.0 defaults apply only when Kotlin code constructs the object. A key missing from parsed
 * JSON leaves its field null or zero despite the non-null type.
 */
data class Content(
    @SerializedName(CONTENT_CERTIFICATION_DATE_KEY)
    var certificationDate: String = "0",

    @SerializedName(CONTENT_CERTIFICATION_EXPIRATION_DATE_KEY)
    var certificationExpirationDate: String = "0",

    @SerializedName(CONTENT_FIRSTNAME_KEY)
    var firstname: String = "",

    @SerializedName(CONTENT_LAST_FLIGHT_DATE_KEY)
    var lastFlightDateAsPilot: String = "0",

    @SerializedName(CONTENT_LASTNAME_KEY)
    var lastname: String = "",

    @SerializedName(CONTENT_NON_PILOT_HOUR_KEY)
    var nonPilotHours: Double = 0.0,

    @SerializedName(CONTENT_ORGANIZATION_MEMBERSHIPS_KEY)
    var organizationMemberships: List<OrganizationMembership>,

    @SerializedName(CONTENT_ORGANIZATIONS_KEY)
    var organizations: List<String>,

    @SerializedName(CONTENT_PHONE_NUMBER_KEY)
    var phoneNumber: String = "",

    @SerializedName(CONTENT_PILOT_HOURS_KEY)
    var pilotHours: Double = 0.0,

    @SerializedName(CONTENT_PRIMARY_EMAIL_KEY)
    var primaryEmail: String = "",

    @SerializedName(CONTENT_TOTAL_HOURS_KEY)
    var totalHours: Double = 0.0,

    @SerializedName(CONTENT_UUID_KEY)
    var userUuid: String = ""
) {
    companion object {
        private const val CONTENT_UUID_KEY: String = "uuid"
        private const val CONTENT_ORGANIZATIONS_KEY: String = "organizations"
        private const val CONTENT_CERTIFICATION_DATE_KEY: String = "certificationDate"
        private const val CONTENT_LAST_FLIGHT_DATE_KEY: String = "lastFlightDateAsPilot"
        private const val CONTENT_PHONE_NUMBER_KEY: String = "phoneNumber"
        private const val CONTENT_CERTIFICATION_EXPIRATION_DATE_KEY: String = "certificationExpirationDate"
        private const val CONTENT_NON_PILOT_HOUR_KEY: String = "nonPilotHours"
        private const val CONTENT_PILOT_HOURS_KEY: String = "pilotHours"
        private const val CONTENT_TOTAL_HOURS_KEY: String = "totalHours"
        private const val CONTENT_ORGANIZATION_MEMBERSHIPS_KEY: String = "organizationMemberships"
        private const val CONTENT_FIRSTNAME_KEY: String = "firstname"
        private const val CONTENT_LASTNAME_KEY: String = "lastname"
        /**
         * This key is all lowercase, unlike the property name, so Gson matches only a JSON field
         * spelled exactly primaryemail.
         */
        private const val CONTENT_PRIMARY_EMAIL_KEY: String = "primaryemail"
    }
}

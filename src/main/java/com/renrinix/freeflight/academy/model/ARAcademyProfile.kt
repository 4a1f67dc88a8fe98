/*
 * Gson model for an academy user profile, mapping snake_case JSON keys onto camelCase properties
 * through the constants in the companion object. Because every constructor parameter has a
 * default, Kotlin emits a no-argument constructor, so keys absent from the JSON keep these
 * defaults: 0, empty strings, false or null.
 */
package com.renrinix.freeflight.academy.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ARAcademyProfile(
        @SerializedName(ID_KEY)
        var id: Int = 0,
        @SerializedName(USER_KEY)
        var user: ARAcademyUser? = null,
        @SerializedName(AVATAR_KEY)
        var avatar: String = "",
        @SerializedName(CIVILITY_KEY)
        var civility: Int = 0,
        @SerializedName(FIRST_NAME_KEY)
        var firstName: String = "",
        @SerializedName(LAST_NAME_KEY)
        var lastName: String = "",
        @SerializedName(BIRTH_DATE_KEY)
        var birthDate: Date? = null,
        @SerializedName(RUN_VISIBILITY_KEY)
        var runVisibility: Boolean = false,
        @SerializedName(EMAIL_ACADEMY_KEY)
        var emailAcademy: Boolean = false,
        @SerializedName(MODIFICATION_DATE_KEY)
        var modificationDate: Date? = null,
        @SerializedName(TAGS_KEY)
        var tags: String = "",
        @SerializedName(FLIGHT_NUMBER_KEY)
        var flightNumber: Int = 0
) {
    companion object {
        private const val ID_KEY = "id"
        private const val USER_KEY = "user"
        private const val AVATAR_KEY = "avatar"
        private const val CIVILITY_KEY = "civility"
        private const val FIRST_NAME_KEY = "first_name"
        private const val LAST_NAME_KEY = "last_name"
        private const val BIRTH_DATE_KEY = "birth_date"
        private const val RUN_VISIBILITY_KEY = "run_visibility"
        private const val EMAIL_ACADEMY_KEY = "email_academy"
        private const val MODIFICATION_DATE_KEY = "modification_date"
        private const val TAGS_KEY = "tags"
        private const val FLIGHT_NUMBER_KEY = "flight_number"
    }
}

/*
 * Describes the user nested inside UserResponse, reading snake_case keys except personalData; only
 * email and personalData are non-null, and academyId and personalData stay mutable after parsing.
 */
package com.renrinix.freeflight.authentication.model

import com.google.gson.annotations.SerializedName

data class UserProfile(
    @SerializedName("email") val email: String = "",
    @SerializedName("academy_id") var academyId: String? = "",
    @SerializedName("facebook_id") val facebookId: String? = "",
    @SerializedName("google_id") val googleId: String? = "",
    @SerializedName("first_name") val firstName: String? = "",
    @SerializedName("last_name") val lastName: String? = "",
    @SerializedName("personalData") var personalData: PersonalData = PersonalData(),
)

/*
 * Carries account details as JSON using camelCase keys, unlike the snake_case keys UserProfile
 * reads; personalData nests PersonalData, and facebookId and googleId are the only nullable
 * fields.
 */
package com.renrinix.freeflight.authentication.model

import com.google.gson.annotations.SerializedName

/**
 * shareOldData is marked transient, so Gson neither writes nor reads it and it exists only in
 * memory.
 */
class UserAccountInformation(
    @SerializedName("email") var email: String = "",
    @SerializedName("academyId") var academyId: String = "",
    @SerializedName("password") var password: String = "",
    @SerializedName("firstName") var firstName: String = "",
    @SerializedName("lastName") var lastName: String = "",
    @SerializedName("facebookId") var facebookId: String? = "",
    @SerializedName("googleId") var googleId: String? = "",
    @SerializedName("personalData") var personalData: PersonalData = PersonalData(),
    @SerializedName("birthday") var birthday: String = "",
    @SerializedName("parentalConsent") var parentalConsent: Int = 0,
    @Transient var shareOldData: Boolean = false,
)

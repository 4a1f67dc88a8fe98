/*
 * Wraps a user reply: an apcToken string, the nested UserProfile, a toBeDeleted flag with an
 * optional deletionDate, and an integer ret.
 */
package com.renrinix.freeflight.authentication.model

import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("apcToken") val apcToken: String = "",
    @SerializedName("user")  val user: UserProfile,
    @SerializedName("toBeDeleted")  val toBeDeleted: Boolean,
    @SerializedName("deletionDate")  val deletionDate: String?,
    @SerializedName("ret") val ret: Int,
)

/*
 * Holds a Facebook user record parsed by Gson, each JSON key mapped to a string field that
 * defaults to empty.
 */
package com.renrinix.freeflight.authentication.model

import com.google.gson.annotations.SerializedName

data class FacebookUserResponse(
    @SerializedName("email") val email: String = "",
    @SerializedName("first_name") val first_name: String = "",
    @SerializedName("last_name") val last_name: String = "",
    @SerializedName("birthday") val birthday: String = "",
    @SerializedName("id") val id: String = "",
)

/*
 * Holds the login credentials that Gson serializes into a JSON request body.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.auth

import com.google.gson.annotations.SerializedName

data class SkywardAuthRequest(
    @SerializedName(USERNAME_KEY)
    var username: String = "",
    @SerializedName(PASSWORD_KEY)
    var password: String = ""
) {
    /**
     * The key constants are private, so the JSON field names can be changed only here.
     */
    companion object {
        private const val USERNAME_KEY = "username"
        private const val PASSWORD_KEY = "password"
    }
}

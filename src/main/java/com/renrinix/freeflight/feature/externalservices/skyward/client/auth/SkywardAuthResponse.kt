/*
 * Holds the access and refresh tokens and their expiration dates, which Gson reads from the auth
 * JSON using the private key constants below.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.auth

import com.google.gson.annotations.SerializedName

data class SkywardAuthResponse(
    @SerializedName(REFRESH_TOKEN_KEY)
    var refreshToken: String = "",
    @SerializedName(REFRESH_TOKEN_EXPIRATION_KEY)
    var refreshTokenExpirationDate: String = "0",
    @SerializedName(ACCESS_TOKEN_KEY)
    var accessToken: String = "",
    @SerializedName(ACCESS_TOKEN_EXPIRATION_KEY)
    var accessTokenExpirationDate: String = "0",
) {
    companion object {
        private const val REFRESH_TOKEN_KEY = "refreshToken"
        private const val REFRESH_TOKEN_EXPIRATION_KEY = "refreshTokenExpirationDate"
        private const val ACCESS_TOKEN_KEY = "accessToken"
        private const val ACCESS_TOKEN_EXPIRATION_KEY = "accessTokenExpirationDate"
    }
}

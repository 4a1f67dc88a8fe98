/*
 * Wraps a refresh token, which Gson sends as a JSON body under the key refreshToken.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.auth

import com.google.gson.annotations.SerializedName

data class SkywardRefreshTokenRequest(
    @SerializedName(REFRESH_TOKEN_KEY)
    var refreshToken: String = ""
) {
    companion object {
        private const val REFRESH_TOKEN_KEY = "refreshToken"
    }
}

/*
 * Persists a signed-in account's email, access and refresh tokens with their expiry times, and the
 * current organization, each under its own key in the preferences supplied by AbsEncryptedPrefs.
 * Every setter opens its own editor and calls apply(), so each value is saved on its own.
 * isLoggedIn and isTokenExpired derive the session state from just three values: the refresh
 * token, its expiry and the organization. logout resets those three and the access token.
 */
package com.renrinix.freeflight.prefs

import android.content.Context

import com.google.gson.Gson
import com.renrinix.freeflight.feature.externalservices.skyward.client.user.Organization

import java.util.Date

class SkywardPrefs(context: Context) : AbsEncryptedPrefs(context, SHARED_KEY) {

    /* EMAIL */

    var email: String
        get() = sharedPrefs.getString(EMAIL_KEY, "")!!
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putString(EMAIL_KEY, value)
            editor.apply()
        }

    /* ACCESS TOKEN */

    var accessToken: String
        get() = sharedPrefs.getString(ACCESS_TOKEN_KEY, "")!!
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putString(ACCESS_TOKEN_KEY, value)
            editor.apply()
        }

    /**
     * Stored as epoch milliseconds. If it was never set, the getter yields Date(0), which lies in
     * the past for every expiry check.
     */
    var accessTokenExpirationDate: Date
        get() = Date(sharedPrefs.getLong(ACCESS_TOKEN_EXPIRATION_DATE_KEY, 0))
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putLong(ACCESS_TOKEN_EXPIRATION_DATE_KEY, value.time)
            editor.apply()
        }

    /* REFRESH TOKEN */

    var refreshToken: String
        get() = sharedPrefs.getString(REFRESH_TOKEN_KEY, "")!!
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putString(REFRESH_TOKEN_KEY, value)
            editor.apply()
        }

    var refreshTokenExpirationDate: Date
        get() = Date(sharedPrefs.getLong(REFRESH_TOKEN_EXPIRATION_DATE_KEY, 0))
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putLong(REFRESH_TOKEN_EXPIRATION_DATE_KEY, value.time)
            editor.apply()
        }

    /* Current Organization */

    // Stored as JSON
    var organization: Organization?
        get() {
            // A missing key gives null here, and Gson turns null input into a null Organization.
            // Setting null stores the JSON text null, which also parses back to null.
            val jsonOrganization = sharedPrefs.getString(CURRENT_ORGANIZATION_KEY, null)
            return Gson().fromJson(jsonOrganization, Organization::class.java)
        }
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putString(CURRENT_ORGANIZATION_KEY, Gson().toJson(value))
            editor.apply()
        }

    /* Other methods */

    fun isLoggedIn(): Boolean = refreshToken.isNotEmpty() &&
            refreshTokenExpirationDate.after(Date()) &&
            organization != null

    /**
     * Counterpart of isLoggedIn for a session that existed but has lapsed. Both use strict
     * comparisons, so at the exact millisecond of expiry both return false.
     */
    fun isTokenExpired(): Boolean = refreshToken.isNotEmpty() && organization != null && Date().after(refreshTokenExpirationDate)

    /**
     * The email is kept. Each assignment below applies its own separate edit.
     */
    fun logout() {
        accessToken = ""
        accessTokenExpirationDate = Date(0)
        refreshToken = ""
        refreshTokenExpirationDate = Date(0)
        organization = null
    }

    companion object {

        private const val SHARED_KEY = "skyward_preferences_encrypted"

        private const val EMAIL_KEY = "SKYWARD_EMAIL_KEY"

        private const val ACCESS_TOKEN_KEY = "ACCESS_TOKEN_KEY"

        private const val ACCESS_TOKEN_EXPIRATION_DATE_KEY = "ACCESS_TOKEN_EXPIRATION_DATE_KEY"

        private const val REFRESH_TOKEN_KEY = "REFRESH_TOKEN_KEY"
        private const val REFRESH_TOKEN_EXPIRATION_DATE_KEY = "REFRESH_TOKEN_EXPIRATION_DATE_KEY"

        const val CURRENT_ORGANIZATION_KEY = "CURRENT_ORGANIZATION_KEY"
    }
}

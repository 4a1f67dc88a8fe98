package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.core.content.edit

/**
 * Data model for DroneLogBook user data
 */
class DroneLogBookPrefs(context: Context) : AbsEncryptedPrefs(context, SHARED_KEY) {

    /**
     * Both e-mail and password hash must be non-empty. The custom URL has no effect on this check.
     */
    val isLoggedIn: Boolean
        get() = email.isNotEmpty() && passwordHash.isNotEmpty()

    /** Clears stored values */
    fun logout() {
        // Writes empty strings instead of removing keys. The getters treat empty and unset alike,
        // so isLoggedIn becomes false.
        email = ""
        passwordHash = ""
        customUrl = ""
    }

    /**
     * Gets user's e-mail.
     */
    /**
     * Updates user's e-mail.
     */
    var email: String
        get() = sharedPrefs.getString(EMAIL_KEY, "")!!
        set(email) = sharedPrefs.edit {
            putString(EMAIL_KEY, email)
        }

    /**
     * Gets user's password hash.
     */
    /**
     * Updates user's password hash.
     */
    var passwordHash: String
        get() = sharedPrefs.getString(PASSWORD_HASH_KEY, "")!!
        set(password) = sharedPrefs.edit {
            putString(PASSWORD_HASH_KEY, password)
        }

    /**
     * Gets user's custom URL.
     */
    /**
     * Updates user's custom URL.
     */
    var customUrl: String
        get() = sharedPrefs.getString(CUSTOM_URL_KEY, "")!!
        set(customUrl) = sharedPrefs.edit {
            putString(CUSTOM_URL_KEY, customUrl)
        }

    companion object {
        private const val SHARED_KEY = "dronelogbook_preferences_encrypted"
        const val EMAIL_KEY = "DRONE_LOG_BOOK_EMAIL_KEY"
        const val PASSWORD_HASH_KEY = "DRONE_LOG_BOOK_PASSWORD_KEY"
        private const val CUSTOM_URL_KEY = "DRONE_LOG_BOOK_CUSTOM_URL_KEY"
    }
}

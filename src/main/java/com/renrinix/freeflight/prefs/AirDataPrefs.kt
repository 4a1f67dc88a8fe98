package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.core.content.edit

/**
 * Data model for Air Data user data.
 */
class AirDataPrefs(context: Context) : AbsEncryptedPrefs(context, SHARED_KEY) {

    /**
     * Logged in means a non-empty token. Logout stores an empty string rather than removing the
     * key, which also reads as logged out.
     */
    val isLoggedIn: Boolean
        get() = autoUploadToken.isNotEmpty()

    /** Clears stored values */
    fun logout() {
        autoUploadToken = ""
    }

    /**
     * Gets auto-upload token
     */
    /**
     * Updates auto-upload token
     */
    var autoUploadToken: String
        get() = sharedPrefs.getString(AUTO_UPLOAD_TOKEN_KEY, "")!!
        set(token) = sharedPrefs.edit {
            putString(AUTO_UPLOAD_TOKEN_KEY, token)
        }

    companion object {
        private const val SHARED_KEY = "airdata_preferences_encrypted"
        const val AUTO_UPLOAD_TOKEN_KEY = "AIR_DATA_AUTO_UPLOAD_TOKEN_KEY"
    }
}

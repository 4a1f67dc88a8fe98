/*
 * Persists two DRI broadcast settings, an on/off flag and an operator id, through the sharedPrefs
 * provided by AbsEncryptedPrefs under the name SHARED_KEY. Getters return the companion defaults
 * when a key is absent, and setters write one key each with apply().
 */
package com.renrinix.freeflight.prefs.settings

import android.content.Context
import com.renrinix.freeflight.prefs.AbsEncryptedPrefs

/**
 * Manages FreeFlightPro Network settings.
 */
class NetworkPrefs(context: Context) :
    AbsEncryptedPrefs(context, SHARED_KEY) {

    /**
     * Reads false, from DEFAULT_DRI_ENABLED, until a value is stored.
     */
    var isDriEnabled: Boolean
        get() = sharedPrefs.getBoolean(
            DRI_ENABLED_KEY,
            DEFAULT_DRI_ENABLED
        )
        set(value) = with(sharedPrefs.edit()) {
            putBoolean(DRI_ENABLED_KEY, value)
            apply()
        }

    /**
     * getString returns the stored id or DEFAULT_DRI_ID; the !! converts the platform's nullable
     * result into a non-null String.
     */
    var driOperatorId: String
        get() = sharedPrefs.getString(
            DRI_OPERATOR_ID_KEY,
            DEFAULT_DRI_ID
        )!!
        set(value) = with(sharedPrefs.edit()) {
            putString(DRI_OPERATOR_ID_KEY, value)
            apply()
        }

    companion object {

        /**
         * Preferences name passed to AbsEncryptedPrefs; renaming it leaves previously stored
         * values unreadable.
         */
        private const val SHARED_KEY = "network_preferences"

        const val DRI_ENABLED_KEY = "broadcast_dri_enabled_key"
        const val DEFAULT_DRI_ENABLED = false

        const val DRI_OPERATOR_ID_KEY = "dri_operator_id_key"
        const val DEFAULT_DRI_ID = ""
    }
}

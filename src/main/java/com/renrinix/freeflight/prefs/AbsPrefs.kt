package com.renrinix.freeflight.prefs

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import androidx.core.content.edit

/**
 * Basic class for reading and writing application shared preferences
 */
abstract class AbsPrefs(val context: Context,
                        preferenceName: String) {

    /**
     * Returns instance of shared preferences.
     */
    open val sharedPrefs: SharedPreferences =
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

    /**
     * Clears preferences hold by this instance.
     */
    open fun clear() {
        // Clears every key in this file, not only those a subclass defines. The edit block applies
        // asynchronously.
        sharedPrefs.edit {
            clear()
        }
    }

    /**
     * Android holds these listeners weakly, so the caller must keep its own reference for
     * callbacks to keep arriving.
     */
    open fun registerListener(listener: OnSharedPreferenceChangeListener) {
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    open fun unregisterListener(listener: OnSharedPreferenceChangeListener) {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}

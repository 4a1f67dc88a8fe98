package com.renrinix.freeflight.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * From this class we can store/retrieve the photo settings preferences.
 */
class PhotoPrefs
/**
 * Creates new preference shortcut for photo related settings.
 *
 * @param context Context for shared preference obtaining.
 */
    (context: Context) : AbsPrefs(context, SHARED_PREFERENCES_NAME) {

    /**
     * Returns photo timer mode state.
     *
     * @return `true` if the photo timer mode is activated, `false` otherwise.
     */
    /**
     * Sets photo timer mode state.
     *
     * @param enabled `true` to activate photo timer mode, `false`
     * otherwise.
     */
    var isPhotoTimerMode: Boolean
        get() = sharedPrefs.getBoolean(PHOTO_TIMER_MODE_KEY, PHOTO_TIMER_MODE_DEFAULT)
        set(enabled) {
            // apply() notifies registered listeners of this change on the main thread.
            val editor = sharedPrefs.edit()
            editor.putBoolean(PHOTO_TIMER_MODE_KEY, enabled)
            editor.apply()
        }

    /**
     * Register a specific listener to be notified when the photo timer mode changes.
     *
     * @param listener Listener to register
     */
    fun observePhotoTimerModeChange(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // The listener fires for every key in "photoPrefs", not only PHOTO_TIMER_MODE_KEY, so it
        // must check the key. SharedPreferences holds listeners weakly, so the caller must keep a
        // strong reference.
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    companion object {

        /**
         * Shared preference key.
         */
        private const val SHARED_PREFERENCES_NAME = "photoPrefs"

        /**
         * Photo timer mode shared preferences key.
         */
        const val PHOTO_TIMER_MODE_KEY = "photo_timer_mode"

        /**
         * Default value for photo timer mode.
         */
        const val PHOTO_TIMER_MODE_DEFAULT = false
    }
}

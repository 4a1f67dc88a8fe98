/*
 * Keeps the chosen piloting preset mode in its own shared preferences file, stored as the enum
 * ordinal. On each read it builds the store that holds that mode's values: FILM gets
 * FilmPresetPrefs and every other mode gets SportPresetPrefs.
 */
package com.renrinix.freeflight.prefs

import android.content.Context

import com.renrinix.freeflight.feature.settings.model.Preset

private const val SHARED_PREFERENCES_NAME = "piloting_preferences"
private const val PRESET_MODE_KEY = "piloting_preset_mode"

class PilotingPrefs(context: Context) : AbsPrefs(context, SHARED_PREFERENCES_NAME) {

    var presetMode: Preset.Mode
        get() {
            // A missing key falls back to FILM. Because the value is an ordinal, reordering
            // Preset.Mode constants changes what saved values mean, and an ordinal outside the
            // enum's range throws on the next line.
            val presetValue = sharedPrefs.getInt(PRESET_MODE_KEY, Preset.Mode.FILM.ordinal)
            return Preset.Mode.values()[presetValue]
        }
        set(mode) {
            with(sharedPrefs.edit()) {
                putInt(PRESET_MODE_KEY, mode.ordinal)
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the getter sees the new mode immediately.
                apply()
            }
        }

    /**
     * A new store object is built on every read, so callers that hold an older one keep the
     * previous mode's store.
     */
    val presetModePreference: APresetPrefs
        get() {
            val presetMode = presetMode
            return when (presetMode) {
                Preset.Mode.FILM -> FilmPresetPrefs(context)
                else -> SportPresetPrefs(context)
            }
        }
}

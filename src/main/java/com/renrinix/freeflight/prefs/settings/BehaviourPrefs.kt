/*
 * Persists the chosen piloting preset mode as an enum ordinal in the "piloting_preferences" store,
 * and maps that mode to its own preset preferences object. Reading presetModePreference first
 * reads presetMode, then builds a new instance of the matching preset class on every access.
 */
package com.renrinix.freeflight.prefs.settings

import android.content.Context

import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.prefs.AbsPrefs
import com.renrinix.freeflight.prefs.presets.APresetPrefs
import com.renrinix.freeflight.prefs.presets.CinematicPresetPrefs
import com.renrinix.freeflight.prefs.presets.FilmPresetPrefs
import com.renrinix.freeflight.prefs.presets.RacingPresetPrefs
import com.renrinix.freeflight.prefs.presets.SportPresetPrefs

/** Behaviour preferences persistence. */
class BehaviourPrefs constructor(context: Context) : AbsPrefs(context, SHARED_KEY) {

    var presetMode: Preset.Mode
        get() {
            // The stored int indexes Preset.Mode.values(), so it must stay within the enum's
            // range; when no value is stored, FILM's ordinal is used.
            return Preset.Mode.values()[sharedPrefs
                .getInt(PRESET_MODE_KEY, Preset.Mode.FILM.ordinal)]
        }
        set(mode) {
            // apply() writes asynchronously, but later reads through the same preferences object
            // see the new value at once.
            with(sharedPrefs.edit()) {
                putInt(PRESET_MODE_KEY, mode.ordinal)
                apply()
            }
        }

    val presetModePreference: APresetPrefs
        get() = when (presetMode) {
            Preset.Mode.FILM -> FilmPresetPrefs(context)
            Preset.Mode.SPORT -> SportPresetPrefs(context)
            Preset.Mode.CINEMATIC -> CinematicPresetPrefs(context)
            Preset.Mode.RACING -> RacingPresetPrefs(context)
        }

    companion object {
        /** SharedPrefs name. */
        private const val SHARED_KEY = "piloting_preferences"

        /** Preference key for preset mode. */
        const val PRESET_MODE_KEY = "piloting_preset_mode"
    }
}

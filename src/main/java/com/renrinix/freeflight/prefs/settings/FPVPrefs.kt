/*
 * Stores FPV piloting settings in the "fpv_preferences" store. These are the interface mode, the
 * imaging auto-mode flag, tutorial progress, the preferred goggles (kept as a GogglesRepository
 * id) and a vertical correction. The goggles and the see-through tutorial are coupled. Choosing
 * different goggles clears the see-through flag, and the tutorial still counts as validated when
 * the current goggles report at least two buttons.
 */
package com.renrinix.freeflight.prefs.settings

import android.content.Context
import androidx.core.content.edit

import com.renrinix.freeflight.feature.fpv.goggles.FpvGoggles
import com.renrinix.freeflight.feature.fpv.goggles.GogglesRepository
import com.renrinix.freeflight.prefs.AbsPrefs
import com.renrinix.freeflight.util.InterfaceMode

/** FPV Piloting preferences persistence. */
class FPVPrefs constructor(context: Context) : AbsPrefs(context, SHARED_PREFERENCES_NAME) {

    var interfaceMode: InterfaceMode
        get() {
            // Falls back to IMAGING when no mode is stored; the stored int indexes
            // InterfaceMode.values().
            return InterfaceMode.values()[sharedPrefs
                    .getInt(INTERFACE_MODE_KEY, InterfaceMode.IMAGING.ordinal)]
        }
        set(mode) {
            with(sharedPrefs.edit()) {
                putInt(INTERFACE_MODE_KEY, mode.ordinal)
                apply()
            }
        }

    /**
     * The imaging auto mode reads as false until setImagingSettingsAutoMode writes it.
     */
    val isImagingSettingsAutoModeActive: Boolean
        get() = sharedPrefs
                .getBoolean(IMAGING_SETTINGS_KEY, false)

    fun setImagingSettingsAutoMode(auto: Boolean) {
        with(sharedPrefs.edit()) {
            putBoolean(IMAGING_SETTINGS_KEY, auto)
            apply()
        }
    }

    val isFpvWelcomeTutorialGotten: Boolean
        get() = sharedPrefs.getBoolean(FPV_WELCOME_TUTORIAL_GOTTEN_KEY, false)

    // Validated once seen, or when the goggles have at least two buttons
    val isSeeThroughTutorialValidated: Boolean
        get() = sharedPrefs.getBoolean(FPV_SEE_THROUGH_TUTORIAL_GOTTEN_KEY, false) or
                (preferredFpvGoggles.buttonCount >= 2)

    /**
     * When no id is stored, -1 is passed to GogglesRepository.getGoggle.
     */
    var preferredFpvGoggles: FpvGoggles
        get() = GogglesRepository.getGoggle(sharedPrefs.getInt(FPV_GOGGLES_ID_KEY, -1))
        set(fpvGoggles) {
            // Writing only on change means re-selecting the same goggles keeps the see-through
            // tutorial flag.
            if (preferredFpvGoggles != fpvGoggles) {
                sharedPrefs.edit {
                    val id: Int = GogglesRepository.getGoggleId(fpvGoggles)
                    putInt(FPV_GOGGLES_ID_KEY, id)
                    // Clearing this makes the see-through tutorial unvalidated again, unless the
                    // new goggles have two or more buttons.
                    remove(FPV_SEE_THROUGH_TUTORIAL_GOTTEN_KEY)
                }
            }
        }

    /**
     * Removes only the goggles id; the see-through flag is left as it is.
     */
    fun resetPreferredFpvGoggles() {
        sharedPrefs.edit { remove(FPV_GOGGLES_ID_KEY) }
    }

    /**
     * Holds -1 until userGotGogglesTutorial records a goggles id.
     */
    val lastGogglesTutorialGotten: Int
        get() = sharedPrefs.getInt(FPV_LAST_GOGGLES_TUTORIAL_GOTTEN_KEY, -1)

    fun userGotFpvWelcomeTutorial(isGotten: Boolean) {
        with(sharedPrefs.edit()) {
            putBoolean(FPV_WELCOME_TUTORIAL_GOTTEN_KEY, isGotten)
            apply()
        }
    }

    /**
     * Only ever writes true; the flag is cleared only when the preferred goggles change.
     */
    fun validateSeeThroughTutorial() {
        with(sharedPrefs.edit()) {
            putBoolean(FPV_SEE_THROUGH_TUTORIAL_GOTTEN_KEY, true)
            apply()
        }
    }

    /**
     * Records which goggles the tutorial was last seen for, by repository id.
     */
    fun userGotGogglesTutorial(fpvGoggles: FpvGoggles) {
        with(sharedPrefs.edit()) {
            putInt(FPV_LAST_GOGGLES_TUTORIAL_GOTTEN_KEY, GogglesRepository.getGoggleId(fpvGoggles))
            apply()
        }
    }

    /**
     * Stored as a Float, so precision is lost: setting 0.1 reads back as 0.10000000149011612.
     */
    var gogglesVerticalCorrection: Double
        get() = sharedPrefs.getFloat(FPV_GOGGLES_VERTICAL_CORRECTION_KEY, 0f).toDouble()
        set(verticalCorrection) {
            with(sharedPrefs.edit()) {
                putFloat(FPV_GOGGLES_VERTICAL_CORRECTION_KEY, verticalCorrection.toFloat())
                apply()
            }
        }

    companion object {
        private const val SHARED_PREFERENCES_NAME = "fpv_preferences"

        /** Preference key for interface mode (imaging vs piloting). */
        private const val INTERFACE_MODE_KEY = "interface_mode"

        /** Preference key whether imaging settings auto mode is active. */
        private const val IMAGING_SETTINGS_KEY = "imaging_settings_mode"

        private const val FPV_WELCOME_TUTORIAL_GOTTEN_KEY = "fpv_welcome_tutorial_gotten"

        private const val FPV_SEE_THROUGH_TUTORIAL_GOTTEN_KEY =
                "fpv_see_through_tutorial_gotten"

        /**
         * This key is public, unlike most of the others.
         */
        const val FPV_GOGGLES_ID_KEY = "fpv_goggles_id"

        private const val FPV_LAST_GOGGLES_TUTORIAL_GOTTEN_KEY =
                "fpv_last_goggles_tutorial_gotten"

        const val FPV_GOGGLES_VERTICAL_CORRECTION_KEY = "fpv_goggles_vertical_correction"
    }
}

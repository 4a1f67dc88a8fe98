/*
 * Persists piloting control choices in the "controls_preferences" store. These are a
 * ControlProfile for the classic and the arcade layouts, stored as enum ordinals, plus three
 * boolean options: hand launch, reversed tilt and the EV trigger. Each getter falls back to its
 * companion default when the key is absent, and each setter writes through the androidx edit
 * block, which applies the change asynchronously.
 */
package com.renrinix.freeflight.prefs.settings

import android.content.Context
import androidx.core.content.edit

import com.renrinix.freeflight.prefs.AbsPrefs
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager.ControlProfile

/**
 * Controls preferences persistence
 */
class ControlsPrefs constructor(context: Context) : AbsPrefs(context, SHARED_KEY) {

    /**
     * Keys and defaults shared by the accessors below; the key strings are what is stored on disk,
     * so renaming one drops the user's saved value.
     */
    companion object {

        private const val SHARED_KEY = "controls_preferences"

        private const val CLASSIC_CONTROL_PROFILE_KEY = "classic_control_profile"
        private const val ARCADE_CONTROL_PROFILE_KEY = "arcade_control_profile"

        /**
         * Both the classic and the arcade profile start as STANDARD until set.
         */
        private val DEFAULT_CONTROL_MODE = ControlProfile.STANDARD

        /**
         * The stored key reads "available" while the property says "enabled"; it must stay as
         * written to keep existing values.
         */
        private const val HAND_LAUNCH_ENABLED_KEY = "hand_launch_available"
        private const val DEFAULT_HAND_LAUNCH_ENABLED = true

        private const val EV_TRIGGER_ENABLED_KEY = "ev_trigger"
        private const val DEFAULT_EV_TRIGGER_ENABLED = false

        private const val REVERSE_TILT_KEY = "tilt_reversed"
        private const val DEFAULT_REVERSE_TILT = false
    }

    // Classic control profile
    var classicControlProfile: ControlProfile
        get() = ControlProfile.values()[sharedPrefs.getInt(CLASSIC_CONTROL_PROFILE_KEY,
                DEFAULT_CONTROL_MODE.ordinal)]
        set(profile) {
            // The stored ordinal indexes ControlProfile.values() on read, so the enum order must
            // not change.
            sharedPrefs.edit {
                putInt(CLASSIC_CONTROL_PROFILE_KEY, profile.ordinal)
            }
        }

    // Arcade control profile
    var arcadeControlProfile: ControlProfile
        get() = ControlProfile.values()[sharedPrefs.getInt(ARCADE_CONTROL_PROFILE_KEY,
                DEFAULT_CONTROL_MODE.ordinal)]
        set(profile) {
            // Written independently of the classic profile, so the two layouts can hold different
            // profiles.
            sharedPrefs.edit {
                putInt(ARCADE_CONTROL_PROFILE_KEY, profile.ordinal)
            }
        }

    // Hand launch piloting option
    var isHandLaunchEnabled: Boolean
        get() = sharedPrefs.getBoolean(HAND_LAUNCH_ENABLED_KEY, DEFAULT_HAND_LAUNCH_ENABLED)
        set(isEnabled) {
            // Hand launch defaults to true when never set.
            sharedPrefs.edit {
                putBoolean(HAND_LAUNCH_ENABLED_KEY, isEnabled)
            }
        }

    // Device's tilt order
    var isTiltReversed: Boolean
        get() = sharedPrefs.getBoolean(REVERSE_TILT_KEY, DEFAULT_REVERSE_TILT)
        set(isTiltReversed) {
            // Tilt is not reversed until the user sets it.
            sharedPrefs.edit {
                putBoolean(REVERSE_TILT_KEY, isTiltReversed)
            }
        }

    // EV trigger enabled
    var isEvTriggerEnabled: Boolean
        get() = sharedPrefs.getBoolean(EV_TRIGGER_ENABLED_KEY, DEFAULT_EV_TRIGGER_ENABLED)
        set(enabled) {
            // The EV trigger defaults to false.
            sharedPrefs.edit {
                putBoolean(EV_TRIGGER_ENABLED_KEY, enabled)
            }
        }
}

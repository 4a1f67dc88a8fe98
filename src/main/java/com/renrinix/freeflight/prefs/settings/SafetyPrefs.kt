package com.renrinix.freeflight.prefs.settings

import android.content.Context
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.freeflight.prefs.AbsPrefs

/**
 * Manages safety settings.
 */
class SafetyPrefs(context: Context) :
    AbsPrefs(context, SHARED_KEY) {

    //region Max Altitude/Max Distance

    /**
     * @return Max altitude defined by the user
     */
    var maxAltitude: Float
        get() = sharedPrefs.getFloat(MAX_ALTITUDE_KEY, 30.0f)
        set(value) = with(sharedPrefs.edit()) {
            // The getter falls back to its own 30.0f literal, not to DEFAULT_MAX_ALTITUDE, so
            // editing that constant does not change the default read here.
            putFloat(MAX_ALTITUDE_KEY, value)
            apply()
        }

    //endregion Max Altitude/Max Distance
    //region Return Home

    /**
     * @return `true` if advanced RTH mode is activated else `false`.
     */
    var advancedRth: Boolean
        get() = sharedPrefs.getBoolean(ADVANCED_RTH_KEY, DEFAULT_ADVANCED_RTH)
        set(value) = with(sharedPrefs.edit()) {
            putBoolean(ADVANCED_RTH_KEY, value)
            apply()
        }

    //endregion Return Home

    companion object {

        private const val SHARED_KEY = "safety_preferences"

        //region Max Altitude/Max Distance

        const val DEFAULT_MAX_ALTITUDE = 30.0

        const val DEFAULT_MAX_DISTANCE = 300.0

        const val GEOFENCE_MAX_ALTITUDE = 150.0

        /**
         * The key name mentions geofence but holds the user max altitude. Renaming it would lose
         * values already stored.
         */
        const val MAX_ALTITUDE_KEY = "geofence_max_altitude_key"
        const val DEFAULT_GEOFENCE_ENABLED =
            true

        //endregion Max Altitude/Max Distance
        //region Return Home

        const val ADVANCED_RTH_KEY = "advanced_rth_key"
        const val DEFAULT_ADVANCED_RTH =
            false

        /**
         * Enum values cannot be `const`, so these defaults are plain vals.
         */
        val DEFAULT_RTH_TARGET = ReturnHomePilotingItf.Target.TAKE_OFF_POSITION

        const val DEFAULT_RTH_HOVERING_ALTITUDE = 2.0

        val DEFAULT_RTH_ENDING_BEHAVIOR =
            ReturnHomePilotingItf.EndingBehavior.HOVERING

        const val DEFAULT_RTH_MIN_ALTITUDE = 30.0

        //endregion Return Home
    }
}

package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.annotation.IntDef
import com.google.android.gms.maps.GoogleMap

/**
 * From this class we can store/retrieve the app interface relative preferences.
 */
class InterfacePrefs
/**
 * Creates new preference shortcut for interface related preferences.
 *
 * @param context Context for shared preference obtaining.
 */
    (context: Context) : AbsPrefs(context, SHARED_PREFERENCES_NAME) {

    /**
     * Returns last selected control mode.
     *
     * @return ControlMode identifier.
     */
    /**
     * Sets last selected control mode.
     *
     * @param mode ControlMode type identifier.
     */
    var controlMode: Int
        // @ControlMode is checked by lint only. Whatever Int is in the file is returned as is. The
        // default resolves to CONTROL_MODE_DEFAULT, 0.
        @ControlMode
        get() = sharedPrefs.getInt(CONTROL_MODE_KEY, DEFAULT_CONTROL_MODE)
        set(@ControlMode mode) {
            val editor = sharedPrefs.edit()
            editor.putInt(CONTROL_MODE_KEY, mode)
            editor.apply()
        }

    /**
     * Returns current state of inverting joysticks positions.
     * By default jog position shouldn't be reversed, so this method should return `false`.
     *
     * @return `true` if the joysticks positions is inverted, `false`
     * otherwise.
     */
    /**
     * Sets reverse jog state.
     *
     * @param reversed `true` if jogs should be reversed, `false` otherwise.
     */
    var isJogPositionReversed: Boolean
        get() = sharedPrefs.getBoolean(JOG_POSITION_REVERSE_KEY, DEFAULT_JOG_POSITION_REVERSED)
        set(reversed) {
            // Joysticks are not reversed until this is first set.
            val editor = sharedPrefs.edit()
            editor.putBoolean(JOG_POSITION_REVERSE_KEY, reversed)
            editor.apply()
        }

    /**
     * Returns current FPV mode state.
     *
     * @return `true` if the FPV mode has auto-reactivate option enabled, `false` otherwise.
     */
    /**
     * Sets FPV mode.
     *
     * @param enabled whether the FPV mode have to be enabled automatically.
     */
    var isFPVModeAuto: Boolean
        get() = sharedPrefs.getBoolean(FPV_MODE_KEY, DEFAULT_FPV_MODE_AUTO)
        set(enabled) {
            // FPV auto mode is off until this is first set.
            val editor = sharedPrefs.edit()
            editor.putBoolean(FPV_MODE_KEY, enabled)
            editor.apply()
        }

    /**
     * Returns current mini map display mode state.
     *
     * @return one of display mode: [.MINI_MAP_SHOW_NEVER], [.MINI_MAP_SHOW_WHEN_CONTROLLER_IS_CONNECTED], [.MINI_MAP_SHOW_ALWAYS]
     */
    /**
     * Sets current mini map display mode.
     *
     * @param mode display mode.
     */
    @MiniMapVisibility
    var mapDisplayMode: Int
        get() = sharedPrefs.getInt(MINI_MAP_DISPLAY_MODE_KEY, DEFAULT_MINI_MAP_VISIBILITY)
        set(@MiniMapVisibility mode) {
            // The mini map defaults to MINI_MAP_SHOW_ALWAYS, 2, until a mode is saved. The setter
            // saves any Int unchanged.
            val editor = sharedPrefs.edit()
            editor.putInt(MINI_MAP_DISPLAY_MODE_KEY, mode)
            editor.apply()
        }

    /**
     * Returns current map type.
     *
     * @return Map type.
     */
    /**
     * Sets current map type.
     *
     * @param mapType Map type.
     */
    @MapType
    var mapType: Int
        get() = sharedPrefs.getInt(MAP_TYPE_KEY, DEFAULT_MAP_TYPE)
        set(@MapType mapType) {
            // The map type defaults to MAP_TYPE_HYBRID, 2, which googleMapType maps to hybrid.
            val editor = sharedPrefs.edit()
            editor.putInt(MAP_TYPE_KEY, mapType)
            editor.apply()
        }

    /**
     * Extract GMS map type from internal representation
     *
     * @return GMS MapType constant
     */
    val googleMapType: Int
        get() {
            // MAP_TYPE_MAP gives terrain, not the plain road map. Any other saved Int gives
            // hybrid, including MAP_TYPE_HYBRID and values outside the three constants.
            when (this.mapType) {
                MAP_TYPE_MAP -> return GoogleMap.MAP_TYPE_TERRAIN
                MAP_TYPE_SATELLITE -> return GoogleMap.MAP_TYPE_SATELLITE
                else -> return GoogleMap.MAP_TYPE_HYBRID
            }
        }

    /**
     * Indicates if hand launch should be available for the user to do.
     *
     * @return true if hand launch should be available, false otherwise.
     */
    /**
     * Sets if hand launch should be available for the user to do.
     *
     * @param available true if hand launch should be available, false otherwise.
     */
    var isHandLaunchAvailable: Boolean
        get() = sharedPrefs.getBoolean(HAND_LAUNCH_AVAILABLE_KEY, DEFAULT_HAND_LAUNCH_ENABLED)
        set(available) {
            // Hand launch is available by default. A saved false replaces that default.
            val editor = sharedPrefs.edit()
            editor.putBoolean(HAND_LAUNCH_AVAILABLE_KEY, available)
            editor.apply()
        }

    /**
     * Returns grid displayed state.
     *
     * @return `true` if the grid should be displayed, `false` otherwise.
     */
    /**
     * Sets grid displayed state.
     *
     * @param displayed `true` if the grid should be displayed, `false` otherwise.
     */
    var isGridDisplayed: Boolean
        get() = sharedPrefs.getBoolean(GRID_DISPLAYED_KEY, DEFAULT_FRAMING_GRID_ENABLED)
        set(displayed) {
            // The framing grid is hidden by default.
            val editor = sharedPrefs.edit()
            editor.putBoolean(GRID_DISPLAYED_KEY, displayed)
            editor.apply()
        }

    // Every key below lives in the "interface_preferences" file. Renaming a key orphans the value
    // saved under the old name.
    companion object {

        /**
         * Shared preference key.
         */
        private const val SHARED_PREFERENCES_NAME = "interface_preferences"

        /**
         * Shared preference key for control mode setting.
         */
        private const val CONTROL_MODE_KEY = "control_mode"

        /**
         * Shared preference key for jog position reverse state.
         */
        private const val JOG_POSITION_REVERSE_KEY = "interface_reverse_jog"

        /**
         * Shared preference key for FPV mode.
         */
        private const val FPV_MODE_KEY = "interface_fpv_mode"

        /**
         * Shared preference key for mini map display mode.
         */
        private const val MINI_MAP_DISPLAY_MODE_KEY = "interface_mini_map_display_mode"

        /**
         * Shared preference key for map type.
         */
        private const val MAP_TYPE_KEY = "interface_map_type"

        /**
         * Shared preference key for hand launch availability.
         */
        private const val HAND_LAUNCH_AVAILABLE_KEY = "interface_hand_launch_available"

        /**
         * Shared preference key for grid display availability.
         */
        private const val GRID_DISPLAYED_KEY = "interface_grid_displayed"

        /**
         * Default control mode.
         */
        private const val DEFAULT_CONTROL_MODE = CONTROL_MODE_DEFAULT

        /**
         * Default jog position reverse state.
         */
        private const val DEFAULT_JOG_POSITION_REVERSED = false

        /**
         * Default FPV mode.
         */
        private const val DEFAULT_FPV_MODE_AUTO = false

        /**
         * Default mini map display mode.
         */
        private const val DEFAULT_MINI_MAP_VISIBILITY = MINI_MAP_SHOW_ALWAYS

        /**
         * Default map type
         */
        private const val DEFAULT_MAP_TYPE = MAP_TYPE_HYBRID

        /**
         * Default hand launch availability state.
         */
        private const val DEFAULT_HAND_LAUNCH_ENABLED = true

        /**
         * Default grid display state.
         */
        private const val DEFAULT_FRAMING_GRID_ENABLED = false

        /**
         * Default control mode.
         */
        const val CONTROL_MODE_DEFAULT = 0

        /**
         * Special control mode type.
         */
        const val CONTROL_MODE_SPECIAL = 1

        /**
         * Mini map visibility modes.
         * Never show mini map.
         */
        const val MINI_MAP_SHOW_NEVER = 0

        /**
         * Show mini map only when controller is connected.
         */
        const val MINI_MAP_SHOW_WHEN_CONTROLLER_IS_CONNECTED = 1

        /**
         * Always show mini map.
         */
        const val MINI_MAP_SHOW_ALWAYS = 2

        /**
         * Map type identifiers
         */
        const val MAP_TYPE_MAP = 0
        /**
         * These values are saved as raw ints and matched in googleMapType. Renumbering them would
         * change the meaning of saved choices.
         */
        const val MAP_TYPE_SATELLITE = 1
        const val MAP_TYPE_HYBRID = 2

        /**
         * Available control mode items.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(CONTROL_MODE_DEFAULT, CONTROL_MODE_SPECIAL)
        annotation class ControlMode

        /**
         * Available mini map visibility modes.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            MINI_MAP_SHOW_NEVER,
            MINI_MAP_SHOW_WHEN_CONTROLLER_IS_CONNECTED,
            MINI_MAP_SHOW_ALWAYS
        )
        /**
         * Source retention makes these annotations lint checks only.
         */
        annotation class MiniMapVisibility

        /**
         * Available map types.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(MAP_TYPE_MAP, MAP_TYPE_SATELLITE, MAP_TYPE_HYBRID)
        annotation class MapType
    }
}

/*
 * Reads and writes the app's interface display settings in the preferences file named by
 * SHARED_PREFERENCES_NAME, using the sharedPrefs inherited from AbsPrefs. Each getter returns the
 * companion default when its key has never been written. Each setter writes a single key and calls
 * apply(), so a later read sees the new value at once while the disk write happens in the
 * background. Int settings hold companion constants, and getGoogleMapType converts the stored map
 * type into a GoogleMap constant for the map view.
 */
package com.renrinix.freeflight.prefs.settings

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.prefs.AbsPrefs

/**
 * Manages FreeFlightPro interface settings.
 */
class InterfacePrefs(context: Context) :
    AbsPrefs(context, SHARED_PREFERENCES_NAME) {

    /**
     * @return Defines the minimap display mode.
     */
    @MiniMapVisibility
    var mapDisplayMode: Int
        @MiniMapVisibility
        get() = if (BuildConfig.IS_CHINA)
            MINI_MAP_SHOW_NEVER
        else
            sharedPrefs.getInt(
                MINI_MAP_DISPLAY_MODE_KEY,
                DEFAULT_MINI_MAP_VISIBILITY
            )
        set(@MiniMapVisibility value) = with(sharedPrefs.edit()) {
            // Any int is stored as given; the source-only annotation does not limit the value at
            // run time.
            putInt(MINI_MAP_DISPLAY_MODE_KEY, value)
            apply()
        }

    /**
     * @return `true` if the GPS position of the drone has to be displayed in the footer else `false`.
     */
    var gpsPositionDisplayed: Boolean
        get() = sharedPrefs.getBoolean(
            GPS_DISPLAYED_KEY, DEFAULT_GPS_POSITION_DISPLAYED
        )
        set(value) = with(sharedPrefs.edit()) {
            // If this key was never written, the getter returns DEFAULT_GPS_POSITION_DISPLAYED,
            // which is true, so the footer shows the position by default.
            putBoolean(GPS_DISPLAYED_KEY, value)
            apply()
        }

    /**
     * @return The coordinates system in which the GPS location has to be displayed.
     */
    @CoordinatesSystem
    var coordinatesSystem: Int
        /**
         * Falls back to COORDINATES_SYSTEM_LATLNG when nothing has been stored.
         */
        @CoordinatesSystem get() = sharedPrefs.getInt(COORDINATES_SYSTEM_KEY, COORDINATES_SYSTEM_LATLNG)
        set(@CoordinatesSystem value) = with(sharedPrefs.edit()) {
            putInt(COORDINATES_SYSTEM_KEY, value)
            apply()
        }

    /**
     * @return The map type to use in GPS based workflows.
     */
    @MapType
    var mapType: Int
        /**
         * Falls back to DEFAULT_MAP_TYPE, which is MAP_TYPE_HYBRID, when nothing has been stored.
         */
        @MapType get() = sharedPrefs.getInt(MAP_TYPE_KEY, DEFAULT_MAP_TYPE)
        set(@MapType value) = with(sharedPrefs.edit()) {
            putInt(MAP_TYPE_KEY, value)
            apply()
        }

    /**
     * @return Gets the google map type based on the [MapType] value.
     */
    fun getGoogleMapType(): Int {
        // Plain map mode is shown as terrain, not as a normal map, and every value that is neither
        // 0 nor 1 falls through to hybrid; for example, a stored 5 yields
        // GoogleMap.MAP_TYPE_HYBRID.
        return when (mapType) {
            MAP_TYPE_MAP -> GoogleMap.MAP_TYPE_TERRAIN
            MAP_TYPE_SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            else -> GoogleMap.MAP_TYPE_HYBRID
        }
    }

    /**
     * @return `true` if the framing grid is enabled else `false`.
     */
    val isGridEnabled: Boolean
        get() = sharedPrefs.getBoolean(
            GRID_DISPLAYED_KEY, DEFAULT_FRAMING_GRID_ENABLED
        )

    /**
     * Acts as the writer for the read-only isGridEnabled property; it stores under the same
     * GRID_DISPLAYED_KEY with apply().
     */
    fun setGridDisplayed(displayed: Boolean) = with(sharedPrefs.edit()) {
        putBoolean(GRID_DISPLAYED_KEY, displayed)
        apply()
    }

    /**
     * @return The size of the framing grid.
     */
    @GridSize
    var gridSize: Int
        /**
         * Falls back to GRID_SIZE_3 when nothing has been stored.
         */
        @GridSize get() = sharedPrefs.getInt(GRID_SIZE_KEY, DEFAULT_FRAMING_GRID_SIZE)
        set(@GridSize value) = with(sharedPrefs.edit()) {
            putInt(GRID_SIZE_KEY, value)
            apply()
        }

    /**
     * @return The measurement system to use in the application.
     */
    @MeasurementSystem
    var measurementSystem: Int
        /**
         * Falls back to MEASUREMENT_SYSTEM_AUTO; this class only stores that choice and does not
         * resolve it to imperial or metric.
         */
        @MeasurementSystem get() = sharedPrefs.getInt(
            MEASUREMENT_SYSTEM_KEY, MEASUREMENT_SYSTEM_AUTO
        )
        set(@MeasurementSystem value) = with(sharedPrefs.edit()) {
            putInt(MEASUREMENT_SYSTEM_KEY, value)
            apply()
        }

    /**
     * @return `true` if the light mode is activated else `false`.
     */
    var lightModeActivated: Boolean
        get() = sharedPrefs.getBoolean(
            LIGHT_MODE_ACTIVATED_KEY, DEFAULT_LIGHT_MODE_DISPLAYED
        )
        set(value) = with(sharedPrefs.edit()) {
            // The getter falls back to false, so light mode stays off until this setter stores
            // true.
            putBoolean(LIGHT_MODE_ACTIVATED_KEY, value)
            apply()
        }

    companion object {
        /**
         * Renaming this file makes every value already saved under the old name unreachable, so
         * the getters would return their defaults.
         */
        private const val SHARED_PREFERENCES_NAME = "interface_preferences"

        /**
         * Keys are public so other code can read or observe the same entries; changing a key
         * string orphans the value stored under the old string.
         */
        const val MINI_MAP_DISPLAY_MODE_KEY = "interface_mini_map_display_mode"
        const val MINI_MAP_SHOW_NEVER = 0
        const val MINI_MAP_SHOW_WHEN_CONTROLLER_IS_CONNECTED = 1
        const val MINI_MAP_SHOW_ALWAYS = 2
        private const val DEFAULT_MINI_MAP_VISIBILITY = MINI_MAP_SHOW_ALWAYS

        const val GPS_DISPLAYED_KEY = "interface_gps_position_displayed"
        private const val DEFAULT_GPS_POSITION_DISPLAYED = true

        const val COORDINATES_SYSTEM_KEY = "interface_coordinates_system"
        const val COORDINATES_SYSTEM_LATLNG = 0
        const val COORDINATES_SYSTEM_MGRS = 1
        const val COORDINATES_SYSTEM_UTM = 2
        const val COORDINATES_SYSTEM_DMS = 3

        const val MAP_TYPE_KEY = "interface_map_type"
        /**
         * The int codes are what gets persisted, so reordering or renumbering them changes the
         * meaning of values already saved.
         */
        const val MAP_TYPE_MAP = 0
        const val MAP_TYPE_SATELLITE = 1
        const val MAP_TYPE_HYBRID = 2
        private const val DEFAULT_MAP_TYPE = MAP_TYPE_HYBRID

        const val GRID_DISPLAYED_KEY = "interface_grid_displayed"
        private const val DEFAULT_FRAMING_GRID_ENABLED = false

        const val GRID_SIZE_KEY = "interface_grid_size"
        /**
         * Each grid constant equals the number in its name.
         */
        const val GRID_SIZE_3 = 3
        const val GRID_SIZE_6 = 6
        private const val DEFAULT_FRAMING_GRID_SIZE = GRID_SIZE_3

        const val MEASUREMENT_SYSTEM_KEY = "interface_measurement_system"
        const val MEASUREMENT_SYSTEM_AUTO = 0
        const val MEASUREMENT_SYSTEM_IMPERIAL = 1
        const val MEASUREMENT_SYSTEM_METRIC = 2

        const val LIGHT_MODE_ACTIVATED_KEY = "interface_light_mode_activated"
        private const val DEFAULT_LIGHT_MODE_DISPLAYED = false

        /**
         * Source-retained marker annotations that tag the int properties and parameters above.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class MiniMapVisibility

        @Retention(AnnotationRetention.SOURCE)
        annotation class CoordinatesSystem

        @Retention(AnnotationRetention.SOURCE)
        annotation class MapType

        @Retention(AnnotationRetention.SOURCE)
        annotation class GridSize

        @Retention(AnnotationRetention.SOURCE)
        annotation class MeasurementSystem
    }
}

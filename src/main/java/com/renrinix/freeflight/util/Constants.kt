/*
 * Collects app-wide fixed values: an object whose single property builds a display name, then
 * top-level constants grouped by topic, such as battery and signal levels, file names and
 * suffixes, gallery folder names and request codes. Most are compile-time const. The three plain
 * vals cannot be const because they hold neither primitives nor strings. DEFAULT_DRONE_UID is
 * computed from DEFAULT_DRONE_MODEL, and top-level properties initialize in file order, so the
 * model must stay declared above the uid.
 */
package com.renrinix.freeflight.util

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R

object Constants {
    /**
     * A getter rather than a stored value, so it is rebuilt on each read. It asks the package
     * manager for this app's own package info to get the version name, then joins that to the
     * app_name string. For example, name "X" with version "6.1" gives "X v6.1". It reads
     * FF6Application.appContext each time, so it works only once that context is available.
     */
    val appName: String
        get() = with(FF6Application.appContext) {
            val versionName = packageManager
                .getPackageInfo(packageName, 0)
                .versionName
            return "${getString(R.string.app_name)} v$versionName"
        }
}

const val NORTH = "N"
const val SOUTH = "S"
const val EAST = "E"
const val WEST = "W"
const val NO_VALUE = "-"

const val DEGREES_DELIMITER = "°"
const val MINUTES_DELIMITER = "'"
const val SECONDS_DELIMITER = "\""

/**
 * These are seconds per unit, with 3600 = 60 * 60. For example, 3725 seconds splits into 3725 /
 * 3600 = 1 hour, then 125 / 60 = 2 minutes, leaving 5 seconds.
 */
const val MINUTE_IN_SECOND = 60
const val HOUR_IN_SECOND = 3600

/**
 * Each Int value sets one distinct bit, so any of them can be ORed together without overlap.
 */
const val COLD_BOARD_ID = 0x20
const val LIGHT_BOARD_ID = 0x08
const val MAX_ALT_BOARD_ID = 0x01
const val NORMAL_BOARD_ID = "0x0"
const val UPDATE_BOARD_ID = 0x40

/**
 * Percent thresholds: critical 10 sits below low 20, and the quarter marks 25, 50 and 75 split
 * 0..100 into four equal bands.
 */
const val BATTERY_LEVEL_CRITICAL = 10
const val BATTERY_LEVEL_LOW = 20
const val BATTERY_LEVEL_1_4 = 25
const val BATTERY_LEVEL_2_4 = 50
const val BATTERY_LEVEL_3_4 = 75

/**
 * In each pair the critical value is below the warning value (6 < 10 and 1 < 5).
 */
const val PHOTO_WARNING_THRESHOLD = 10L
const val PHOTO_CRITICAL_THRESHOLD = 6L
const val VIDEO_WARNING_THRESHOLD = 5L
const val VIDEO_CRITICAL_THRESHOLD = 1L

/**
 * Each min is below its max. The zoom range and the absolute default range share 273.15 as their
 * minimum. The thermal default range and the very-high range share 263.15 and differ only in their
 * maximum.
 */
const val THERMAL_TEMPERATURE_ZOOM_MIN = 273.15
const val THERMAL_TEMPERATURE_ZOOM_MAX = 323.15
const val ABSOLUTE_TEMPERATURE_DEFAULT_MIN = 273.15
const val ABSOLUTE_TEMPERATURE_DEFAULT_MAX = 313.15
const val THERMAL_TEMPERATURE_DEFAULT_MIN = 263.15
const val THERMAL_TEMPERATURE_DEFAULT_MAX = 413.15
const val THERMAL_TEMPERATURE_VERY_HIGH_MIN = 263.15
const val THERMAL_TEMPERATURE_VERY_HIGH_MAX = 673.15

/**
 * UNKNOWN is -1, so it never collides with the critical level 0 or the warning level 1.
 */
const val WIFI_LEVEL_UNKNOWN = -1
const val WIFI_LEVEL_CRITICAL = 0
const val WIFI_LEVEL_WARNING = 1

const val ASSETS_URI = "file:///android_asset/"
const val BLACKLIST_ASSETS_URI = "blacklist/blacklist.txt"

const val MIME_KML_IMPORT = "application/vnd.google-earth.kml+xml"
const val MIME_ZIP_IMPORT = "application/zip"
/**
 * This wildcard matches any application subtype, including the KML and zip types above.
 */
const val MIME_APPLICATION_GENERIC = "application/*"

/**
 * Values named SUFFIX or EXTENSION include the leading dot, and so does HTML_FORMAT. The other
 * FORMAT values have no dot, so "photo" + IMAGE_FILE_EXTENSION gives "photo.jpg", while JPG_FORMAT
 * needs "photo." in front to give the same name.
 */
const val KML_SUFFIX = ".kml"
const val ZIP_SUFFIX = ".zip"
const val IMAGE_FILE_EXTENSION = ".jpg"
const val JSON_FILE_EXTENSION = ".json"
const val DNG_FORMAT = "dng"
const val JPEG_FORMAT = "jpeg"
const val JPG_FORMAT = "jpg"
const val HTML_FORMAT = ".html"
const val JSON_FORMAT = "json"
const val MP4_FORMAT = "mp4"

const val DEFAULT_ALTITUDE = 15.0

const val NO_ANIMATION_DURATION = 10L
const val DEFAULT_ANIMATION_DURATION = 300L

const val MIN_ALTITUDE_POI = 0f // meter

const val MIN_ALTITUDE_WAY_POINT = 2f // meter

const val GEOFENCE_ALERT_ALTITUDE_DELTA = 1 // meter

const val GEOFENCE_ALERT_DISTANCE_DELTA = 2 // meters

const val GPS_MIN_ACCURACY = 20.0f

const val GPS_TIMEOUT = 15000L // milliseconds

/**
 * The FPV scale is half the default scale.
 */
const val SCALE_DEFAULT = 1f

const val SCALE_FPV_MODE = 0.5f

const val DRONE_MAKER = "Parrot"

const val CUSTOM_MAP_FOLDER = "Custom maps"

const val SKYWARD_ANAFI_SOURCE_UUID = "0045b822-753b-4b8a-9c65-8b97ca8a5dd4"

val DEFAULT_PILOTING_MODE = PilotingMode.FREE_FLIGHT

val DEFAULT_DRONE_MODEL = Drone.Model.ANAFI_4K

const val SIMULATOR_UID = "000000000000000000"

val DEFAULT_DRONE_UID = DEFAULT_DRONE_MODEL.defaultDeviceUid()

/**
 * The slider range is 1..100, so 0 lies outside it.
 */
const val MAX_PERCENT_SLIDER_VALUE = 100.0

const val MIN_PERCENT_SLIDER_VALUE = 1.0

/**
 * Ascending cut points: 10 < 14 < 18 < 21.
 */
const val GPS_QUALITY_LEVEL_2_5 = 10

const val GPS_QUALITY_LEVEL_3_5 = 14

const val GPS_QUALITY_LEVEL_4_5 = 18

const val GPS_QUALITY_LEVEL_5_5 = 21

const val FLIGHT_PLAN_MAVLINK_FILE_NAME = "flightplan.mavlink"

const val FLIGHT_PLAN_JSON_FILE_NAME = "savedPlan.json"

const val FLIGHT_PLAN_CACHED_MAVLINK_FILE_NAME = "cachedMavlink.txt"

const val FLIGHT_PLAN_CACHED_JSON_FILE_NAME = "cachedJson.txt"

const val FLIGHT_PLAN_SCREENSHOT_FILE_NAME = "screenshot.png"

const val FLIGHT_PLAN_FOLDER = "flightPlan"

const val TIME_LAPSE_5 = 5.0

const val TIME_LAPSE_10 = 10.0

const val TIME_LAPSE_15 = 15.0

const val TIME_LAPSE_30 = 30.0

const val TIME_LAPSE_60 = 60.0

const val TIME_LAPSE_120 = 120.0

const val TIME_LAPSE_240 = 240.0

const val GPS_LAPS_5 = 5.0

const val GPS_LAPS_10 = 10.0

const val GPS_LAPS_20 = 20.0

const val GPS_LAPS_50 = 50.0

const val GPS_LAPS_100 = 100.0

const val GPS_LAPS_200 = 200.0

/**
 * Each code is distinct, so a returned result can be matched to the request that produced it.
 */
const val REQUEST_CODE_TIMER = 1

const val REQUEST_CODE_ANIMATION = 2

const val REQUEST_CODE_HAND_LAUNCH = 3

const val REQUEST_CODE_CAMERA_CONFIG = 4

const val PHONE_GALLERY_FOLDER_SCREENSHOTS = "screenshots"

const val PHONE_GALLERY_FOLDER_PANORAMA = "panorama"

const val PHONE_GALLERY_FOLDER_PANORAMA_VERTICAL = "vertical"

const val PHONE_GALLERY_FOLDER_PANORAMA_HORIZONTAL = "horizontal"

const val PHONE_GALLERY_FOLDER_PANORAMA_SPHERE = "sphere"

const val PHONE_GALLERY_FOLDER_BRACKETING = "bracketing"

const val PHONE_GALLERY_FOLDER_BURST = "burst"

const val PHONE_GALLERY_FOLDER_TIME_LAPSE = "timelapse"

const val PHONE_GALLERY_FOLDER_GPS_LAPSE = "gpslapse"

const val PHONE_GALLERY_FOLDER_SINGLE_PHOTO = "single-photo"

const val PHONE_GALLERY_FOLDER_VIDEO = "video"

const val PHONE_GALLERY_FOLDER_DNG = "dng"

/**
 * The trailing dash lets it be prepended to another folder name, for example "thermal-" + "video"
 * gives "thermal-video".
 */
const val PHONE_GALLERY_FOLDER_THERMAL_PREFIX = "thermal-"

const val DATE_FORMAT_FULL = "dd/MM/yyyy HH:mm:ss"

/**
 * Names beginning with a dot are hidden by many file listings.
 */
const val THUMBNAIL_FILE_PREFIX = ".thumbnail."

const val SCREENSHOT_FILE_PREFIX = "screenshot_"

const val GENERATED_FILE_PREFIX = "generated"

const val EXPECTED_RAW_RES_COUNT_FILE_PREFIX = ".expected_"

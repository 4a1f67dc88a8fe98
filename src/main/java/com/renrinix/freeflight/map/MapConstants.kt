/*
 * Shared numbers for map math: angle conversion, tilt and zoom limits, Earth sizes, and the
 * 256-unit world width at zoom 0.
 */
package com.renrinix.freeflight.map

object MapConstants {

    const val DEGREES_TO_YAW = Math.PI

    const val PI = 3.1415927f
    const val DEG_TO_RAD = PI / 180.0f

    const val TILT_MAX = 67.5f

    const val ZOOM_MIN = 2
    const val ZOOM_MAX = 21
    const val ZOOM_DEFAULT = 14

    const val EARTH_PERIMETER_AT_EQUATOR = 40000.0f
    const val EARTH_RADIUS = 6.371e6f
    const val EQUATOR_LENGTH = 6378140

    const val WORLD_SIZE_AT_ZOOM_0 = 256.0f
}

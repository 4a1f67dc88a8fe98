/*
 * Holds the sizes, scale factors, limits, sentinel indices and colours shared by the GL map
 * objects.
 */
package com.renrinix.freeflight.map.gl

import android.graphics.Color

object MapGLConstants {

    const val POINT_SIZE = 90
    const val INFORMATION_OBJECT_SIZE = 80
    /**
     * Callers multiply both home sizes by the density factor, so a dragged home is three times the
     * resting size.
     */
    const val HOME_SIZE = 50
    const val MOVING_HOME_SIZE = 150
    const val INTERMEDIATE_POINT_SIZE = 30
    const val DRONE_SIZE = 300
    const val USER_SIZE = 700
    const val LINE_SIZE = 10
    const val ARROW_SCALE_FACTOR = 2
    const val SELECTED_SCALE_FACTOR = 1.2f
    const val WAYPOINT_INDEX_POSITION_PERCENT_X = 0.8333f
    const val WAYPOINT_INDEX_POSITION_PERCENT_Y = 0.1765f

    const val PRODUCT_MAX_ALTITUDE = 150f
    const val PRODUCT_MAX_HORIZONTAL_SPEED = 11f

    const val TAKEOFF_HEIGHT = 1.5f

    /**
     * A sentinel of -1 lies outside every valid index.
     */
    const val NONE_SELECTED = -1
    const val MIN_TILT = 5f

    const val LAST_ITEM = -1

    const val INDEX_CIRCLE_RADIUS_RATIO = 2.5f
    const val INDEX_TEXT_COLOR = Color.WHITE

    const val OBJECT_TEXT_COLOR = Color.BLACK

    /**
     * RGBA components in the range 0 to 1; the arrays themselves are mutable, so writing into them
     * changes the colour everywhere.
     */
    val GL_WHITE_COLOR = floatArrayOf(1f, 1f, 1f, 1f)
    val GL_BLACK_COLOR = floatArrayOf(0f, 0f, 0f, 1f)
}

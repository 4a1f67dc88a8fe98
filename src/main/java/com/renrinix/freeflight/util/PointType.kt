package com.renrinix.freeflight.util

/**
 * Tells waypoint point of interest
 */
enum class PointType {
    /**
     * Declaration order fixes ordinals: UNKNOWN is 0, POI 1, WAY_POINT 2.
     */
    UNKNOWN, POI, WAY_POINT
}

/*
 * Declares three panorama modes: PANORAMA_HORIZONTAL, PANORAMA_VERTICAL and PANORAMA_360, as enum
 * constants.
 */
package com.renrinix.freeflight.util

enum class PanoramaMode {
    PANORAMA_HORIZONTAL,
    PANORAMA_VERTICAL,
    PANORAMA_360
}

package com.renrinix.freeflight.util

/**
 * Enum that describes different palettes for thermal camera.
 */
enum class ThermalPaletteSpotMode {
    /** valleys and mountains appear in white. */
    COLD,
    /** valleys and mountains appear in black. */
    HOT
}

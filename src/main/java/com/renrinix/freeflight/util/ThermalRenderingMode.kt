package com.renrinix.freeflight.util

/**
 * Enum for thermal camera rendering mode.
 */
enum class ThermalRenderingMode {
    /**
     * This VISIBLE is a different type from Spectrum.VISIBLE and is not interchangeable with it.
     */
    VISIBLE,
    THERMAL,
    BLENDED,
    MONOCHROME
}

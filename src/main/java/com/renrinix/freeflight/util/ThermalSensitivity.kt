package com.renrinix.freeflight.util

/**
 * Enum that describes the gamma ramp for the thermal camera.
 */
enum class ThermalSensitivity {
    /** small differences of temperatures are emphasized over all the range */
    LOW_RANGE,
    /** significant differences of temperatures are emphasized over all the range */
    HIGH_RANGE
}

package com.renrinix.freeflight.util

/**
 * Enum for Skycontroller camera spectrum.
 */
enum class Spectrum {
    /** Standard spectrum  */
    VISIBLE,

    /** Thermal spectrum  */
    THERMAL
}

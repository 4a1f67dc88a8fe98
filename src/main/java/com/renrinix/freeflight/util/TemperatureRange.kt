package com.renrinix.freeflight.util

/**
 * Describes ranges of temperature, in kelvin ;
 * - DEFAULT = [-10 .. +140] degC
 * - VERY_HIGH = [-10 .. +400] degC
 * - ZOOM = [0 .. +50] degC
 */
enum class TemperatureRange constructor(
    val minTemperature: Double,
    val maxTemperature: Double
) {
    /**
     * Kelvin is Celsius plus 273.15, so 263.15 K is -10 degC.
     */
    DEFAULT(263.15, 413.15),
    VERY_HIGH(263.15, 673.15),
    ZOOM(273.15, 323.15)
}

package com.renrinix.freeflight.commons.util

import android.content.Context
import com.renrinix.freeflight.util.TemperatureUnit
import java.text.NumberFormat
import kotlin.math.pow

/**
 * Temperature conversions between Kelvin, Celsius and Fahrenheit, and their display.
 */
object UnitUtils {

    private const val ZERO_CELSIUS_IN_KELVIN = 273.15

    fun convertKelvinToCelsius(kelvin: Double): Double = kelvin - ZERO_CELSIUS_IN_KELVIN

    fun convertCelsiusToKelvin(celsius: Double): Double = celsius + ZERO_CELSIUS_IN_KELVIN

    fun convertKelvinToUnit(kelvin: Double, unit: TemperatureUnit): Double =
        convertTemperature(kelvin, TemperatureUnit.KELVIN, unit)

    fun convertTemperature(value: Double, from: TemperatureUnit, to: TemperatureUnit): Double {
        val kelvin = when (from) {
            TemperatureUnit.KELVIN -> value
            TemperatureUnit.CELSIUS -> convertCelsiusToKelvin(value)
            TemperatureUnit.FAHRENHEIT -> convertCelsiusToKelvin((value - 32.0) * 5.0 / 9.0)
        }
        return when (to) {
            TemperatureUnit.KELVIN -> kelvin
            TemperatureUnit.CELSIUS -> convertKelvinToCelsius(kelvin)
            TemperatureUnit.FAHRENHEIT -> convertKelvinToCelsius(kelvin) * 9.0 / 5.0 + 32.0
        }
    }

    /**
     * The Kelvin [kelvin] in [unit] with [decimals] decimals, followed by the unit when [withUnit].
     */
    fun formatTemperature(
        context: Context,
        kelvin: Double,
        unit: TemperatureUnit,
        decimals: Int = 0,
        withUnit: Boolean = false
    ): String {
        // Rounded to the shown decimals first (half to even, as the format rounds), then + 0.0, so
        // a value that rounds to zero (273.15 K read as a float) shows "0", not "-0".
        val scale = 10.0.pow(decimals)
        val value = NumberFormat.getNumberInstance().apply {
            minimumFractionDigits = decimals
            maximumFractionDigits = decimals
        }.format(Math.rint(convertKelvinToUnit(kelvin, unit) * scale) / scale + 0.0)
        return if (withUnit) "$value ${unit.getString(context)}" else value
    }
}

/*
 * Converts and formats distances, altitudes and speeds for display in metric or imperial units.
 * The unit system is chosen once in init from InterfacePrefs, falling back to the default locale's
 * country, so an instance keeps that choice for its lifetime. Inputs are meters and meters per
 * second; the convert methods scale them to feet when imperial, the format methods turn the result
 * into text with a localized unit label, and getValueInMetricSystem reverses the scaling.
 */
package com.renrinix.freeflight.commons.util.ui

import android.content.Context
import androidx.annotation.StringRes
import com.renrinix.freeflight.R
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import java.text.DecimalFormat
import java.util.Locale

class MetricsServant(private val context: Context) {

    private val interfacePrefs = InterfacePrefs(context)
    /**
     * Keeps at most one fractional digit with the default locale's separator: 12.34 becomes "12.3"
     * and 5.0 becomes "5".
     */
    private val decimalFormat = DecimalFormat("#.#")
    private var usesImperialUnits = false

    init {
        usesImperialUnits = when (interfacePrefs.measurementSystem) {
            // imperial
            InterfacePrefs.MEASUREMENT_SYSTEM_IMPERIAL -> true

            // metric
            InterfacePrefs.MEASUREMENT_SYSTEM_METRIC -> false

            else -> {
                // With no explicit preference, only the US, Liberia and Myanmar country codes
                // select imperial units.
                val countryCode = Locale.getDefault().country
                (countryCode == Locale.US.country
                        || countryCode == COUNTRY_CODE_LIBERIA
                        || countryCode == COUNTRY_CODE_MYANMAR)
            }
        }
    }

    val distanceUnit: String
        get() = context.resources.getString(distanceUnitRes)

    private val distanceUnitRes: Int
        @StringRes
        get() = if (usesImperialUnits) R.string.unit_feet else R.string.unit_meter

    val distanceKiloUnit: String
        get() = context.resources.getString(distanceKiloUnitRes)

    private val distanceKiloUnitRes: Int
        @StringRes
        get() = if (usesImperialUnits) R.string.unit_miles else R.string.unit_kilometer

    val speedUnit: String
        get() = context.resources.getString(speedUnitRes)

    private val speedUnitRes: Int
        @StringRes
        get() = if (usesImperialUnits) R.string.unit_feet_per_second else R.string.unit_m_per_second

    @JvmOverloads
    fun formatSpeedString(speed: Float,
                          decimalValue: Boolean = true,
                          showUnit: Boolean = true,
                          unitUpperCase: Boolean = false): String {
        // Either one decimal through decimalFormat or a whole number, as Math.round on a Float
        // returns an Int.
        var speedValue = if (decimalValue) {
            decimalFormat.format(convertSpeed(speed)).toString()
        } else {
            Math.round(convertSpeed(speed)).toString()
        }
        if (showUnit) {
            speedValue += " " + if (unitUpperCase) speedUnit.uppercase(Locale.getDefault()) else speedUnit
        }
        return speedValue
    }

    @JvmOverloads
    fun formatAltitudeString(altitude: Float,
                             showUnit: Boolean = true,
                             unitUpperCase: Boolean = false): String {
        // Altitude is always rounded to whole feet or meters; the branches differ only in the unit
        // suffix.
        return when {
            showUnit.not() -> {
                Math.round(convertDistance(altitude)).toString()
            }
            unitUpperCase -> {
                Math.round(convertDistance(altitude)).toString() + " " + distanceUnit.uppercase(Locale.getDefault())
            }

            else -> {
                Math.round(convertDistance(altitude)).toString() + " " + distanceUnit
            }
        }
    }

    @JvmOverloads
    fun formatDistanceString(distance: Float, unitUpperCase: Boolean = false): String {
        val distanceValue = convertDistance(distance)
        // A negative converted distance prints "?".
        return if (distanceValue < 0) {
            "?"
        } else if (distanceValue >= ONE_KM_IN_METER) {
            // The threshold compares the converted value with 1000, so imperial switches at 1000
            // ft: 1500 m is 4921.2 ft, and 4921.2 / 5280 prints "0.9" miles, while metric prints
            // "1.5" km.
            val unitValue = if (unitUpperCase) distanceKiloUnit.uppercase(Locale.getDefault()) else distanceKiloUnit
            "${decimalFormat.format(distanceValue / (if (usesImperialUnits) ONE_MILE_IN_FEET else ONE_KM_IN_METER))} $unitValue"
        } else {
            val unitValue = if (unitUpperCase) distanceUnit.uppercase(Locale.getDefault()) else distanceUnit
            "${Math.round(distanceValue)} $unitValue"
        }
    }

    fun formatDecimal(value: Double): String = decimalFormat.format(value)

    fun convertDistance(distance: Float): Float = if (usesImperialUnits) {
        distance * ONE_METER_IN_FEET
    } else {
        distance
    }

    fun convertDistance(distance: Double): Double = if (usesImperialUnits) {
        distance * ONE_METER_IN_FEET
    } else {
        distance
    }

    /**
     * Speed uses the feet-per-meter factor, so 10 m/s becomes 32.808 ft/s, shown as "32.8".
     */
    fun convertSpeed(speed: Float): Float = if (usesImperialUnits) {
        speed * ONE_METER_IN_FEET
    } else {
        speed
    }

    fun convertSpeed(speed: Double): Double = if (usesImperialUnits) {
        speed * ONE_METER_IN_FEET
    } else {
        speed
    }

    /**
     * Inverse of convertDistance, e.g. 100 ft gives about 30.48 m; metric values pass through
     * unchanged.
     */
    fun getValueInMetricSystem(value: Float): Float = when {
        usesImperialUnits -> value / ONE_METER_IN_FEET
        else -> value
    }

    companion object {
        private const val ONE_METER_IN_FEET = 3.2808f
        private const val ONE_KM_IN_METER = 1000
        private const val ONE_MILE_IN_FEET = 5280
        private const val COUNTRY_CODE_LIBERIA = "LR"
        private const val COUNTRY_CODE_MYANMAR = "MM"
    }

}

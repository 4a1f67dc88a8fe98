/*
 * Converts and formats distances, altitudes, speeds and durations for display. It decides once, at
 * construction, between metric and imperial from the default locale's country. Every input is
 * taken in meters or meters per second and multiplied by the feet-per-meter factor when imperial
 * applies. Unit labels come from string resources picked by the same flag. Changing the locale
 * later does not affect an existing instance.
 */
package com.renrinix.freeflight.util.ui

import android.content.res.Resources
import android.support.annotation.StringRes
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.Numbers
import java.text.DecimalFormat
import java.util.Locale

class MetricsServant(private val mResources: Resources) {

    companion object {
        private const val DURATION_FORMAT = "%02d:%02d"
        private const val TIME_UNIT_MAX = 60
        private const val ONE_METER_IN_FEET = 3.2808f
        /**
         * Divisor that turns an already converted feet value into miles.
         */
        private const val ONE_MILE_IN_FEET = 5280
        private const val ONE_KM_IN_METER = 1000
        private const val COUNTRY_CODE_LIBERIA = "LR"
        private const val COUNTRY_CODE_MYANMAR = "MM"
    }

    private val decimalFormat = DecimalFormat("#.#")
    /**
     * Fixed in init, so every conversion and label of one instance uses the same system.
     */
    private val usesImperialUnits: Boolean

    init {
        // Imperial units are used in the US, Liberia and Myanmar
        val country = Locale.getDefault().country
        usesImperialUnits = country == Locale.US.country || country == COUNTRY_CODE_LIBERIA || country == COUNTRY_CODE_MYANMAR
    }

    @get:StringRes
    private val distanceUnitRes: Int
        get() = if (usesImperialUnits) R.string.unit_feet else R.string.unit_meter

    val distanceUnit: String
        get() = mResources.getString(distanceUnitRes)

    @get:StringRes
    private val distanceKiloUnitRes: Int
        get() = if (usesImperialUnits) R.string.unit_miles else R.string.unit_kilometer

    val distanceKiloUnit: String
        get() = mResources.getString(distanceKiloUnitRes)

    @get:StringRes
    private val speedUnitRes: Int
        get() = if (usesImperialUnits) R.string.unit_feet_per_second else R.string.unit_m_per_second

    val speedUnit: String
        get() = mResources.getString(speedUnitRes)

    /**
     * Shows minutes:seconds until the total reaches 60 hours, then hours:minutes. For example, 125
     * s gives minutes 2 and "02:05", and 3725 s gives minutes 62, still under the threshold, so
     * "62:05". 216000 s gives minutes 3600, which is 60 hours, so "60:00".
     */
    fun formatRecordDuration(recordTimeDurationInSeconds: Long): String {
        val minutes = recordTimeDurationInSeconds / TIME_UNIT_MAX
        return if (minutes / TIME_UNIT_MAX >= TIME_UNIT_MAX) {
            java.lang.String.format(DURATION_FORMAT, minutes / TIME_UNIT_MAX, minutes % TIME_UNIT_MAX)
        } else {
            java.lang.String.format(DURATION_FORMAT, minutes, recordTimeDurationInSeconds % TIME_UNIT_MAX)
        }
    }

    @JvmOverloads
    fun formatSpeedString(speed: Float, showUnit: Boolean = true, unitUpperCase: Boolean = false): String {
        return when {
            // Without a unit the speed is rounded to a whole number. With a unit, "#.#" keeps at
            // most one decimal and drops a trailing zero, so 5.0 shows as "5" and 12.34 as "12.3".
            !showUnit -> Math.round(convertSpeed(speed)).toString()
            unitUpperCase -> decimalFormat.format(convertSpeed(speed)) + " " + speedUnit.toUpperCase()
            else -> decimalFormat.format(convertSpeed(speed)) + " " + speedUnit
        }
    }

    @JvmOverloads
    fun formatAltitudeString(altitude: Float, showUnit: Boolean = true, unitUpperCase: Boolean = false): String {
        return when {
            // Altitude is always rounded to a whole number, whether or not the unit is shown.
            !showUnit -> Math.round(convertDistance(altitude)).toString()
            unitUpperCase -> "${Math.round(convertDistance(altitude)).toString()} " + distanceUnit.toUpperCase()
            else -> Math.round(convertDistance(altitude)).toString() + " " + distanceUnit
        }
    }

    @JvmOverloads
    fun formatDistanceString(distance: Float, unitUpperCase: Boolean = false): String {
        val convertedDistance = convertDistance(distance)
        return when {
            // Negative distances are shown as "?" instead of a number.
            convertedDistance < 0 -> "?"
            // The threshold is compared with the converted value. Imperial therefore switches to
            // miles from 1000 feet, not from 5280. For example, 400 m becomes 1312.3 ft, which is
            // divided by 5280 to give "0.2" miles, while metric 1500 m gives "1.5" km.
            convertedDistance >= ONE_KM_IN_METER -> {
                val unit = if (unitUpperCase) {
                    distanceKiloUnit.toUpperCase()
                } else {
                    distanceKiloUnit
                }
                decimalFormat.format(convertedDistance / (if (usesImperialUnits) ONE_MILE_IN_FEET else ONE_KM_IN_METER)) + " " + unit
            }
            else -> {
                val unit = if (unitUpperCase) {
                    distanceUnit.toUpperCase()
                } else {
                    distanceUnit
                }
                Math.round(convertedDistance).toString() + " " + unit
            }
        }
    }

    /**
     * Under imperial only METER and METER_PER_SECOND are converted. Every other unit, and metric
     * mode, keeps the value unchanged and uses the unit's own resource label.
     */
    fun format(value: Double, unit: Unit, isDecimal: Boolean): String {
        var convertedValue = 0.0
        var convertedUnit: String? = null

        if (usesImperialUnits) {
            when (unit) {
                Unit.METER -> {
                    convertedValue = value * ONE_METER_IN_FEET
                    convertedUnit = mResources.getString(R.string.unit_feet)
                }
                Unit.METER_PER_SECOND -> {
                    convertedValue = value * ONE_METER_IN_FEET
                    convertedUnit = mResources.getString(R.string.unit_feet_per_second)
                }
                else -> {
                }
            }
        }

        // A null label means no conversion branch ran.
        if (convertedUnit == null) {
            convertedValue = value
            convertedUnit = mResources.getString(unit.resId)
        }

        // The value is rounded with Numbers.round, then printed with one or zero decimals using
        // the default locale's decimal separator.
        return if (isDecimal) {
            String.format(Locale.getDefault(), "%.1f %s", Numbers.round(convertedValue, 1), convertedUnit)
        } else {
            String.format(Locale.getDefault(), "%.0f %s", Numbers.round(convertedValue, 0), convertedUnit)
        }
    }

    fun formatDecimal(value: Float) = decimalFormat.format(value)

    fun formatDecimal(value: Double) = decimalFormat.format(value)

    /**
     * Speed uses the same factor because m/s to ft/s scales exactly like meters to feet. For
     * example, 10 becomes 32.808 under imperial.
     */
    fun convertDistance(distance: Float) = if (usesImperialUnits) distance * ONE_METER_IN_FEET else distance

    fun convertDistance(distance: Double) = if (usesImperialUnits) distance * ONE_METER_IN_FEET else distance

    fun convertSpeed(speed: Float) = if (usesImperialUnits) speed * ONE_METER_IN_FEET else speed

    fun convertSpeed(speed: Double) = if (usesImperialUnits) speed * ONE_METER_IN_FEET else speed

}

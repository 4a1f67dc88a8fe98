/*
 * Keeps the thermal view's settings (units, palette, emissivity, ambient temperature, sensitivity,
 * rendering) in one named SharedPreferences store, each setting exposed as a getter and setter
 * pair. Enum settings are saved by ordinal and read back with an upper-bound check that falls back
 * to a default. Numeric settings are saved as Float and widened to Double on read, some through
 * BigDecimal. Every setter opens its own editor and calls apply, which updates the in-memory
 * values at once and writes to disk in the background, so calls need no particular order.
 */
package com.renrinix.freeflight.prefs.settings

import android.content.Context
import com.renrinix.freeflight.feature.thermal.palette.PaletteGradientEnum
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.prefs.AbsPrefs
import com.renrinix.freeflight.util.TemperatureRange
import com.renrinix.freeflight.util.TemperatureUnit
import com.renrinix.freeflight.util.ThermalRenderingMode
import com.renrinix.freeflight.util.ThermalSensitivity

/**
 * All accessors go through sharedPrefs from AbsPrefs, which is opened under
 * SHARED_PREFERENCES_NAME with the given context.
 */
class ThermalSettingsPrefs(context: Context) : AbsPrefs(context, SHARED_PREFERENCES_NAME) {
    val temperatureUnit: TemperatureUnit
        get() {
            val pos = sharedPrefs.getInt(TEMPERATURE_UNIT_KEY, TEMPERATURE_UNIT_DEFAULT.ordinal)
            // Only values at or past the enum size are rejected: a saved ordinal of 7 with fewer
            // constants returns CELSIUS instead of throwing.
            return if (pos < TemperatureUnit.values().size) TemperatureUnit.values()[pos]
            else TEMPERATURE_UNIT_DEFAULT
        }

    fun setTemperatureUnit(value: TemperatureUnit) {
        val editor = sharedPrefs.edit()
        // The ordinal is what is saved, so reordering TemperatureUnit constants changes the
        // meaning of values already on the device.
        editor.putInt(TEMPERATURE_UNIT_KEY, value.ordinal)
        editor.apply()
    }

    /**
     * All ten removals go through one editor and one apply, so they land together. Other keys keep
     * their saved values after this call, including palette type, temperature range, rendering
     * mode, blending rate, post-processing, spot temperature type and the limited, zoomed and
     * locked flags.
     */
    override fun clear() {
        val editor = sharedPrefs.edit()
        editor.remove(TEMPERATURE_INDICATORS_KEY)
        editor.remove(TEMPERATURE_UNIT_KEY)
        editor.remove(EMISSIVITY_VALUE_KEY)
        editor.remove(AMBIENT_TEMPERATURE_KEY)
        editor.remove(THERMAL_SENSITIVITY_KEY)
        editor.remove(GRADIENT_KEY)
        editor.remove(PALETTE_SPOT_HOT_THRESHOLD_KEY)
        editor.remove(PALETTE_SPOT_COLD_THRESHOLD_KEY)
        editor.remove(PALETTE_ABSOLUTE_RANGE_LOW_KEY)
        editor.remove(PALETTE_ABSOLUTE_RANGE_HIGH_KEY)
        editor.apply()
    }

    /**
     * Returns false until a value has been saved.
     */
    fun areTemperatureIndicatorsEnabled(): Boolean =
        sharedPrefs.getBoolean(TEMPERATURE_INDICATORS_KEY, false)

    fun setTemperatureIndicatorsEnabled(enabled: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(TEMPERATURE_INDICATORS_KEY, enabled)
        editor.apply()
    }

    /**
     * Returns the raw Int with no range check, and 1 when unset.
     */
    fun getPaletteType(): Int {
        return sharedPrefs.getInt(PALETTE_TYPE_KEY, DEFAULT_PALETTE_TYPE)
    }

    fun setPaletteType(value: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(PALETTE_TYPE_KEY, value)
        editor.apply()
    }

    /**
     * Unlike the other flags, this one defaults to true.
     */
    val isAbsolutePaletteLimited: Boolean
        get() = sharedPrefs.getBoolean(PALETTE_ABSOLUTE_LIMITED_KEY, true)

    fun setAbsolutePaletteLimited(value: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(PALETTE_ABSOLUTE_LIMITED_KEY, value)
        editor.apply()
    }

    /**
     * Kotlin's Float.toBigDecimal goes through the float's shortest decimal text, so a stored
     * 273.15f reads back as exactly 273.15 instead of 273.1499938964844.
     */
    val absolutePaletteRangeLowKelvin: Double
        get() = sharedPrefs.getFloat(
            PALETTE_ABSOLUTE_RANGE_LOW_KEY,
            DEFAULT_ABSOLUTE_PALETTE_RANGE_LOW_VALUE
        )
            .toBigDecimal()
            .toDouble()
    val absolutePaletteRangeHighKelvin: Double
        get() = sharedPrefs.getFloat(
            PALETTE_ABSOLUTE_RANGE_HIGH_KEY,
            DEFAULT_ABSOLUTE_PALETTE_RANGE_HIGH_VALUE
        )
            .toBigDecimal()
            .toDouble()

    /**
     * Both bounds share one editor so they are saved together. Neither order nor distance between
     * low and high is checked here.
     */
    fun setAbsolutePaletteRange(low: Double, high: Double) {
        val editor = sharedPrefs.edit()
        editor.putFloat(PALETTE_ABSOLUTE_RANGE_LOW_KEY, low.toBigDecimal().toFloat())
        editor.putFloat(PALETTE_ABSOLUTE_RANGE_HIGH_KEY, high.toBigDecimal().toFloat())
        editor.apply()
    }

    val isAbsolutePaletteZoomed: Boolean
        get() = sharedPrefs.getBoolean(PALETTE_ABSOLUTE_ZOOMED_KEY, false)

    fun setAbsolutePaletteZoomed(isZoomed: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(PALETTE_ABSOLUTE_ZOOMED_KEY, isZoomed)
        editor.apply()
    }

    val isRelativePaletteLocked: Boolean
        get() = sharedPrefs.getBoolean(PALETTE_RELATIVE_LOCKED_KEY, false)

    fun setRelativePaletteLocked(value: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(PALETTE_RELATIVE_LOCKED_KEY, value)
        editor.apply()
    }

    /**
     * Returns HOT when nothing has been saved.
     */
    fun getSpotPaletteTemperatureType(): TProcPaletteFactory.SpotPalette.TemperatureType {
        val pos = sharedPrefs.getInt(
            PALETTE_SPOT_TEMPERATURE_TYPE_KEY,
            TProcPaletteFactory.SpotPalette.TemperatureType.HOT.ordinal
        )
        return TProcPaletteFactory.SpotPalette.TemperatureType.values()[pos]
    }

    /**
     * The type is always saved. The threshold goes only to the slot that matches the type, so
     * choosing COLD leaves the saved hot threshold unchanged.
     */
    fun setSpotPaletteTemperatureType(
        temperatureType: TProcPaletteFactory.SpotPalette.TemperatureType,
        threshold: Double
    ) {
        val editor = sharedPrefs.edit()
        editor.putInt(PALETTE_SPOT_TEMPERATURE_TYPE_KEY, temperatureType.ordinal)
        when (temperatureType) {
            TProcPaletteFactory.SpotPalette.TemperatureType.HOT ->
                editor.putFloat(PALETTE_SPOT_HOT_THRESHOLD_KEY, threshold.toFloat())

            TProcPaletteFactory.SpotPalette.TemperatureType.COLD ->
                editor.putFloat(PALETTE_SPOT_COLD_THRESHOLD_KEY, threshold.toFloat())

            else -> {}
        }
        editor.apply()
    }

    fun getSpotPaletteHotThreshold(): Double {
        // Unlike the Kelvin getters, this widens Float to Double directly, so the default 0.7f
        // reads as about 0.699999988.
        return sharedPrefs.getFloat(PALETTE_SPOT_HOT_THRESHOLD_KEY, DEFAULT_SPOT_PALETTE_HOT_THRESHOLD)
            .toDouble()
    }

    fun setSpotPaletteHotThreshold(value: Double) {
        val editor = sharedPrefs.edit()
        // Saves without clamping or a change of spot type.
        editor.putFloat(PALETTE_SPOT_HOT_THRESHOLD_KEY, value.toFloat())
        editor.apply()
    }

    fun getSpotPaletteColdThreshold(): Double {
        return sharedPrefs.getFloat(
            PALETTE_SPOT_COLD_THRESHOLD_KEY,
            DEFAULT_SPOT_PALETTE_COLD_THRESHOLD
        )
            .toDouble()
    }

    fun setSpotPaletteColdThreshold(value: Double) {
        val editor = sharedPrefs.edit()
        editor.putFloat(PALETTE_SPOT_COLD_THRESHOLD_KEY, value.toFloat())
        editor.apply()
    }

    /**
     * Returns 0.95 until a value has been saved, exact to the decimal because of the BigDecimal
     * step.
     */
    fun getEmissivityValue(): Double {
        return sharedPrefs.getFloat(EMISSIVITY_VALUE_KEY, DEFAULT_EMISSIVITY_VALUE)
            .toBigDecimal()
            .toDouble()
    }

    fun setEmissivityValue(value: Double) {
        var mutableValue = value
        val editor = sharedPrefs.edit()
        // Clamps to MIN_EMISSIVITY_VALUE..MAX_EMISSIVITY_VALUE before saving: 1.2 is saved as 1.0,
        // -0.1 as 0.0, and 0.5 unchanged.
        mutableValue = when {
            mutableValue > MAX_EMISSIVITY_VALUE -> MAX_EMISSIVITY_VALUE
            mutableValue < MIN_EMISSIVITY_VALUE -> MIN_EMISSIVITY_VALUE
            else -> mutableValue
        }
        // Double to BigDecimal to Float rounds to the nearest float, so the value read back by
        // getEmissivityValue matches the decimal that was set.
        editor.putFloat(EMISSIVITY_VALUE_KEY, mutableValue.toBigDecimal().toFloat())
        editor.apply()
    }

    fun getAmbientTemperature(): Double {
        // The default of 293.15 goes through the same BigDecimal step as the setter, so it reads
        // back as 293.15.
        return sharedPrefs.getFloat(AMBIENT_TEMPERATURE_KEY, DEFAULT_AMBIENT_TEMPERATURE)
            .toBigDecimal()
            .toDouble()
    }

    fun setAmbientTemperature(value: Double) {
        var mutableValue = value
        val editor = sharedPrefs.edit()
        // Clamps to MIN_AMBIENT_TEMPERATURE..MAX_AMBIENT_TEMPERATURE: 1500.0 is saved as 1273.15,
        // 0.0 as 0.15.
        mutableValue = when {
            mutableValue > MAX_AMBIENT_TEMPERATURE -> MAX_AMBIENT_TEMPERATURE
            mutableValue < MIN_AMBIENT_TEMPERATURE -> MIN_AMBIENT_TEMPERATURE
            else -> mutableValue
        }
        editor.putFloat(AMBIENT_TEMPERATURE_KEY, mutableValue.toBigDecimal().toFloat())
        editor.apply()
    }

    val thermalSensitivity: ThermalSensitivity
        get() {
            // Falls back to LOW_RANGE when the key is unset or the ordinal is too large.
            val pos = sharedPrefs.getInt(THERMAL_SENSITIVITY_KEY, THERMAL_SENSITIVITY_DEFAULT.ordinal)
            return if (pos < ThermalSensitivity.values().size) ThermalSensitivity.values()[pos]
            else THERMAL_SENSITIVITY_DEFAULT
        }

    /**
     * This setter writes the key that thermalSensitivity reads, even though the names differ.
     */
    fun setTemperatureSensitivity(thermalSensitivity: ThermalSensitivity) {
        val editor = sharedPrefs.edit()
        editor.putInt(THERMAL_SENSITIVITY_KEY, thermalSensitivity.ordinal)
        editor.apply()
    }

    val temperatureRange: TemperatureRange
        get() {
            // Falls back to TemperatureRange.DEFAULT when unset or past the enum size.
            val pos = sharedPrefs.getInt(TEMPERATURE_RANGE_KEY, TEMPERATURE_RANGE_DEFAULT.ordinal)
            return if (pos < TemperatureRange.values().size) TemperatureRange.values()[pos]
            else TEMPERATURE_RANGE_DEFAULT
        }

    fun setTemperatureRange(temperatureRange: TemperatureRange) {
        val editor = sharedPrefs.edit()
        editor.putInt(TEMPERATURE_RANGE_KEY, temperatureRange.ordinal)
        editor.apply()
    }

    val paletteGradient: PaletteGradientEnum
        get() {
            // The gradient follows the same ordinal rule, with PaletteGradientEnum.DEFAULT as the
            // fallback.
            val pos = sharedPrefs.getInt(GRADIENT_KEY, GRADIENT_DEFAULT.ordinal)
            return if (pos < PaletteGradientEnum.values().size) PaletteGradientEnum.values()[pos]
            else GRADIENT_DEFAULT
        }

    fun setPaletteGradient(paletteGradient: PaletteGradientEnum) {
        val editor = sharedPrefs.edit()
        editor.putInt(GRADIENT_KEY, paletteGradient.ordinal)
        editor.apply()
    }

    val isThermalPostProcessingEnabled: Boolean
        get() = sharedPrefs.getBoolean(THERMAL_POST_PROCESSING_KEY, THERMAL_POST_PROCESSING_DEFAULT)

    fun enableThermalPostProcessing(enable: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(THERMAL_POST_PROCESSING_KEY, enable)
        editor.apply()
    }

    val thermalRenderingMode: ThermalRenderingMode
        get() {
            // Returns BLENDED when unset or past the enum size.
            val pos = sharedPrefs.getInt(
                THERMAL_RENDERING_MODE_KEY,
                THERMAL_RENDERING_MODE_DEFAULT.ordinal
            )
            return if (pos < ThermalRenderingMode.values().size) ThermalRenderingMode.values()[pos]
            else THERMAL_RENDERING_MODE_DEFAULT
        }

    fun setThermalRenderingMode(renderingMode: ThermalRenderingMode) {
        val editor = sharedPrefs.edit()
        editor.putInt(THERMAL_RENDERING_MODE_KEY, renderingMode.ordinal)
        editor.apply()
    }

    val thermalBlendingRate: Double
        get() = sharedPrefs.getFloat(THERMAL_BLENDING_RATE_KEY, THERMAL_BLENDING_RATE_DEFAULT).toDouble()

    fun setThermalBlendingRate(blendingRate: Double) {
        val editor = sharedPrefs.edit()
        editor.putFloat(THERMAL_BLENDING_RATE_KEY, blendingRate.toFloat())
        editor.apply()
    }

    /**
     * The key constants are public, so other code can read or watch these same entries in the
     * store.
     */
    companion object {

        private const val SHARED_PREFERENCES_NAME = "thermalSettingsPrefs"
        const val TEMPERATURE_UNIT_KEY = "temperature_unit"
        const val EMISSIVITY_VALUE_KEY = "emissivity_value"
        const val AMBIENT_TEMPERATURE_KEY = "ambient_temperature"
        const val TEMPERATURE_RANGE_KEY = "temperature_range"
        private val TEMPERATURE_RANGE_DEFAULT = TemperatureRange.DEFAULT
        const val THERMAL_SENSITIVITY_KEY = "thermal_sensitivity_key"
        private val THERMAL_SENSITIVITY_DEFAULT = ThermalSensitivity.LOW_RANGE
        const val TEMPERATURE_INDICATORS_KEY = "temperature_indicators_key"
        private val TEMPERATURE_UNIT_DEFAULT = TemperatureUnit.CELSIUS
        private const val DEFAULT_EMISSIVITY_VALUE = 0.95f
        private const val DEFAULT_AMBIENT_TEMPERATURE = 293.15f
        private val GRADIENT_DEFAULT = PaletteGradientEnum.DEFAULT
        const val GRADIENT_KEY = "palette_gradient"
        const val THERMAL_POST_PROCESSING_KEY = "thermal_post_processing_key"
        const val THERMAL_POST_PROCESSING_DEFAULT = false

        const val THERMAL_RENDERING_MODE_KEY = "thermal_rendering_mode_key"
        /**
         * Not const because enum values cannot be compile-time constants.
         */
        val THERMAL_RENDERING_MODE_DEFAULT = ThermalRenderingMode.BLENDED
        const val THERMAL_BLENDING_RATE_KEY = "thermal_blending_rate_key"
        const val THERMAL_BLENDING_RATE_DEFAULT = 0.75f
        const val MAX_EMISSIVITY_VALUE = 1.0
        const val MIN_EMISSIVITY_VALUE = 0.0
        const val EMISSIVITY_HIGH_STEP = 0.1
        const val EMISSIVITY_LOW_STEP = 0.01
        /**
         * These are the bounds that setAmbientTemperature clamps to. They are in the same unit as
         * the 293.15 default.
         */
        const val MAX_AMBIENT_TEMPERATURE = 1273.15
        const val MIN_AMBIENT_TEMPERATURE = 0.15

        const val PALETTE_TYPE_KEY = "palette_type"
        private const val DEFAULT_PALETTE_TYPE = 1

        const val PALETTE_SPOT_TEMPERATURE_TYPE_KEY = "palette_spot_temperature_type"
        const val PALETTE_SPOT_HOT_THRESHOLD_KEY = "palette_spot_hot_threshold"
        private const val DEFAULT_SPOT_PALETTE_HOT_THRESHOLD = 0.7f
        const val PALETTE_SPOT_COLD_THRESHOLD_KEY = "palette_spot_cold_threshold"
        private const val DEFAULT_SPOT_PALETTE_COLD_THRESHOLD = 0.3f

        const val PALETTE_ABSOLUTE_LIMITED_KEY = "palette_absolute_limited"
        const val PALETTE_ABSOLUTE_RANGE_LOW_KEY = "palette_absolute_range_low_key"
        const val PALETTE_ABSOLUTE_RANGE_HIGH_KEY = "palette_absolute_range_high_key"
        /**
         * These defaults are built through BigDecimal, the same path setAbsolutePaletteRange uses,
         * so the unset value equals what saving 273.15 or 313.15 would store.
         */
        private val DEFAULT_ABSOLUTE_PALETTE_RANGE_LOW_VALUE =
            273.15.toBigDecimal().toFloat()
        private val DEFAULT_ABSOLUTE_PALETTE_RANGE_HIGH_VALUE =
            313.15.toBigDecimal().toFloat()
        const val PALETTE_ABSOLUTE_ZOOMED_KEY = "palette_absolute_zoomed"
        const val DEFAULT_ABSOLUTE_PALETTE_RANGE_LOW_RATIO = 0.125
        const val DEFAULT_ABSOLUTE_PALETTE_RANGE_HIGH_RATIO = 0.825

        /**
         * Read by isRelativePaletteLocked, default false. Not removed by clear.
         */
        const val PALETTE_RELATIVE_LOCKED_KEY = "palette_relative_locked"
    }
}

package com.renrinix.freeflight.util

import android.content.Context
import com.renrinix.freeflight.R

/**
 * resId must name a string resource because getString resolves it through a Context.
 */
enum class TemperatureUnit(val resId: Int) {
    FAHRENHEIT(R.string.unit_fahrenheit),
    KELVIN(R.string.unit_kelvin),
    CELSIUS(R.string.unit_celsius);

    /**
     * To get the string related to the temperature unit
     */
    fun getString(context: Context): String = context.getString(resId)
}

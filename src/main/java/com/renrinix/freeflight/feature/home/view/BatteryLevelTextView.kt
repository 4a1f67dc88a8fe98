/*
 * Shows a battery percentage whose color reflects the level: red below the critical threshold,
 * yellow-orange below the low threshold, and white otherwise, while charging, or when no level is
 * known.
 */
package com.renrinix.freeflight.feature.home.view

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.UnitTextView
import com.renrinix.freeflight.util.BATTERY_LEVEL_CRITICAL
import com.renrinix.freeflight.util.BATTERY_LEVEL_LOW

class BatteryLevelTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UnitTextView(context, attrs, defStyleAttr) {

    fun setValue(level: Int?, isCharging: Boolean) {
        level?.let {
            // The critical check comes first, so a level under both thresholds gets red. Charging
            // skips both warnings and always falls through to white.
            if (!isCharging && level < BATTERY_LEVEL_CRITICAL) {
                setTextColor(ContextCompat.getColor(context, R.color.red_torch))
            } else if (!isCharging && level < BATTERY_LEVEL_LOW) {
                setTextColor(ContextCompat.getColor(context, R.color.yellow_orange))
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            setValueAndUnit(Pair(it.toString(), "%"))
        } ?: run {
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setValueAndUnit(Pair("-", "%"))
        }
    }
}

package com.renrinix.freeflight.util

import android.support.annotation.ColorInt

object AlphaColorer {

    fun setColorAlpha(@ColorInt color: Int, alpha: Int): Int {
        // Alpha is clamped to 0..255 and replaces the color's top byte
        val actualAlpha = MathUtils.getLimitedValue(alpha, 0, 255)
        // E.g. alpha 300, color 0x12345678 gives 0xFF345678.
        return (actualAlpha shl 24) or (color and 0x00ffffff)
    }
}

/*
 * Replaces a packed ARGB color's alpha byte with a value clamped to 0..255, keeping the RGB bits.
 */
package com.renrinix.freeflight.commons.util.ui

object ColorUtils {
    fun setColorAlpha(color: Int, alpha: Int): Int {
        val normalizedAlpha = when {
            alpha > 255 -> 255
            alpha < 0 -> 0
            else -> alpha
        }
        val alphaBits = normalizedAlpha shl 24
        return (color and 0x00FFFFFF) or alphaBits
    }
}

/*
 * Swaps the font family of the text it covers while keeping the current style, for both measuring
 * and drawing.
 */
package com.renrinix.freeflight.commons.text

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(val font: Typeface?) : MetricAffectingSpan() {


    override fun updateDrawState(textPaint: TextPaint?) {
        update(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        update(textPaint)
    }

    private fun update(tp: TextPaint?) {
        if (tp != null) {
            // With no typeface set, the style falls back to 0, Typeface.NORMAL; a null paint is
            // skipped.
            val oldStyle = tp.typeface?.style ?: 0
            tp.typeface = Typeface.create(font, oldStyle)
        }
    }

}

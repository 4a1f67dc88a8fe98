package com.renrinix.freeflight.commons.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view showing a value followed by its unit, the unit in a smaller size.
 */
open class UnitTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var addSpaceBetweenValueAndUnit = false

    fun setAddSpaceBetweenValueAndUnit(addSpace: Boolean) {
        addSpaceBetweenValueAndUnit = addSpace
    }

    /** Shows the pair's first part as the value and its second as the unit. */
    fun setValueAndUnit(valueAndUnit: Pair<String, String>) {
        val (value, unit) = valueAndUnit
        val valueText = if (addSpaceBetweenValueAndUnit && unit.isNotEmpty()) "$value " else value
        text = SpannableString(valueText + unit).apply {
            setSpan(RelativeSizeSpan(UNIT_RELATIVE_SIZE), valueText.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    companion object {
        private const val UNIT_RELATIVE_SIZE = 0.6f
    }
}

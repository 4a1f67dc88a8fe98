/*
 * Ruler of EV compensation items for the FPV settings screen, in which a requested focus selects.
 * Every item is made focusable in touch mode. Once setFocusRequest sets the flag, the next item to
 * gain focus clicks itself and clears the flag.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet

import butterknife.BindDimen

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.EvCompensationRulerView

class FpvEvCompensationRulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : EvCompensationRulerView(context, attrs, defStyleAttr), Focusable {

    @BindDimen(R.dimen.fpv_settings_ruler_text_size)
    @JvmField
    var textSize: Float = 0f

    init {
        for (item in allItems) {
            item.titleSize = textSize
            item.isFocusableInTouchMode = true
            // Losing focus, or gaining it without a prior request, leaves the current selection as
            // it is.
            item.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isFocusedByUser) {
                    isFocusedByUser = false
                    item.performClick()
                }
            }
        }
    }

    internal var isFocusedByUser = false
    override fun setFocusRequest() {
        isFocusedByUser = true
    }
}

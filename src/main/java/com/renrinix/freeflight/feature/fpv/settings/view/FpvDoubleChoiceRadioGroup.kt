/*
 * Adapts the shared two-option radio group to the FPV settings screen, where a choice follows
 * focus. Both buttons can hold focus in touch mode. After setFocusRequest sets a flag, the next
 * focus gain on either button checks that button and clears the flag, so focus that arrives
 * without a request selects nothing.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import butterknife.BindDimen
import butterknife.OnFocusChange

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup

class FpvDoubleChoiceRadioGroup(context: Context, attrs: AttributeSet? = null) : DoubleChoiceRadioGroup(context, attrs), Focusable {
    @BindDimen(R.dimen.fpv_settings_text_size)
    @JvmField
    var textSize: Float = 0f

    init {
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        leftButton.isFocusableInTouchMode = true
        rightButton.isFocusableInTouchMode = true
    }

    @OnFocusChange(R.id.fpv_settings_left_button)
    fun onLeftButtonFocusChanged(hasFocus: Boolean) {
        if (hasFocus && isFocusedByUser) {
            isFocusedByUser = false
            onLeftButtonChecked()
        }
    }

    @OnFocusChange(R.id.fpv_settings_right_button)
    fun onRightButtonFocusChanged(hasFocus: Boolean) {
        // Losing focus and gaining it without a request change nothing. Because the flag is
        // cleared, only the first gain after a request selects.
        if (hasFocus && isFocusedByUser) {
            isFocusedByUser = false
            onRightButtonChecked()
        }
    }

    // Set on a user focus request; the next focus gain checks the focused button.
    private var isFocusedByUser = false
    override fun setFocusRequest() {
        isFocusedByUser = true
    }
}

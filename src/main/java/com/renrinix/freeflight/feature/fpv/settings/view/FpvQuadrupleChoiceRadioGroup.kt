/*
 * Adapts the shared four-button radio group for the FPV settings screen, where focus moves between
 * buttons instead of taps. A focused button is checked only after setFocusRequest has armed the
 * one-shot isFocusedByUser flag. The first of the four buttons to gain focus afterwards clears the
 * flag and checks itself, so focus that moves without a prior request never changes the selection.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import butterknife.BindDimen
import butterknife.OnFocusChange
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.QuadrupleChoiceRadioGroup

class FpvQuadrupleChoiceRadioGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : QuadrupleChoiceRadioGroup(context, attrs), Focusable {

    @JvmField
    @BindDimen(R.dimen.fpv_settings_text_size)
    var textSize: Float = 0f

    /**
     * For example, after setFocusRequest the center-left button gaining focus checks it, and a
     * later focus move to the right button leaves the selection unchanged.
     */
    private var isFocusedByUser: Boolean = false

    init {
        // Sizes are applied in pixels, so textSize is not rescaled as sp.
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        centerLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        centerRightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        leftButton.isFocusableInTouchMode = true
        centerLeftButton.isFocusableInTouchMode = true
        centerRightButton.isFocusableInTouchMode = true
        rightButton.isFocusableInTouchMode = true
    }

    @OnFocusChange(R.id.ivFirstIcon)
    fun onLeftButtonFocusChanged(focused: Boolean) {
        if (focused && isFocusedByUser) {
            isFocusedByUser = false
            onLeftButtonChecked()
        }
    }

    @OnFocusChange(R.id.ivSecondIcon)
    fun onCenterLeftButtonFocusChanged(focused: Boolean) {
        if (focused && isFocusedByUser) {
            isFocusedByUser = false
            onCenterLeftButtonChecked()
        }
    }

    @OnFocusChange(R.id.ivThirdIcon)
    fun onCenterRightButtonFocusChanged(focused: Boolean) {
        if (focused && isFocusedByUser) {
            isFocusedByUser = false
            onCenterRightButtonChecked()
        }
    }

    @OnFocusChange(R.id.ivForthIcon)
    fun onRightButtonFocusChanged(focused: Boolean) {
        if (focused && isFocusedByUser) {
            isFocusedByUser = false
            onRightButtonChecked()
        }
    }

    override fun setFocusRequest() {
        isFocusedByUser = true
    }

}

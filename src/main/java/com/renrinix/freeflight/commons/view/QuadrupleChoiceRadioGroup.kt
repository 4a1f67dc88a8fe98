/*
 * Inflates four buttons from a layout and binds them with ButterKnife, then turns each click into
 * checkAt with that button's fixed index and fromUser true. Icons and texts take resource ids, and
 * a 0 id clears the icon or text. setChecked defaults to fromUser false, so code can change the
 * choice without it counting as a user action.
 */
package com.renrinix.freeflight.commons.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R

/**
 * Four exclusive choices, indexed 0 to 3 from left to right.
 */
@SuppressLint("ViewConstructor")
open class QuadrupleChoiceRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : CustomRadioGroup(context, attrs) {

    /**
     * Indices passed to checkAt by the click handlers and by callers of setChecked.
     */
    companion object {
        const val LEFT_INDEX = 0
        const val CENTER_LEFT_INDEX = 1
        const val CENTER_RIGHT_INDEX = 2
        const val RIGHT_INDEX = 3
    }

    /**
     * Set by ButterKnife.bind in init; reading it before that throws.
     */
    @BindView(R.id.quadruple_choice_left_button)
    lateinit var leftButton: CustomRadioButton

    @BindView(R.id.quadruple_choice_center_left_button)
    lateinit var centerLeftButton: CustomRadioButton

    @BindView(R.id.quadruple_choice_center_right_button)
    lateinit var centerRightButton: CustomRadioButton

    @BindView(R.id.quadruple_choice_right_button)
    lateinit var rightButton: CustomRadioButton

    init {
        // The layout must be inflated into this view before bind, which looks the button ids up
        // among its children.
        LinearLayout.inflate(context, R.layout.view_quadruple_choice_radio_group, this)
        ButterKnife.bind(this)
    }

    /**
     * A 0 id is passed as null rather than as a resource id.
     */
    fun setLeftButtonIcon(@DrawableRes resId: Int) = leftButton.setImageDrawable(resId.takeIf { it != 0 })

    fun setCenterLeftButtonIcon(@DrawableRes resId: Int) = centerLeftButton.setImageDrawable(resId.takeIf { it != 0 })

    fun setCenterRightButtonIcon(@DrawableRes resId: Int) = centerRightButton.setImageDrawable(resId.takeIf { it != 0 })

    fun setRightButtonIcon(@DrawableRes resId: Int) = rightButton.setImageDrawable(resId.takeIf { it != 0 })

    /** A 0 id shows no text. */
    fun setLeftButtonText(@StringRes resId: Int) = setButtonText(leftButton, resId)

    fun setCenterLeftButtonText(@StringRes resId: Int) = setButtonText(centerLeftButton, resId)

    fun setCenterRightButtonText(@StringRes resId: Int) = setButtonText(centerRightButton, resId)

    fun setRightButtonText(@StringRes resId: Int) = setButtonText(rightButton, resId)

    private fun setButtonText(button: CustomRadioButton, @StringRes resId: Int) {
        if (resId != 0) button.setText(resId) else button.text = ""
    }

    /**
     * Also called by the click handlers; other callers get fromUser false unless they say
     * otherwise.
     */
    fun setChecked(index: Int, fromUser: Boolean = false) {
        checkAt(index, fromUser)
    }

    /**
     * Disabling a ViewGroup does not disable its children, so each button is set too.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        leftButton.isEnabled = enabled
        centerLeftButton.isEnabled = enabled
        centerRightButton.isEnabled = enabled
        rightButton.isEnabled = enabled
    }

    /**
     * The click handlers pass fromUser true, unlike the default of setChecked.
     */
    @OnClick(R.id.quadruple_choice_left_button)
    fun onLeftButtonChecked() {
        setChecked(LEFT_INDEX, true)
    }

    @OnClick(R.id.quadruple_choice_center_left_button)
    fun onCenterLeftButtonChecked() {
        setChecked(CENTER_LEFT_INDEX, true)
    }

    @OnClick(R.id.quadruple_choice_center_right_button)
    fun onCenterRightButtonChecked() {
        setChecked(CENTER_RIGHT_INDEX, true)
    }

    @OnClick(R.id.quadruple_choice_right_button)
    fun onRightButtonChecked() {
        setChecked(RIGHT_INDEX, true)
    }
}

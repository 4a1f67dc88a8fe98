/*
 * Inflates a three-button layout into itself, binds the buttons, and turns each button tap into
 * setChecked with that button's index and fromUser true, while code calls setChecked with fromUser
 * false by default; both reach the inherited checkAt. setEnabled carries the group's state down to
 * each button.
 */
package com.renrinix.freeflight.commons.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.StringRes
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R

/**
 * Three exclusive choices, indexed 0 to 2 from left to right.
 */
@SuppressLint("ViewConstructor")
open class TripleChoiceRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : CustomRadioGroup(context, attrs) {

    companion object {
        const val LEFT_INDEX = 0
        const val CENTER_INDEX = 1
        const val RIGHT_INDEX = 2
    }

    @BindView(R.id.triple_choice_left_button)
    lateinit var leftButton: CustomRadioButton

    @BindView(R.id.triple_choice_center_button)
    lateinit var centerButton: CustomRadioButton

    @BindView(R.id.triple_choice_right_button)
    lateinit var rightButton: CustomRadioButton

    /**
     * Inflation must come before bind, which looks the three ids up among the inflated children;
     * reading a button before bind throws, since the fields are lateinit.
     */
    init {
        LinearLayout.inflate(context, R.layout.view_triple_choice_radio_group, this)
        ButterKnife.bind(this)
    }

    /** A 0 id shows no text. */
    fun setLeftButtonText(@StringRes resId: Int) = setButtonText(leftButton, resId)

    fun setCenterButtonText(@StringRes resId: Int) = setButtonText(centerButton, resId)

    fun setRightButtonText(@StringRes resId: Int) = setButtonText(rightButton, resId)

    /**
     * Resource id 0 is never passed to setText, which would throw Resources.NotFoundException; the
     * text is cleared instead.
     */
    private fun setButtonText(button: CustomRadioButton, @StringRes resId: Int) {
        if (resId != 0) button.setText(resId) else button.text = ""
    }

    fun setChecked(index: Int, fromUser: Boolean = false) {
        checkAt(index, fromUser)
    }

    /**
     * Disabling a ViewGroup does not disable its children, so each button is set too, or a
     * disabled group would still take taps.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        leftButton.isEnabled = enabled
        centerButton.isEnabled = enabled
        rightButton.isEnabled = enabled
    }

    @OnClick(R.id.triple_choice_left_button)
    fun leftButtonClicked() {
        setChecked(LEFT_INDEX, true)
    }

    @OnClick(R.id.triple_choice_center_button)
    fun centerButtonClicked() {
        setChecked(CENTER_INDEX, true)
    }

    @OnClick(R.id.triple_choice_right_button)
    fun rightButtonClicked() {
        setChecked(RIGHT_INDEX, true)
    }
}

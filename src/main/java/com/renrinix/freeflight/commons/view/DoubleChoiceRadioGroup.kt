/*
 * Offers a choice between two buttons, inflated from its own layout and bound with ButterKnife,
 * and exposes it as a boolean where the right button, index 1, means checked. Button clicks and
 * the public setters all go through checkAt from CustomRadioGroup, with fromUser true only for
 * clicks, and isChecked reads back currentIndex.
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
import com.renrinix.freeflight.commons.extensions.toInt

@SuppressLint("ViewConstructor")
open class DoubleChoiceRadioGroup(context: Context, attrs: AttributeSet? = null) : CustomRadioGroup(context, attrs) {

    companion object {
        const val LEFT_INDEX = 0
        const val RIGHT_INDEX = 1
    }

    @BindView(R.id.double_choice_left_button)
    lateinit var leftButton: CustomRadioButton

    @BindView(R.id.double_choice_right_button)
    lateinit var rightButton: CustomRadioButton

    init {
        // Runs during construction, so both buttons are bound before any setter can reach them.
        init(context)
    }

    fun init(context: Context) {
        LinearLayout.inflate(context, R.layout.view_double_choice_radio_group, this)
        // Binding must follow the inflate call, because the annotated button ids exist only once
        // the layout has been added as children.
        ButterKnife.bind(this)
    }

    @Suppress("unused")
    fun setLeftButtonText(@StringRes resId: Int) {
        leftButton.setText(resId)
    }

    @Suppress("unused")
    fun setRightButtonText(@StringRes resId: Int) {
        rightButton.setText(resId)
    }

    fun isChecked(): Boolean {
        return currentIndex == RIGHT_INDEX
    }

    fun setChecked(isChecked: Boolean, fromUser: Boolean = false) {
        checkAt(isChecked.toInt(), fromUser)
    }

    fun setChecked(index: Int, fromUser: Boolean = false) {
        checkAt(index, fromUser)
    }

    /**
     * Only the two buttons change; super.setEnabled is not called, so the group's own enabled flag
     * keeps its value.
     */
    override fun setEnabled(enabled: Boolean) {
        setLeftButtonEnabled(enabled)
        setRightButtonEnabled(enabled)
    }

    fun setLeftButtonEnabled(enabled: Boolean) {
        leftButton.isEnabled = enabled
    }

    fun setRightButtonEnabled(enabled: Boolean) {
        rightButton.isEnabled = enabled
    }

    @Suppress("unused") // butterknife
    @OnClick(R.id.double_choice_left_button)
    fun onLeftButtonChecked() {
        setChecked(LEFT_INDEX, true)
    }

    @Suppress("unused") // butterknife
    @OnClick(R.id.double_choice_right_button)
    fun onRightButtonChecked() {
        setChecked(RIGHT_INDEX, true)
    }
}

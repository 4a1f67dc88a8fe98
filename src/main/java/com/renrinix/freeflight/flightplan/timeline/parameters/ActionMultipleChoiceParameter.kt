/*
 * Shows a string parameter as a horizontal row of radio buttons, one button per choice, inside the
 * table row built by the shared parameter base. Each button's id equals its choice index, so the
 * checked id can be used directly as an index into mChoices. The group's listener records that id
 * in mSelectedIndex, and updateValue copies the matching choice into value. refresh removes and
 * rebuilds every button, so it can run repeatedly on the same view.
 */
package com.renrinix.freeflight.flightplan.timeline.parameters

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableRow
import androidx.core.content.ContextCompat
import com.renrinix.freeflight.R

class ActionMultipleChoiceParameter(name: String, private val mChoices: Array<String>, selectedValue: String) : ActionParameter<String>(name, selectedValue) {

    /**
     * Index of the checked choice, shared with the view. It starts at 0, so refresh checks the
     * first button until a tap or a check call moves it.
     */
    internal var mSelectedIndex: Int = 0

    public override fun createTableRow(context: Context): ActionParameter<String>.ParameterView {
        return ParameterView(context)
    }

    internal inner class ParameterView(context: Context) : ActionParameter<String>.ParameterView(context) {

        private val mRadioGroup: RadioGroup
        private val mRadioButtonWidth: Int

        init {

            mRadioButtonWidth = context.resources.getDimensionPixelSize(R.dimen.timeline_multi_choice_radio_width)

            mRadioGroup = RadioGroup(context)
            mRadioGroup.orientation = RadioGroup.HORIZONTAL
            mRadioGroup.gravity = Gravity.CENTER
            val param = defaultValueLayoutParams
            param.width = TableRow.LayoutParams.MATCH_PARENT
            mRadioGroup.layoutParams = param
            // Keeps mSelectedIndex in step with user taps and with the check call made at the end
            // of refresh.
            mRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                mSelectedIndex = checkedId
            }
            refresh()
            addView(mRadioGroup)

        }

        override fun refresh() {
            var index = 0
            mRadioGroup.removeAllViews()

            val param = LinearLayout.LayoutParams(mRadioButtonWidth, RadioGroup.LayoutParams.MATCH_PARENT)
            param.weight = 1f
            for (choice in mChoices) {
                val bg : Int
                // The end buttons get the left and right selectors and every other button gets the
                // center one. With three choices, index 0 is left, 1 is center and 2 is right; a
                // single choice gets only the left selector.
                if (index == 0) {
                    bg = R.drawable.radio_button_left_selector
                }
                else if (index == mChoices.size - 1) {
                    bg = R.drawable.radio_button_right_selector
                }
                else {
                    bg = R.drawable.radio_button_center_selector
                }
                val radioButton = RadioButton(context)
                // Using the index as the id lets updateValue read the index straight back from
                // checkedRadioButtonId.
                radioButton.id = index
                radioButton.text = choice
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
                radioButton.setButtonDrawable(android.R.color.transparent)
                radioButton.gravity = Gravity.CENTER
                radioButton.layoutParams = param
                radioButton.isChecked = (choice == value)
                radioButton.background = ContextCompat.getDrawable(context, bg)
                mRadioGroup.addView(radioButton)
                index++
            }

            // Applied after all buttons are added, so the button at mSelectedIndex ends up checked
            // even when it is not the one matching value.
            mRadioGroup.check(mSelectedIndex)
        }

        override fun updateValue() {
            mSelectedIndex = mRadioGroup.checkedRadioButtonId
            value = mChoices[mSelectedIndex]
        }

    }

}

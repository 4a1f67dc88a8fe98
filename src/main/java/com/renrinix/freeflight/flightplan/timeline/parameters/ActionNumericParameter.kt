/*
 * Edits a float parameter in a text field and holds it between minValue and maxValue. Every
 * assignment to value passes through the clamping setter; the base setter then refreshes the view,
 * which rewrites the field text. Typed text reaches value only through updateValue.
 * checkValueText, run when the keyboard's done action fires, only replaces out-of-range text with
 * its clamped form and leaves value unchanged. setUnit and isPositive take effect when the view is
 * built or refreshed.
 */
package com.renrinix.freeflight.flightplan.timeline.parameters

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

class ActionNumericParameter(name: String, value: Float) : ActionParameter<Float>(name, value) {

    /**
     * Read only when a ParameterView is built, so setUnit must be called before getView creates
     * the view.
     */
    private var mUnit: String? = null

    var minValue = Float.NEGATIVE_INFINITY
        set(minValue) {
            field = minValue
            if (value < minValue) {
                value = minValue
            }
        }

    var maxValue = Float.POSITIVE_INFINITY
        set(maxValue) {
            // Same as minValue: with value at 12 and a new maxValue of 10, value becomes 10.
            field = maxValue
            if (value > maxValue) {
                value = maxValue
            }
        }

    /**
     * When true, refresh leaves out the signed flag, so the keyboard offers no minus sign.
     */
    var isPositive = true

    override var value: Float
        get() = super.value
        set(value) {
            var value = value
            val minValue = this.minValue
            val maxValue = this.maxValue

            // Float.compare orders NaN above every number, so NaN becomes maxValue. It also ranks
            // -0.0 below 0.0, so with minValue 0 it stores 0.0.
            if (java.lang.Float.compare(value, maxValue) > 0)
                value = maxValue
            else if (java.lang.Float.compare(value, minValue) < 0)
                value = minValue
            super.value = value
        }

    override fun createTableRow(context: Context): ActionParameter<Float>.ParameterView {
        return ParameterView(context)
    }

    fun setUnit(unit: String) {
        mUnit = " " + unit
    }

    internal inner class ParameterView(context: Context) : ActionParameter<Float>.ParameterView(context) {

        private val mValueText: EditText

        init {

            mValueText = EditText(context)
            mValueText.ellipsize = TextUtils.TruncateAt.END
            mValueText.setSelectAllOnFocus(true)
            mValueText.setTextIsSelectable(false)
            mValueText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            mValueText.setOnEditorActionListener { v, actionId, event ->
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    checkValueText()
                }
                // Returning false lets the default handling of the editor action continue.
                false
            }
            refresh()
            addView(mValueText)

            if (mUnit != null) {

                val unit = TextView(context)
                unit.text = mUnit
                addView(unit)
            }

        }

        fun checkValueText() {

            var newValue: Float
            try {
                // Text that does not parse counts as 0; with minValue 1 the field then shows 1.0.
                newValue = java.lang.Float.parseFloat(mValueText.text.toString())
            } catch (e: NumberFormatException) {
                newValue = 0f
            }
            val typedValue = newValue

            val minVal = minValue
            val maxVal = maxValue
            if (java.lang.Float.compare(newValue, maxVal) > 0) {
                newValue = maxVal
            } else if (java.lang.Float.compare(newValue, minVal) < 0) {
                newValue = minVal
            }

            // Show the clamped value when the typed one is out of range
            if (newValue != typedValue) {
                mValueText.setText(newValue.toString())
            }

        }

        override fun updateValue() {
            // The parsed number goes through the clamping setter and the refresh that follows it,
            // so typing 15 with maxValue 10 stores and shows 10.0.
            value =
                    try {
                        java.lang.Float.parseFloat(mValueText.text.toString())
                    } catch (e: NumberFormatException) {
                        0f
                    }

        }

        override fun refresh() {
            if (isPositive) {
                mValueText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            } else {
                mValueText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or
                        InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            mValueText.setText(value.toString())
        }

    }

}

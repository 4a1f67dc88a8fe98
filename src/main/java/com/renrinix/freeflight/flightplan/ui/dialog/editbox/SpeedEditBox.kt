/*
 * Dialog for editing the speed of a line. It prefills the current speed formatted in display units
 * and restricts typing to digits. On OK it converts the entry back to metric, passes it to the
 * listener and closes. An entry that cannot be parsed is reported as the invalid marker.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox

import android.content.Context
import android.text.method.DigitsKeyListener
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.ui.MetricsServant

class SpeedEditBox(context: Context,
                   private val mSpeedEditListener: OnSpeedEditListener,
                   currentSpeed: Float,
                   private val metricsServant : MetricsServant) : FlightPlanEditBox(context) {

    companion object {

        /**
         * Reported instead of a speed when the field cannot be parsed.
         */
        private const val INVALID_SPEED = -1f
    }

    init {
        mTitleTextView.setText(R.string.line)
        mItemPropertyTextView.setText(R.string.flightplan_edit_speed)
        val speedText = metricsServant.formatSpeedString(currentSpeed,false,false)
        mEditText.setText(speedText)
        mEditText.setSelection(speedText.length)
        // Only the digits 0 to 9 can be typed, so a decimal point or a minus sign cannot be
        // entered.
        mEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"))

        mUnitLabel.setText(metricsServant.speedUnit)

        mOkButton.setOnClickListener {
            var newSpeed: Float
            try {
                // An empty field still fails toFloat and yields INVALID_SPEED. That marker is
                // passed on as -1 without metric conversion.
                newSpeed = metricsServant.getValueInMetricSystem(mEditText.text.toString().toFloat())
            } catch (e: NumberFormatException) {
                newSpeed = INVALID_SPEED
            }
            mSpeedEditListener.onLineSpeedChanged(newSpeed)
            this@SpeedEditBox.dismiss()
        }
    }
}

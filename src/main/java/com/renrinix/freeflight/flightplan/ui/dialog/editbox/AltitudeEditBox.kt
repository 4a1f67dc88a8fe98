/*
 * Dialog for editing the altitude of a waypoint or POI. It shows the stored altitude converted to
 * display units. On OK it parses the text, converts it back to metric, reports it to the listener
 * with the point's type and index, and closes. Text that does not parse is reported as the invalid
 * marker.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox

import android.content.Context
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.util.PointType
import java.util.Locale

class AltitudeEditBox(context: Context,
                      private val mAltitudeChangedListener: OnPointAltitudeChanged,
                      private val mPointType: PointType,
                      private val mPointIndex: Int,
                      altitude: Float,
                      private val metricsServant : MetricsServant) : FlightPlanEditBox(context) {

    companion object {

        /**
         * Sent to the listener instead of an altitude when the entry cannot be parsed, so
         * receivers must check for it.
         */
        private const val INVALID_ALTITUDE = -1f
    }

    init {
        // Any point type other than WAY_POINT gets the POI title.
        mTitleTextView.setText(if (mPointType === PointType.WAY_POINT) R.string.waypoint else R.string.poi)
        mItemPropertyTextView.setText(R.string.flightplan_edit_altitude)

        // The whole-number test runs on the altitude in display units, after conversion. Whole values show
        // no decimals and others show one, e.g. 12.0 gives "12" and 12.34 gives "12.3".
        // Locale.ENGLISH keeps '.' as the separator so toFloat can read it back.
        val displayAltitude = metricsServant.convertDistance(altitude)
        val altitudeText = String.format(Locale.ENGLISH, if(displayAltitude - Math.floor(displayAltitude.toDouble())!=0.0)"%.1f" else"%.0f",displayAltitude)
        mEditText.setText(altitudeText)
        // Puts the cursor after the prefilled value so the user can edit at its end.
        mEditText.setSelection(altitudeText.length)
        mUnitLabel.setText(metricsServant.distanceUnit)

        mOkButton.setOnClickListener {
            var altitude: Float
            try {
                // toFloat throws NumberFormatException on blank or non-numeric text, for example
                // "abc", which leads to INVALID_ALTITUDE. That marker is passed on as -1 without
                // metric conversion.
                altitude = metricsServant.getValueInMetricSystem(mEditText.text.toString().toFloat())
            } catch (e: NumberFormatException) {
                altitude = INVALID_ALTITUDE
            }

            mAltitudeChangedListener.onPointAltitudeChanged(mPointType, mPointIndex, altitude)
            this@AltitudeEditBox.dismiss()
        }
    }
}

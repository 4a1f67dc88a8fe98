/*
 * Callback through which AltitudeEditBox reports a point's new altitude.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox

import com.renrinix.freeflight.util.PointType

interface OnPointAltitudeChanged {

    fun onPointAltitudeChanged(pointType: PointType, pointIndex: Int, altitude: Float)
}

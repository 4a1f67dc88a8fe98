/*
 * Forwards line popup actions for one waypoint line and coordinate, both fixed at construction, to
 * the weakly held controller. It then dismisses the popup. The actions are inserting a waypoint,
 * opening the line editor, or setting a constant or progressive course.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.widget.PopupWindow

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.flightplan.model.gl.GLWayPointsLine
import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController

import java.lang.ref.WeakReference

class LinePopupActionListenerImpl(
        flightPlanMapController: FlightPlanMapActionController,
        mLine: GLWayPointsLine,
        mLatLng: LatLng
        ) : OnLinePopupActionListener {

    private val mFlightPlanMapControllerWeakReference : WeakReference<FlightPlanMapActionController>
    private val mLine : GLWayPointsLine
    private val mLatLng : LatLng

    init {
        mFlightPlanMapControllerWeakReference = WeakReference<FlightPlanMapActionController>(flightPlanMapController)
        // The parameters share the field names, so this is needed to assign the fields rather than
        // the parameters.
        this.mLine = mLine
        this.mLatLng = mLatLng
    }

    override fun onInsertClick(popupWindow: PopupWindow) {
        // Inserts at the coordinate given at construction, on the stored line.
        mFlightPlanMapControllerWeakReference.get()?.insertWayPoint(mLine, mLatLng, false, true)
        // The popup is dismissed even if the controller has been collected and nothing happened.
        popupWindow.dismiss()
    }

    override fun onEditClick(popupWindow: PopupWindow) {
        mFlightPlanMapControllerWeakReference.get()?.showLineEditBox(mLine)
        popupWindow.dismiss()
    }

    override fun onConstantCapClick(popupWindow: PopupWindow) {
        mFlightPlanMapControllerWeakReference.get()?.setConstantCap(mLine)
        popupWindow.dismiss()
    }

    override fun onProgressiveCapClick(popupWindow: PopupWindow) {
        mFlightPlanMapControllerWeakReference.get()?.setProgressiveCap(mLine)
        popupWindow.dismiss()
    }
}

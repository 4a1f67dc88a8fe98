/*
 * Forwards delete and edit actions for one point of interest to the controller, then dismisses the
 * popup. The point is identified by an index fixed at construction. The controller is held through
 * a weak reference, so nothing happens if it has been collected.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.widget.PopupWindow

import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController

import java.lang.ref.WeakReference

class PoiPopupActionListenerImpl(
        flightPlanMapController: FlightPlanMapActionController,
        mPoiIndex: Int
): OnPointPopupActionListener {

    private val mFlightPlanMapControllerWeakReference : WeakReference<FlightPlanMapActionController>
    private val mPoiIndex : Int

    init {
        mFlightPlanMapControllerWeakReference = WeakReference<FlightPlanMapActionController>(flightPlanMapController)
        this.mPoiIndex = mPoiIndex
    }

    override fun onDeleteClick(popupWindow: PopupWindow) {
        mFlightPlanMapControllerWeakReference.get()?.removePoi(mPoiIndex, true)
        // Dismissal happens even when the controller is gone and nothing was removed.
        popupWindow.dismiss()
    }

    override fun onEditClick(popupWindow: PopupWindow) {
        mFlightPlanMapControllerWeakReference.get()?.showPoiEditBox(mPoiIndex)
        popupWindow.dismiss()
    }
}

/*
 * Forwards each empty-space popup action to the controller, then dismisses the popup. Open
 * unbuckles the plan, close buckles it, and add-POI adds a point at the given coordinate.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.widget.PopupWindow

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController

import java.lang.ref.WeakReference

class EmptySpacePopupActionListenerImpl(
        flightPlanMapController: FlightPlanMapActionController
        ): OnEmptySpacePopupActionListener {

    /**
     * Held weakly so the listener does not keep the controller alive; if it has been collected,
     * the action is skipped but the popup is still dismissed.
     */
    private val mFlightPlanMapControllerWeakReference : WeakReference<FlightPlanMapActionController>

    init {
        mFlightPlanMapControllerWeakReference = WeakReference<FlightPlanMapActionController>(flightPlanMapController)
    }

    override fun onOpenClick(popupWindow: PopupWindow) {
        mFlightPlanMapControllerWeakReference.get()?.unbuckle(true)
        popupWindow.dismiss()
    }

    override fun onCloseClick(popupWindow: PopupWindow) {
        mFlightPlanMapControllerWeakReference.get()?.buckle(true)
        popupWindow.dismiss()
    }
    
    override fun onAddPoi(popupWindow: PopupWindow, latLng: LatLng) {
        mFlightPlanMapControllerWeakReference.get()?.addPoi(latLng)
        popupWindow.dismiss()
    }
}

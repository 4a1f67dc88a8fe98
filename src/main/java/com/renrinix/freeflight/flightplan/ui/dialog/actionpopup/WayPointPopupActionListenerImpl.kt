/*
 * Handles popup clicks for one waypoint, fixed by its index when the listener is created. Each
 * action runs on the map controller and then dismisses the popup.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.widget.PopupWindow
import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController
import java.lang.ref.WeakReference

open class WayPointPopupActionListenerImpl(flightPlanMapController: FlightPlanMapActionController, protected val mWayPointIndex: Int) : OnPointPopupActionListener {

    /**
     * Weak, so a popup that is still open does not keep the controller alive.
     */
    protected val mFlightPlanMapControllerWeakReference: WeakReference<FlightPlanMapActionController>

    init {
        mFlightPlanMapControllerWeakReference = WeakReference(flightPlanMapController)
    }

    override fun onDeleteClick(popupWindow: PopupWindow) {
        // If the controller has already been collected, nothing is removed, but the popup is still
        // dismissed.
        mFlightPlanMapControllerWeakReference.get()?.removeWayPoint(mWayPointIndex)
        popupWindow.dismiss()
    }

    override fun onEditClick(popupWindow: PopupWindow) {
        mFlightPlanMapControllerWeakReference.get()?.showWayPointEditBox(mWayPointIndex)
        popupWindow.dismiss()
    }
}

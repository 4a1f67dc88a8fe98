/*
 * Callbacks for the empty-space popup; each receives the popup so the receiver can dismiss it.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.widget.PopupWindow

import com.google.android.gms.maps.model.LatLng

interface OnEmptySpacePopupActionListener {
    fun onOpenClick(popupWindow: PopupWindow)
    fun onCloseClick(popupWindow: PopupWindow)
    fun onAddPoi(popupWindow: PopupWindow, latLng: LatLng)
}

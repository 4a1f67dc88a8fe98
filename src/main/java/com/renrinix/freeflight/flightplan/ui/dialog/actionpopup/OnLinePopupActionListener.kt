/*
 * Callbacks for the line popup's four buttons; each receives the popup so the receiver can dismiss
 * it.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.widget.PopupWindow

interface OnLinePopupActionListener {
    fun onInsertClick(popupWindow: PopupWindow)
    fun onEditClick(popupWindow: PopupWindow)
    fun onConstantCapClick(popupWindow: PopupWindow)
    fun onProgressiveCapClick(popupWindow: PopupWindow)
}

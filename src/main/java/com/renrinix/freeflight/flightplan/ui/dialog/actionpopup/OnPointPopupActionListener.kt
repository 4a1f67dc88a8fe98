/*
 * Callbacks for a point popup's delete and edit buttons.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.widget.PopupWindow

interface OnPointPopupActionListener {
    fun onDeleteClick(popupWindow: PopupWindow)
    fun onEditClick(popupWindow: PopupWindow)
}

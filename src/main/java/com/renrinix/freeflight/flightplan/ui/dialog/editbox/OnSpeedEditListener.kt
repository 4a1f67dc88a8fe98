/*
 * Callback through which SpeedEditBox reports a line's new speed.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox

interface OnSpeedEditListener {
    fun onLineSpeedChanged(newSpeed: Float)
}

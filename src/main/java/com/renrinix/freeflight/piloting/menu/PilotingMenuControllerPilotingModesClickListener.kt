/*
 * Click listener that opens the piloting-modes submenu from the left menu's flight-mode view, in
 * this order: the submenu receives the controller's current spectrum, then opens, then has the
 * current piloting mode checked.
 */
package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerPilotingModesClickListener(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    override fun onClick(clickedView: View) = controller.run {
        submenuPilotingModesView.updateThermalSpectrum(currentSpectrum)
        onMenuLevel0Clicked(
            this@PilotingMenuControllerPilotingModesClickListener.menuLeftView.mFlightModeView,
            submenuPilotingModesView
        )
        submenuPilotingModesView.checkCurrentMode(currentPilotingMode)
    }
}

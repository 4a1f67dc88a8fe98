/*
 * Click listener that opens the spectrum-modes submenu from the right menu's spectrum-mode view,
 * then checks the palette type that thermalPrefs returns at click time.
 */
package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerSpectrumModeListener(
    private val menuRightView: PilotingMenuRightView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerSpectrumModeListener.menuRightView.spectrumModeView,
            submenuSpectrumModesView
        )
        submenuSpectrumModesView.checkCurrentMode(thermalPrefs.getPaletteType())
    }
}

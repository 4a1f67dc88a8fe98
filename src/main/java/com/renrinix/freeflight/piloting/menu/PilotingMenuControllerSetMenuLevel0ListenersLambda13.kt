package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerSetMenuLevel0ListenersLambda13(
    private val menuRightView: PilotingMenuRightView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    /**
     * Opens the spectrum modes submenu, then checks the palette type stored in thermalPrefs.
     */
    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerSetMenuLevel0ListenersLambda13.menuRightView.spectrumModeView as AbsPilotingMenuWidget,
            submenuSpectrumModesView as MenuBar
        )
        submenuSpectrumModesView.checkCurrentMode(thermalPrefs.getPaletteType())
    }
}

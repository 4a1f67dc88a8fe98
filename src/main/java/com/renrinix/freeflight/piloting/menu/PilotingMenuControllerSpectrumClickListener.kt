/*
 * Click listener that opens the spectrum submenu from the left menu's spectrum view, then checks
 * the controller's current spectrum in it; the clicked view is ignored.
 */
package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerSpectrumClickListener(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerSpectrumClickListener.menuLeftView.mSpectrumView,
            submenuSpectrumView
        )
        submenuSpectrumView.checkCurrentMode(currentSpectrum)
    }
}

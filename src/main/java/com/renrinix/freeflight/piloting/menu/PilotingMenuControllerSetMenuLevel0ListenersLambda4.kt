package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerSetMenuLevel0ListenersLambda4(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    /**
     * Opens the mode types submenu anchored on mModeTypeView, with no mode checked afterwards.
     */
    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerSetMenuLevel0ListenersLambda4.menuLeftView.mModeTypeView as AbsPilotingMenuWidget,
            submenuModeTypesView as MenuBar
        )
    }
}

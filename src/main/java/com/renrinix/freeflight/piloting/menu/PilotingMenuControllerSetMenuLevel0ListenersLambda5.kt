package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerSetMenuLevel0ListenersLambda5(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    /**
     * Opens the animations submenu anchored on mAnimationsView, with no mode checked afterwards.
     */
    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerSetMenuLevel0ListenersLambda5.menuLeftView.mAnimationsView as AbsPilotingMenuWidget,
            submenuAnimationsView as MenuBar
        )
    }
}

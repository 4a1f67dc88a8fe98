/*
 * Click listener that asks the controller to open the mode-type submenu, anchored on the left
 * menu's mode-type view; the clicked view is ignored.
 */
package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerModeTypeClickListener(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerModeTypeClickListener.menuLeftView.mModeTypeView,
            submenuModeTypesView
        )
    }
}

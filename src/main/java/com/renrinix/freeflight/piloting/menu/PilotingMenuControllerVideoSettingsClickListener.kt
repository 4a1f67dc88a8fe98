/*
 * Click listener for the right menu's video-settings view: if the settings submenu is already
 * visible it first closes all level-2 submenus, then sets the controller's right menu width to
 * MATCH_PARENT and opens the settings submenu.
 */
package com.renrinix.freeflight.piloting.menu

import android.view.View
import android.view.ViewGroup

internal class PilotingMenuControllerVideoSettingsClickListener(
    private val menuRightView: PilotingMenuRightView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    override fun onClick(clickedView: View) = controller.run {
        if (submenuVideoSettingsView.visibility == View.VISIBLE) {
            closeAllSubMenusLevel2()
        }
        controller.menuRightView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        onMenuLevel0Clicked(
            this@PilotingMenuControllerVideoSettingsClickListener.menuRightView.videoSettingsView,
            submenuVideoSettingsView,
            true
        )
    }
}

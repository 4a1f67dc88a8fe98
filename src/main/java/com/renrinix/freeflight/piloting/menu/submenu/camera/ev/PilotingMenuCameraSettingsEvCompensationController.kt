/*
 * Pairs the EV compensation ruler controller with its submenu view and returns that same view as
 * the MenuBar the piloting menu shows.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.ev

import com.renrinix.freeflight.commons.viewcontroller.EvCompensationRulerViewController
import com.renrinix.freeflight.piloting.menu.MenuBar

class PilotingMenuCameraSettingsEvCompensationController(private val evCompensationSubmenuView: PilotingMenuCameraSettingsEvCompensationSubmenuView):
    EvCompensationRulerViewController(evCompensationSubmenuView)
{
    /**
     * The returned bar is the view the ruler controller drives.
     */
    fun getMenuBar(): MenuBar {
        return evCompensationSubmenuView
    }
}

/*
 * Pairs the ISO ruler controller with its submenu view and returns that view as the piloting menu
 * bar.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.iso

import com.renrinix.freeflight.commons.viewcontroller.IsoRulerViewController
import com.renrinix.freeflight.piloting.menu.MenuBar

class PilotingMenuCameraSettingsIsoSubmenuController(private val isoSubmenuView: PilotingMenuCameraSettingsIsoSubmenuView):
    IsoRulerViewController(isoSubmenuView)
{
    fun getMenuBar(): MenuBar {
        return isoSubmenuView
    }
}

/*
 * Feeds the submenu view's preset list and custom ruler into the shared white balance controller,
 * which drives both.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.wb

import com.renrinix.freeflight.commons.viewcontroller.WhiteBalanceController
import com.renrinix.freeflight.piloting.menu.MenuBar

class PilotingMenuCameraSettingsWhiteBalanceSubmenuController(private val whiteBalanceSubmenuView: PilotingMenuCameraSettingsWhiteBalanceSubmenuView) : WhiteBalanceController(whiteBalanceSubmenuView.whiteBalanceListView, whiteBalanceSubmenuView.whiteBalanceRulerView) {

    /**
     * The constructor's view, exposed through its MenuBar interface.
     */
    val menuBar: MenuBar
        get() = whiteBalanceSubmenuView
}

/*
 * Reuses the shutter speed ruler controller for the piloting camera submenu, driving the submenu
 * view it receives.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed

import com.renrinix.freeflight.commons.viewcontroller.ShutterSpeedRulerViewController
import com.renrinix.freeflight.piloting.menu.MenuBar

class PilotingMenuCameraSettingsShutterSpeedController(private val shutterSpeedSubmenuView: PilotingMenuCameraSettingsShutterSpeedSubmenuView) : ShutterSpeedRulerViewController(shutterSpeedSubmenuView) {

    /**
     * The same view the controller drives, seen through its MenuBar interface.
     */
    val menuBar: MenuBar
        get() = shutterSpeedSubmenuView

}

/*
 * Zero-argument action that opens the video-modes submenu from the right menu's video-or-photo
 * view, then calls showModes on that submenu.
 */
package com.renrinix.freeflight.piloting.menu

internal class PilotingMenuControllerVideoModesClickListener(
    private val menuRightView: PilotingMenuRightView,
    private val controller: PilotingMenuController
) : () -> Unit {
    override fun invoke() {
        controller.onMenuLevel0Clicked(
            menuRightView.videoOrPhotoModeView,
            controller.submenuVideoModesView
        )
        controller.submenuVideoModesView.showModes()
    }
}

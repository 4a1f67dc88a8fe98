package com.renrinix.freeflight.piloting.menu

import com.renrinix.freeflight.util.PilotingMode

internal class PilotingMenuControllerSwitchPilotingModeAction(
    private val controller: PilotingMenuController,
    private val mode: PilotingMode
) : () -> Unit {
    override fun invoke() {
        // The mode is checked and saved only in doWhenDone. If editor is null, the check still happens
        // but nothing is saved.
        controller.onMenuLevel0Clicked(
            controller.menuLeftView.mFlightModeView,
            controller.submenuPilotingModesView,
            doWhenDone = {
                controller.submenuPilotingModesView.checkCurrentMode(mode)
                controller.editor?.setPilotingMode(mode, fromUser = true)
            }
        )
    }
}

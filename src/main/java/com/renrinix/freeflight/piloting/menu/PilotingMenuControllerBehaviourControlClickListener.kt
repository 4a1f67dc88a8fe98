package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerBehaviourControlClickListener(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    /**
     * The behaviour submenu opens first. Then the preset mode from behaviourPrefs is marked as
     * checked.
     */
    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerBehaviourControlClickListener.menuLeftView.mBehaviourControlView,
            submenuBehaviourControlView
        )
        submenuBehaviourControlView.checkCurrentBehaviourMode(behaviourPrefs.presetMode)
    }
}

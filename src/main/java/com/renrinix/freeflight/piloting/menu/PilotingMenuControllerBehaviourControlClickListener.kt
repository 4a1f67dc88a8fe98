package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerBehaviourControlClickListener(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    /**
     * The behaviour submenu opens first. Then the preset mode from behaviourPrefs is marked as
     * checked. The casts throw if the views have other types.
     */
    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerBehaviourControlClickListener.menuLeftView.mBehaviourControlView as AbsPilotingMenuWidget,
            submenuBehaviourControlView as MenuBar
        )
        submenuBehaviourControlView.checkCurrentBehaviourMode(behaviourPrefs.presetMode)
    }
}

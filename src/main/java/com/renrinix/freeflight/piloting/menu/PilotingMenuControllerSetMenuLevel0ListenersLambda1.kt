package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerSetMenuLevel0ListenersLambda1(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    /**
     * The behaviour submenu opens first. Then the preset mode from behaviourPrefs is marked as
     * checked. The casts throw if the views have other types.
     */
    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerSetMenuLevel0ListenersLambda1.menuLeftView.mBehaviourControlView as AbsPilotingMenuWidget,
            submenuBehaviourControlView as MenuBar
        )
        submenuBehaviourControlView.checkCurrentBehaviourMode(behaviourPrefs.presetMode)
    }
}

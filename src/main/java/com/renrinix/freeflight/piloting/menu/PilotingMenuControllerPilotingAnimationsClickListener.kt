/*
 * Click listener that routes a click to the controller, opening the animations submenu anchored on
 * the left menu's animations view; the clicked view itself is ignored.
 */
package com.renrinix.freeflight.piloting.menu

import android.view.View

internal class PilotingMenuControllerPilotingAnimationsClickListener(
    private val menuLeftView: PilotingMenuLeftView,
    private val controller: PilotingMenuController
) : View.OnClickListener {

    override fun onClick(clickedView: View) = controller.run {
        onMenuLevel0Clicked(
            this@PilotingMenuControllerPilotingAnimationsClickListener.menuLeftView.mAnimationsView,
            submenuAnimationsView
        )
    }
}

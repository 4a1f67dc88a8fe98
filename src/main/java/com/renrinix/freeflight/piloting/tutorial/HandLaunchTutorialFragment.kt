/*
 * Asks whether to turn on hand launch and records the answer. Either answer marks the tutorial as
 * seen, sets the thrown take-off mode on the current drone if there is one, stores the choice in
 * the controls preferences, and closes the activity. Closing with the close button changes
 * nothing.
 */
package com.renrinix.freeflight.piloting.tutorial

import butterknife.OnClick
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.manualCopterItf
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.prefs.settings.ControlsPrefs

class HandLaunchTutorialFragment : AbsAutoConnectionFragment() {

    override fun getLayoutResId() = R.layout.fragment_tutorial_hand_launch

    /**
     * The NONE mode skips locking, so these delegates assume the click handlers read them from a
     * single thread.
     */
    private val ff6Prefs by lazy(LazyThreadSafetyMode.NONE) { FF6Prefs(FF6Application.appContext) }

    private val controlsPrefs by lazy(LazyThreadSafetyMode.NONE) { ControlsPrefs(FF6Application.appContext) }

    private fun enableHandLaunch(isEnabled: Boolean) {
        ff6Prefs.userGotTutorialHandLaunch()
        // With no current drone or no such interface this line does nothing, but the preference
        // below is still written.
        currentDrone?.manualCopterItf?.thrownTakeOffMode?.isEnabled = isEnabled
        controlsPrefs.isHandLaunchEnabled = isEnabled

        activity?.finish()
    }

    @OnClick(R.id.btn_close)
    internal fun onCloseClicked() {
        activity?.finish()
    }

    @OnClick(R.id.btn_activate)
    internal fun onActivateClicked() {
        enableHandLaunch(true)
    }

    @OnClick(R.id.btn_refuse)
    internal fun onRefuseClicked() {
        enableHandLaunch(false)
    }
}

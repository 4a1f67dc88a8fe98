/*
 * Binds the camera tilt view and hands it to AbsCameraTiltViewController as both the tilt support
 * and the managed view. The view is shown only for the classic piloting style and hidden for other
 * styles. Minimal mode switches auto-hide on or off.
 */
package com.renrinix.freeflight.feature.fpv.piloting.controller

import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.viewcontroller.AbsCameraTiltViewController
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport
import com.renrinix.freeflight.feature.fpv.piloting.view.CameraTiltView
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager.OnPilotingStyleChangeListener
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager.PilotingStyle

/**
 * Controller used for the preference camera tilt view
 */
class FpvCameraTiltController(rootView: ViewGroup) : AbsCameraTiltViewController(rootView),
    MinimalModeSupport, OnPilotingStyleChangeListener {

    /*
      --------------- UI elements  ----------------------
     */
    @BindView(R.id.fpv_camera_tilt_view)
    internal lateinit var cameraTiltView: CameraTiltView

    init {
        // Binding must happen here, because the lateinit cameraTiltView backs both the
        // cameraTiltSupport and view getters.
        ButterKnife.bind(
            this,
            rootView
        )
    }

    /** Current piloting style. */
    private var currentPilotingStyle: PilotingStyle = PilotingStyle.CLASSIC

    override val cameraTiltSupport: CameraTiltView
        get() = cameraTiltView

    override fun enableMinimalMode(enabled: Boolean) {
        autoHideViewController.isAutoHideEnabled = enabled
        // Enabling minimal mode under the classic style forces the view visible. Disabling it
        // leaves visibility unchanged.
        if (enabled && currentPilotingStyle.isClassic()) {
            view.visibility = View.VISIBLE
        }
    }

    override fun onPilotingStyleChanged(style: PilotingStyle, fromUser: Boolean) {
        // A repeated style is ignored. Since the field starts as CLASSIC, a first CLASSIC
        // notification leaves the layout's own visibility in place.
        if (currentPilotingStyle != style) {
            view.visibility = if (style.isClassic()) View.VISIBLE else View.GONE
            currentPilotingStyle = style
        }
    }

    override val view: CameraTiltView
        get() = cameraTiltView
}

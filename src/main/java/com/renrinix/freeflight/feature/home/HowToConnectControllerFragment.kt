/*
 * Controller connection help screen built on an auto-connection base fragment. The base hands the
 * current remote control to setRemoteControl, and the hosting activity closes whenever that
 * control reports not connected. Its buttons either go back or open the drone connection screen
 * for password entry.
 */
package com.renrinix.freeflight.feature.home

import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.feature.remotecontrol.connection.RemoteControlDroneConnectionActivity

class HowToConnectControllerFragment : AbsAutoConnectionFragment() {

    override fun getLayoutResId() = R.layout.fragment_how_to_connect_controller

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        if (remoteControl.isNotConnected()) {
            activity?.finish()
        }
    }

    @OnClick(R.id.how_to_connect_controller_button_back)
    protected fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.how_to_connect_controller_button_enter_password)
    protected fun onEnterPasswordClicked() {
        // The activity is null while the fragment is detached, so a click then starts nothing.
        activity?.let { activity ->
            startActivity(RemoteControlDroneConnectionActivity.newIntent(activity))
        }
    }
}

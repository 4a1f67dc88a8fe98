/*
 * Lets the user choose between remote-controller and phone setup, then runs a fixed chain: an
 * optional update screen, an optional drone calibration screen, then the completed-configuration
 * screen. Connection callbacks and both buttons enter the same checkUpdate → checkCalibration →
 * endConfiguration path. Each step is started for a result, so onActivityResult picks the chain
 * back up. Any non-OK result returns the user to Home in a fresh task.
 */
package com.renrinix.freeflight.feature.configuration

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.goTo
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isNotCalibrated
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.home.HomeActivity

class ControllerChoiceFragment : AbsAutoConnectionFragment() {

    /**
     * Recorded just before the update screen opens, so onActivityResult knows whether a drone that
     * is no longer connected must be reconnected over Wi-Fi.
     */
    private var connectedWithPhone = false
    /**
     * Cleared before another screen is launched; the next onConnectionEstablished then only sets
     * it back to true, so that one callback causes no redirect.
     */
    private var autoRedirectionEnabled = true

    override fun getLayoutResId(): Int = R.layout.fragment_controller_choice

    public override fun onConnectionEstablished() {
        if (autoRedirectionEnabled) {
            // The drone check comes first, so when both drone and remote are connected the update
            // path runs, not the remote setup screen.
            if (getCurrentDrone().isConnected()) {
                checkUpdate()
            } else if (getCurrentRemoteControl()?.isConnected() == true) {
                goToRemoteConfigScreen()
            }
        } else {
            autoRedirectionEnabled = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            when (requestCode) {
                REQUEST_ACTIVITY_UPDATE -> {
                    // If setup started over the phone and the drone is no longer connected after
                    // the update, the user goes to the Wi-Fi connect screen instead of
                    // calibration.
                    if (connectedWithPhone && getCurrentDrone()?.isConnected() != true)
                        activity?.let { it.goTo(ConnectWifiConfigActivity.newIntent(it, false), true) }
                    else
                        checkCalibration()
                }
                REQUEST_ACTIVITY_CALIBRATION -> endConfiguration()
            }
        } else
            stopConfiguration()
    }

    /**
     * Go to the remote controller configuration menu.
     */
    @OnClick(R.id.button_remote)
    internal fun onClickRemote() {
        if (ConfigHelper.isDroneConnectedWithRemoteController(getCurrentDrone(), getCurrentRemoteControl()))
            checkUpdate()
        else
            goToRemoteConfigScreen()
    }

    /**
     * Go to the phone configuration menu.
     */
    @OnClick(R.id.button_phone)
    internal fun onClickPhone() {
        // A drone already linked over the phone skips the Wi-Fi screen and goes straight to the
        // update check.
        if (ConfigHelper.isDroneConnectedWithPhone(getCurrentDrone(), getCurrentRemoteControl()))
            checkUpdate()
        else
            activity?.let { it.goTo(ConnectWifiConfigActivity.newIntent(it, true), false) }
    }

    /**
     * Skip the configuration menu.
     */
    @OnClick(R.id.button_config_later)
    internal fun onClickConfigLater() {
        // The splash coordinator, the only starter, waits for no result: skipping goes Home.
        stopConfiguration()
    }

    private fun goToRemoteConfigScreen() {
        activity?.let {
            autoRedirectionEnabled = false
            it.goTo(ConnectRemoteConfigActivity.newIntent(it), false)
        }
    }

    private fun checkUpdate() {
        // The let block yields Unit, so the elvis branch runs only when getUpdateIntent returns
        // null, meaning no update screen is needed.
        ConfigHelper.getUpdateIntent(context, getCurrentDrone(), getCurrentRemoteControl())?.let {
            connectedWithPhone = ConfigHelper.isDroneConnectedWithPhone(getCurrentDrone(), getCurrentRemoteControl())
            autoRedirectionEnabled = false
            startActivityForResult(it, REQUEST_ACTIVITY_UPDATE)
        } ?: checkCalibration()
    }

    private fun checkCalibration() {
        // also returns the drone even when activity is null, so endConfiguration runs only when
        // the drone is missing, disconnected or already calibrated.
        getCurrentDrone()?.takeIf { it.isConnected() && it.isNotCalibrated() }?.also {
            activity?.let {
                autoRedirectionEnabled = false
                startActivityForResult(DroneCalibrationActivity.newIntent(it), REQUEST_ACTIVITY_CALIBRATION)
            }
        } ?: endConfiguration()
    }

    private fun endConfiguration() {
        activity?.let { it.goTo(CompletedConfigActivity.newIntent(it), true) }
    }

    private fun stopConfiguration() {
        activity?.let { activity ->
            // Go back to the Home screen in a fresh task.
            activity.goTo(Intent(activity, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }, true)
        }
    }

    companion object {

        /**
         * Distinct codes let onActivityResult tell the update result from the calibration result;
         * an OK result with any other code is ignored.
         */
        private const val REQUEST_ACTIVITY_UPDATE = 501
        private const val REQUEST_ACTIVITY_CALIBRATION = 502
    }
}

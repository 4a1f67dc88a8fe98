/*
 * Waits until a connection callback finds the drone reachable through the remote controller. It
 * then runs the same update, calibration and completion chain as the controller choice screen.
 * Results come back through onActivityResult, and any non-OK result returns to Home in a fresh
 * task. The back button only forwards to the activity's own back handling.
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

class RemoteNotConnectedFragment : AbsAutoConnectionFragment() {

    /**
     * Cleared only when the update screen is launched; the next callback just re-arms it instead
     * of checking the connection again.
     */
    private var autoRedirectionEnabled = true

    override fun getLayoutResId(): Int = R.layout.fragment_remote_not_detected_config

    public override fun onConnectionEstablished() {
        if (autoRedirectionEnabled) {
            if (ConfigHelper.isDroneConnectedWithRemoteController(getCurrentDrone(), getCurrentRemoteControl()))
                checkUpdate()
        } else
            autoRedirectionEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            when (requestCode) {
                REQUEST_ACTIVITY_UPDATE -> checkCalibration()
                REQUEST_ACTIVITY_CALIBRATION -> endConfiguration()
            }
        } else
            stopConfiguration()
    }

    @OnClick(R.id.button_back)
    internal fun onClickButtonBack() {
        activity?.onBackPressed()
    }

    private fun checkUpdate() {
        // The elvis branch runs checkCalibration only when no update intent is returned, since the
        // let block yields Unit.
        ConfigHelper.getUpdateIntent(context, getCurrentDrone(), getCurrentRemoteControl())?.let {
            autoRedirectionEnabled = false
            startActivityForResult(it, REQUEST_ACTIVITY_UPDATE)
        } ?: checkCalibration()
    }

    private fun checkCalibration() {

        // A drone that is missing, disconnected or already calibrated skips calibration and ends
        // configuration directly.
        getCurrentDrone()?.takeIf { it.isConnected() && it.isNotCalibrated() }?.also {
            activity?.let { startActivityForResult(DroneCalibrationActivity.newIntent(it), REQUEST_ACTIVITY_CALIBRATION) }
        } ?: endConfiguration()
    }

    private fun endConfiguration() {
        activity?.let { it.goTo(CompletedConfigActivity.newIntent(it), true) }
    }

    private fun stopConfiguration() {
        activity?.let { activity ->
            activity.goTo(Intent(activity, HomeActivity::class.java).apply {
                // CLEAR_TASK combined with NEW_TASK drops the whole configuration back stack, so
                // Home becomes the only activity in the task.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }, true)
        }
    }

    companion object {

        private const val REQUEST_ACTIVITY_UPDATE = 501
        private const val REQUEST_ACTIVITY_CALIBRATION = 502
    }
}

package com.renrinix.freeflight.feature.configuration

import android.app.Activity
import android.content.Intent

import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.goTo
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isNotCalibrated
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.home.HomeActivity
import com.renrinix.freeflight.feature.remotecontrol.connection.RemoteControlDroneConnectionActivity

/**
 * [AbsAutoConnectionFragment] that sets UI and behavior for the configuration flow where the [Drone]
 * is connected through a [RemoteControl].
 *
 *
 * After the Drone connection verification, the behavior is an automatic and sequential call to the :
 * * Update Screen if an update is available for the drone or the remote control;
 * * Calibration Screen if the drone is connected and not calibrated, once the previous Update (if run)
 * succeeded;
 * * Completed configuration Screen if previous conditions succeeded or there wasn't any action to handle.
 *
 * If the Update or Calibration Screen doesn't succeed, the configuration stops and the home screen is opened.
 *
 *
 * Additionally provides click action on buttons to help user:
 * * Go back to the previous screen;
 * * Open a screen with additional information on how to connect the remote controller to the Drone.
 *
 * @see Drone
 *
 * @see AbsAutoConnectionFragment
 */
class ConnectRemoteConfigFragment : AbsAutoConnectionFragment() {

    // Disabled while an update or calibration screen is open, so that the next connection event is skipped
    private var autoRedirectionEnabled = true

    /**
     * Runs the update, calibration and completion chain only when the drone is connected through
     * the remote controller. While the flag is off, this event is used up to turn it back on, so
     * exactly one connection event is skipped.
     */
    override fun onConnectionEstablished() {
        if (autoRedirectionEnabled) {
            if (ConfigHelper.isDroneConnectedWithRemoteController(currentDrone, currentRemoteControl)) {
                checkUpdate()
            }
        } else {
            autoRedirectionEnabled = true
        }
    }

    /**
     * Any result other than RESULT_OK stops the whole configuration and opens home, whatever the
     * request code. A RESULT_OK with an unknown request code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Calibration is checked only after the update screen reports success.
                REQUEST_ACTIVITY_UPDATE -> checkCalibration()
                REQUEST_ACTIVITY_CALIBRATION -> endConfiguration()
            }
        } else {
            stopConfiguration()
        }
    }

    @OnClick(R.id.connect_remote_config_back)
    internal fun onClickButtonBack() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.connect_remote_config_help)
    internal fun onClickButtonHelp() {
        activity?.let { activity ->
            val intent: Intent

            // A null remote control counts as not connected.
            if (currentRemoteControl?.isConnected() == true) {
                intent = RemoteControlDroneConnectionActivity.newIntent(activity)
            } else {
                intent = RemoteNotConnectedActivity.newIntent(activity)
            }

            activity.goTo(intent)
        }
    }

    private fun checkUpdate() {
        // A null intent means there is no update for either the drone or the remote control, so
        // the flow goes straight to calibration.
        val updateIntent = ConfigHelper.getUpdateIntent(context, currentDrone, currentRemoteControl)

        if (updateIntent != null) {
            // Turned off before launching, so the connection event that follows the return from
            // the update screen does not start the chain again.
            autoRedirectionEnabled = false
            startActivityForResult(updateIntent, REQUEST_ACTIVITY_UPDATE)
        } else {
            checkCalibration()
        }
    }

    private fun checkCalibration() {
        // A missing drone, a disconnected or already calibrated drone, or a detached fragment all
        // fall through to completion.
        currentDrone?.let { drone ->
            if (drone.isConnected() && drone.isNotCalibrated()) {
                activity?.let { activity ->
                    autoRedirectionEnabled = false
                    startActivityForResult(
                            DroneCalibrationActivity.newIntent(activity),
                            REQUEST_ACTIVITY_CALIBRATION)
                    // Skips endConfiguration; completion then comes from onActivityResult after a
                    // successful calibration.
                    return
                }
            }
        }
        endConfiguration()
    }

    private fun endConfiguration() {
        activity?.let { activity -> activity.goTo(CompletedConfigActivity.newIntent(activity), true) }
    }

    private fun stopConfiguration() {
        activity?.let { activity ->
            val intent = Intent(activity, HomeActivity::class.java)
            // CLEAR_TASK only works together with NEW_TASK; both flags make home the only activity
            // left in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.goTo(intent, true)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_connect_remote_config
    }

    companion object {
        /**
         * The two codes must differ so that onActivityResult can tell the update result from the
         * calibration result.
         */
        private const val REQUEST_ACTIVITY_UPDATE = 501
        private const val REQUEST_ACTIVITY_CALIBRATION = 502
    }
}

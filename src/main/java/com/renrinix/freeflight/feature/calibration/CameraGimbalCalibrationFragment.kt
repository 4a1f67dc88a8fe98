/*
 * Runs the camera gimbal calibration screen. When the base fragment supplies a drone, the screen
 * closes if that drone is disconnected or flying, and otherwise it subscribes to the drone's
 * Gimbal peripheral. Each gimbal update goes through updateGimbal, which maps the calibration
 * state to one of three view setters and picks the gimbal image. The buttons start or cancel
 * calibration on currentDrone's gimbal, and the result comes back through the same subscription.
 */
package com.renrinix.freeflight.feature.calibration

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.gimbal
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasCriticalError
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasWarningError

class CameraGimbalCalibrationFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.gimbal_calibration_progress)
    lateinit var calibrationProgress: ProgressBar

    @BindView(R.id.gimbal_calibration_description)
    lateinit var calibrationDescription: TextView

    @BindView(R.id.gimbal_calibration_calibrate_button)
    lateinit var calibrateButton: Button

    @BindView(R.id.gimbal_calibration_image)
    lateinit var gimbalImage: ImageView

    override fun getLayoutResId(): Int {
        return R.layout.fragment_camera_gimbal_calibration
    }

    /**
     * Finishing the activity does not return from this method. The subscription below is only made
     * when isNewDrone is true.
     */
    override fun setDrone(drone: Drone) {
        if (!drone.isConnected() || drone.isFlying()) {
            this.activity?.finish()
        }

        if (isNewDrone) drone.getPeripheral(Gimbal::class.java, this) {
            updateGimbal(it)
        }
    }

    /**
     * A null gimbal only disables the calibrate button and leaves the other views as they were.
     * The image is refreshed on every call either way.
     */
    private fun updateGimbal(gimbal: Gimbal?) {
        gimbal?.also {
            // A warning or critical error closes the screen before the calibration state is
            // checked.
            if (it.hasWarningError() || it.hasCriticalError()) {
                this.activity?.finish()
            } else {
                when (it.calibrationProcessState) {
                    Gimbal.CalibrationProcessState.CALIBRATING -> {
                        setCalibrationInProgressUI()
                    }
                    Gimbal.CalibrationProcessState.CANCELED -> {
                        setReadyToCalibrateUI()
                    }
                    // On success the screen navigates back instead of finishing the activity.
                    Gimbal.CalibrationProcessState.SUCCESS -> {
                        this.activity?.onBackPressed()
                    }
                    Gimbal.CalibrationProcessState.FAILURE -> {
                        setCalibrationErrorUI()
                    }
                    else -> {
                        setReadyToCalibrateUI()
                    }
                }
            }

        } ?: run {
            calibrateButton.isEnabled = false
        }

        // The image is chosen by drone model. For example, ANAFI_USA and ANAFI_UA share one
        // drawable, and any other model besides ANAFI_THERMAL gets the generic one.
        gimbalImage.setImageResource(
            when(currentDrone?.model) {
                Drone.Model.ANAFI_THERMAL -> R.drawable.ic_calibration_gimbal_thermal
                Drone.Model.ANAFI_USA,
                Drone.Model.ANAFI_UA -> R.drawable.ic_calibration_gimbal_ua
                else -> R.drawable.ic_calibration_gimbal
            }
        )
    }

    /**
     * Disabling the button here stops a second start while calibration is running.
     */
    private fun setCalibrationInProgressUI() {
        gimbalImage.visibility = View.GONE
        calibrationProgress.visibility = View.VISIBLE
        calibrationDescription.setTextColor(ContextCompat.getColor(calibrationDescription.context, R.color.white))

        calibrateButton.isEnabled = false
    }

    private fun setReadyToCalibrateUI() {
        gimbalImage.visibility = View.VISIBLE
        calibrationProgress.visibility = View.GONE
        calibrationDescription.setTextColor(ContextCompat.getColor(calibrationDescription.context, R.color.white))

        calibrateButton.isEnabled = true
    }

    /**
     * This matches the ready UI except that the description turns red, so the user can retry.
     */
    private fun setCalibrationErrorUI() {
        gimbalImage.visibility = View.VISIBLE
        calibrationProgress.visibility = View.GONE
        calibrationDescription.setTextColor(ContextCompat.getColor(calibrationDescription.context, R.color.red_torch))

        calibrateButton.isEnabled = true
    }

    @OnClick(R.id.gimbal_calibration_calibrate_button)
    fun onCalibrateClicked() {
        // This does nothing when there is no drone or no gimbal. The new state arrives later
        // through updateGimbal.
        currentDrone?.gimbal?.startCalibration()
    }

    @OnClick(R.id.gimbal_calibration_cancel_button)
    fun onCancelClicked() {
        // Cancels first, when a gimbal exists, and then leaves the screen whatever the outcome.
        currentDrone?.gimbal?.cancelCalibration()
        this.activity?.onBackPressed()
    }
}

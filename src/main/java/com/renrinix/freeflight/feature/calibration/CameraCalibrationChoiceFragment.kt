/*
 * Shows the camera calibration menu for the current drone and opens the horizon, gimbal or
 * alignment calibration screen the user picks. The base fragment hands a drone to setDrone. If
 * there is no drone, or it is disconnected or flying, the host activity is closed. Otherwise the
 * gimbal peripheral is observed, and each callback refreshes the gimbal row's warning text,
 * enabled state and picture. The alignment row is shown only for a connected drone with thermal
 * support, and ButterKnife binds the views and click handlers by layout id.
 */
package com.renrinix.freeflight.feature.calibration

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.hasThermalSupport
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasWarningError
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasCriticalError
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral

class CameraCalibrationChoiceFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.camera_calibration_gimbal_warning)
    lateinit var gimbalCalibrationWarningText: TextView

    @BindView(R.id.camera_calibration_gimbal_item)
    lateinit var gimbalCalibrationItem: ViewGroup

    @BindView(R.id.camera_calibration_gimbal_image)
    lateinit var gimbalCalibrationImage: ImageView

    @BindView(R.id.camera_calibration_alignment_item)
    lateinit var alignmentCalibrationItem: ConstraintLayout


    override fun getLayoutResId(): Int = R.layout.fragment_camera_choice_calibration

    override fun setDrone(drone: Drone?) {
        // Only a connected drone on the ground can be calibrated
        var availableDrone = drone
        // A null drone makes both comparisons false, but availableDrone is already null, so it
        // still takes the else branch.
        if (availableDrone?.isConnected() == false || availableDrone?.isFlying() == true)
            availableDrone = null

        if (availableDrone != null) {
            // The gimbal callback is registered only when isNewDrone is true. The lambda may
            // receive a null gimbal, which updateGimbal tolerates.
            if (isNewDrone) availableDrone.getPeripheral(Gimbal::class.java, this) { componentConnected -> updateGimbal(componentConnected) }
            updateAlignmentVisibility()

        } else {
            activity?.finish()
            // Reads currentDrone rather than the parameter, so the row reflects whatever drone the
            // base class holds.
            updateAlignmentVisibility()
        }
    }

    // region Components callbacks

    private fun updateGimbal(gimbal: Gimbal?) {
        // With a null gimbal the warning text and enabled state keep their previous values, and
        // only the picture below is updated.
        gimbal?.let {
            // Errors take precedence over calibration state: a gimbal with a warning or critical
            // error is shown as unavailable in red and its row is disabled, even if it is
            // calibrated.
            if (gimbal.hasWarningError() || gimbal.hasCriticalError()) {
                gimbalCalibrationWarningText.visibility = View.VISIBLE
                gimbalCalibrationWarningText.setText(R.string.common_unavailable)
                context?.let { context ->
                    gimbalCalibrationWarningText.setTextColor(context.getColor(R.color.red_torch))
                }
                gimbalCalibrationItem.isEnabled = false
            } else if (!gimbal.isCalibrated) {
                // A healthy but uncalibrated gimbal gets a yellow-orange recommendation, and its
                // row stays clickable.
                gimbalCalibrationWarningText.visibility = View.VISIBLE
                gimbalCalibrationWarningText.setText(R.string.recommended_subtitle)
                context?.let { context ->
                    gimbalCalibrationWarningText.setTextColor(context.getColor(R.color.yellow_orange))
                }
                gimbalCalibrationItem.isEnabled = true
            } else {
                // A calibrated gimbal with no errors hides the warning line entirely.
                gimbalCalibrationWarningText.visibility = View.GONE
                gimbalCalibrationItem.isEnabled = true
            }
        }

        // Gimbal image depending on drone model
        val imgId = when (currentDrone?.model) {
            // ANAFI_UA and ANAFI_USA share one picture. Any other model, or a null currentDrone,
            // falls to the default image.
            Drone.Model.ANAFI_UA,
            Drone.Model.ANAFI_USA -> {
                R.drawable.ic_calibration_gimbal_ua
            }

            Drone.Model.ANAFI_THERMAL -> {
                R.drawable.ic_calibration_gimbal_thermal
            }

            else -> {
                R.drawable.ic_calibration_gimbal
            }
        }
        gimbalCalibrationImage.setImageResource(imgId)
    }

    private fun updateAlignmentVisibility() {
        // Both checks must be exactly true, so a null currentDrone hides the row.
        alignmentCalibrationItem.visibility = if (currentDrone?.isConnected() == true && currentDrone?.hasThermalSupport() == true) View.VISIBLE else View.GONE
    }

    // endregion Components callbacks

    // region OnClick handlers

    @OnClick(R.id.common_back)
    fun onBackClicked() {
        activity?.finish()
    }

    @OnClick(R.id.camera_calibration_horizon_item)
    fun startHorizonCalibration() {
        // Each launcher runs only while an activity is attached; otherwise the click is ignored.
        activity?.let { startActivity(CameraHorizonCalibrationActivity.newIntent(it)) }
    }

    @OnClick(R.id.camera_calibration_gimbal_item)
    fun startGimbalCalibration() {
        activity?.let { startActivity(CameraGimbalCalibrationActivity.newIntent(it)) }
    }

    @OnClick(R.id.camera_calibration_alignment_item)
    fun startAlignmentCalibration() {
        activity?.let { startActivity(CameraAlignmentCalibrationActivity.newIntent(it)) }
    }

    // endregion OnClick handlers
}

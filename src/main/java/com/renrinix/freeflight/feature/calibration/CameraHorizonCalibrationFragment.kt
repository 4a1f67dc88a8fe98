package com.renrinix.freeflight.feature.calibration

import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying

/**
 * @see CameraHorizonCalibrationController
 *
 * This fragment handles the calibration of a drone's horizon gimbal. It manages
 * the [CameraCalibrationRulerView] which displays information about the current
 * calibration state and allows the user to edit it.
 */
class CameraHorizonCalibrationFragment
    : AbsAutoConnectionFragment() {

    private lateinit var cameraCalibrationController: CameraHorizonCalibrationController

    @BindView(R.id.camera_calibration_fragment_root_view)
    lateinit var rootView: ViewGroup

    override fun initData() {
        super.initData()
        // Must run after rootView is bound, because the controller binds its own views into it.
        cameraCalibrationController = CameraHorizonCalibrationController(rootView)
    }

    override fun getLayoutResId() = R.layout.fragment_camera_horizon_calibration

    override fun onDestroy() {
        // Ends the offset correction process the controller started. This does nothing if no
        // gimbal was received.
        cameraCalibrationController.stopCalibration()
        super.onDestroy()
    }

    override fun setDrone(drone: Drone?) {
        when {
            // The controller only receives a connected drone that is on the ground. A null,
            // disconnected or flying drone closes the host activity instead.
            drone != null && drone.isConnected() && !drone.isFlying() ->
                if (isNewDrone) cameraCalibrationController.setDrone(drone, this)

            // if for some reason the drone is flying (GPS event) when
            // checking calibration data, the fragment exits
            else -> activity?.finish()
        }
    }

    @OnClick(R.id.camera_calibration_back_button)
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }
}

/*
 * Hosts the camera calibration screen. It creates a CameraCalibrationController on the bound root
 * view on first use and forwards a drone to it only when the inherited isNewDrone flag is set. It
 * stops the gimbal correction process when destroyed and ignores remote control and drone state
 * updates.
 */
package com.renrinix.freeflight.feature.calibration

import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment

import kotlin.LazyThreadSafetyMode

/**
 *  This fragment manages the possible camera calibration menu displayed when the drone is
 *  connected.
 */
class CameraCalibrationFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.camera_calibration_fragment_root_view)
    lateinit var rootView: ViewGroup

    /**
     * Created without locking on first access, which must come after view binding because the
     * controller binds its views from rootView.
     */
    private val cameraCalibrationController: CameraCalibrationController by lazy(LazyThreadSafetyMode.NONE) {
        CameraCalibrationController(rootView)
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_camera_calibration
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the offsets correction process that the controller started when it received its
        // gimbal.
        cameraCalibrationController.stopCalibration()
    }

    override fun setDrone(drone: Drone?) {
        // The fragment passes itself as the ReferenceCapabilities that receives the gimbal
        // reference.
        if (isNewDrone) cameraCalibrationController.setDrone(drone, this)
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // nop
    }

    override fun updateDroneState(deviceState: DeviceState?) {
        // nop
    }

    @OnClick(R.id.camera_calibration_back)
    @SuppressWarnings("unused")
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }
}

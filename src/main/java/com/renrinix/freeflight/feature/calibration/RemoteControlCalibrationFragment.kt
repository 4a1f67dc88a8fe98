/*
 * Hosts the remote-control calibration screen. It builds the controller over the bound root view
 * in initData and forwards remote controls to it. Controller outcomes become activity results: a
 * cancel sets RESULT_CANCELED and goes back, and a finish sets RESULT_OK and closes the activity.
 */
package com.renrinix.freeflight.feature.calibration

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageButton

import butterknife.BindView

import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment

class RemoteControlCalibrationFragment : AbsAutoConnectionFragment(), AbsCalibrationController.CalibrationControllerListener {

    @BindView(R.id.controller_calibration_fragment_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.button_back)
    lateinit var backButton: ImageButton

    private lateinit var calibrationController: RemoteControlCalibrationController

    override fun getLayoutResId() = R.layout.fragment_remote_control_calibration

    override fun initData() {
        super.initData()

        calibrationController = RemoteControlCalibrationController(rootView, this)
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // Only a new remote is forwarded, so repeat calls for the same one do not register again.
        // The fragment itself is passed as the ReferenceCapabilities used for getPeripheral.
        if (isNewRemoteControl) calibrationController.setRemoteControl(remoteControl, this)
    }

    override fun onCalibrationCanceled() {
        activity?.let {
            // Results are set only while the fragment is attached to its activity.
            if (isAdded) {
                it.setResult(Activity.RESULT_CANCELED)
                it.onBackPressed()
            }
        }
    }

    override fun onCalibrationFinished() {
        activity?.let {
            if (isAdded) {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
    }
}

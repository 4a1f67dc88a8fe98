/*
 * Hosts the drone calibration screen: initData builds a DroneCalibrationController over the bound
 * root view, and the fragment acts as that controller's listener. Drone updates are passed to the
 * controller, and its cancel or finish callbacks become the host activity's result. The controller
 * is lateinit, so initData must run before setDrone or onDestroy touch it.
 */
package com.renrinix.freeflight.feature.calibration

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment

class DroneCalibrationFragment : AbsAutoConnectionFragment(), AbsCalibrationController.CalibrationControllerListener {

    @BindView(R.id.drone_calibration_fragment_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.button_back)
    lateinit var backButton: ImageButton

    private lateinit var calibrationController: DroneCalibrationController

    override fun getLayoutResId() = R.layout.fragment_drone_calibration

    override fun initData() {
        super.initData()

        // If the arguments bundle or the key is absent, this yields false, the same default
        // newInstance uses.
        val fromHome = arguments
            ?.getBoolean(EXTRA_CALIBRATION_FROM_HOME)
            ?: false

        val calibration = DroneCalibrationController(rootView, this)
        calibration.updateDoubleChoiceView(fromHome)
        this.calibrationController = calibration
    }

    override fun setDrone(drone: Drone?) {
        // Only passes the drone on when isNewDrone is set, so a repeated report of the same drone
        // is ignored.
        if (isNewDrone) this.calibrationController.setDrone(drone, this)
    }

    override fun onDestroy() {
        this.calibrationController.onDestroy()
        super.onDestroy()
    }

    override fun onCalibrationCanceled() {
        // The isAdded check drops callbacks that arrive after detaching. Cancel sets
        // RESULT_CANCELED and then goes back instead of finishing.
        activity?.takeIf { isAdded }?.apply {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        }
    }

    override fun onCalibrationFinished() {
        activity?.takeIf { isAdded }?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val EXTRA_CALIBRATION_FROM_HOME = "extra_calibration_from_home"

        fun newInstance(fromHome: Boolean = false): DroneCalibrationFragment {
            val fragment = DroneCalibrationFragment()
            val args = Bundle()
            // The flag is always written, so initData's false fallback only applies when the
            // fragment is built without newInstance.
            args.putBoolean(EXTRA_CALIBRATION_FROM_HOME, fromHome)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Screen for camera gimbal calibration: it shows activity_gimbal_calibration, newIntent builds the
 * explicit Intent that opens it, and initData loads nothing.
 */
package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class CameraGimbalCalibrationActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, CameraGimbalCalibrationActivity::class.java)
        }
    }

    override fun getLayoutResId() = R.layout.activity_gimbal_calibration

    override fun initData() {

    }


}

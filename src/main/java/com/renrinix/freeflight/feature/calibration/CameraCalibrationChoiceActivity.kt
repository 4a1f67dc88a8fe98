/*
 * Shows the camera calibration choice screen from its layout with no data setup, and newIntent
 * builds the Intent that opens it.
 */
package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class CameraCalibrationChoiceActivity : AbsActivity() {

    override fun getLayoutResId() = R.layout.activity_camera_choice_calibration

    override fun initData() = Unit

    companion object {
        fun newIntent(context: Context) = Intent(context, CameraCalibrationChoiceActivity::class.java)
    }
}

package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class CameraAlignmentCalibrationActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_alignment_calibration

    override fun initData() {
        // Nothing to do
    }

    companion object {
        /**
         * Creates a new camera alignment calibration activity intent.
         *
         * @return camera alignment calibration intent to show the activity
         */
        fun newIntent(context: Context): Intent {
            // Explicit intent without extras; the activity needs no arguments.
            return Intent(context, CameraAlignmentCalibrationActivity::class.java)
        }
    }
}

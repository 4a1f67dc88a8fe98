/*
 * Runs a two-step calibration screen. A flat trim fragment is shown first. When the
 * FlatTrimController listener reports validation, the activity swaps in a video stream and the
 * camera calibration fragment. A cancel closes the activity.
 */
package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.content.Intent
import android.support.annotation.LayoutRes

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.fragment.VideoFragment

class CameraCalibrationActivity : AbsActivity(), FlatTrimController.FlatTrimInterfaceListener {

    override fun getLayoutResId(): Int = R.layout.activity_with_video_stream

    override fun initData() {
        // After recreation the fragment manager restores the existing fragments, so replacing them
        // again would reset the flow.
        if (isFirstCreation) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.activity_container, FlatTrimFragment())
                    .commit()

        }
    }

    override fun onValidated() {
        // Both replacements commit in one transaction, so the video and the calibration UI appear
        // together.
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_video_container, VideoFragment.newInstance(true, false))
                .replace(R.id.activity_container, CameraCalibrationFragment())
                .commit()
    }

    override fun onCanceled() {
        finish()
    }

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, CameraCalibrationActivity::class.java)
        }
    }
}

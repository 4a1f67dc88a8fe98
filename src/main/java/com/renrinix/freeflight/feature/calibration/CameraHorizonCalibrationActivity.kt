/*
 * Hosts the camera horizon calibration screen on a layout with a video container and a content
 * container. initData fills both containers in one transaction, and newIntent builds the launch
 * intent.
 */
package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.fragment.VideoFragment

class CameraHorizonCalibrationActivity : AbsActivity() {

    override fun getLayoutResId(): Int? {
        return R.layout.activity_with_video_stream
    }

    override fun initData() {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Both replacements commit together, so the video and the calibration fragment appear at
        // the same time.
        transaction.replace(
            R.id.activity_video_container,
            VideoFragment.newInstance(true, false)
        )
        transaction.replace(
            R.id.activity_container,
            CameraHorizonCalibrationFragment()
        )
        transaction.commit()
    }

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, CameraHorizonCalibrationActivity::class.java)
        }
    }
}

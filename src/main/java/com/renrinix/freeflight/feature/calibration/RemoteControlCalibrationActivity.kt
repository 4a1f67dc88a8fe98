/*
 * Shows remote-control calibration only through its layout, since initData does nothing; newIntent
 * builds the explicit intent that launches it.
 */
package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class RemoteControlCalibrationActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_remote_control_calibration

    override fun initData() {}

    companion object {

        fun newIntent(context: Context) = Intent(context, RemoteControlCalibrationActivity::class.java)
    }
}

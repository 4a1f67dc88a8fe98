package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.goTo
import com.renrinix.freeflight.feature.home.HomeActivity

/**
 * @see DroneCalibrationFragment
 *
 * This activity hosts the [DroneCalibrationFragment].
 */
class DroneCalibrationActivity
    : AbsActivity() {

    companion object {

        /**
         * Key of an extra [Intent] with a [Boolean] as value. If true, the user
         * comes from the HomeActivity.
         */
        private const val EXTRA_UPDATE_FROM_HOME = "extra_update_from_home"

        /**
         * Builds an [Intent] to create a [DroneCalibrationActivity] instance.
         *
         * @param context [Context] needed to create the intent.
         * @param fromHome true if the user comes from the HomeActivity.
         *
         * @return [DroneCalibrationActivity] [Intent].
         */
        fun newIntent(context: Context, fromHome: Boolean = false) = Intent(
            context, DroneCalibrationActivity::class.java
        ).apply {
            // Always written, with false when the caller omits fromHome.
            putExtra(EXTRA_UPDATE_FROM_HOME, fromHome)
        }
    }

    override fun getLayoutResId(): Int? = R.layout.activity_drone_calibration

    override fun onBackPressed() {
        // Back always opens HomeActivity rather than returning to the previous screen.
        goTo(HomeActivity.newIntent(this), true)
    }

    override fun initData() {
        // A missing intent or a missing extra is treated as false, the same as the newIntent
        // default.
        val fromHome = intent?.getBooleanExtra(EXTRA_UPDATE_FROM_HOME, false) ?: false

        supportFragmentManager.beginTransaction().apply {
            // replace leaves exactly one DroneCalibrationFragment in the container, even if a
            // fragment is already attached there.
            replace(R.id.drone_calibration_fragment,
                DroneCalibrationFragment.newInstance(fromHome))
            commit()
        }
    }
}

package com.renrinix.freeflight.feature.onboarding

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import butterknife.BindColor
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.coordinator.SplashCoordinator
import com.renrinix.freeflight.prefs.FF6Prefs

/**
 * First onboarding screen: asks for the location access that piloting needs, then for the
 * anonymous data choice (DataConfidentialityActivity). Once that choice is made the onboarding is
 * finished and SplashCoordinator opens the controller choice or home.
 */
class GPSAccessActivity : AbsActivity() {

    companion object {
        private const val REQUEST_LOCATION_PERMISSION = 1
        private const val REQUEST_DATA_CONFIDENTIALITY = 2

        fun newIntent(context: Context): Intent {
            return Intent(context, GPSAccessActivity::class.java)
        }
    }

    @BindView(R.id.gps_access_description)
    lateinit var description: TextView

    @BindColor(R.color.white)
    @JvmField
    var textColor: Int = 0

    private lateinit var prefs: FF6Prefs

    override fun getLayoutResId(): Int? = R.layout.activity_gps_access

    override fun initData() {
        prefs = FF6Prefs(this)
        // A start that finds onboarding unfinished comes back to this screen.
        prefs.currentOnboardingStep = GPSAccessActivity::class.java.name
        description.setTextColor(textColor)
    }

    @OnClick(R.id.gps_access_allow)
    internal fun onClickAllowAccess() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            openDataConfidentiality()
        } else {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The access is asked for, not required: onboarding goes on whatever the answer.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            openDataConfidentiality()
        }
    }

    private fun openDataConfidentiality() {
        startActivityForResult(DataConfidentialityActivity.newIntent(this), REQUEST_DATA_CONFIDENTIALITY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DATA_CONFIDENTIALITY && resultCode == Activity.RESULT_OK) {
            prefs.isOnboardingFinished = true
            prefs.currentOnboardingStep = ""
            SplashCoordinator().openAfterSplashScreen(this)
        }
    }
}

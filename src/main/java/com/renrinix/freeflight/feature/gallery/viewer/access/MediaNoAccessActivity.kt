/*
 * Screen shown when the app lacks media permission, which sends the user to the system app-details
 * settings and reports back through the activity result. The result is RESULT_OK once the
 * permission is found granted on resume, or RESULT_CANCELED when the user leaves by back.
 */
package com.renrinix.freeflight.feature.gallery.viewer.access

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager

class MediaNoAccessActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MediaNoAccessActivity::class.java)
        }
    }

    override fun getLayoutResId() = R.layout.activity_media_no_access

    /**
     * Runs on first display and again after returning from the settings screen, so granting access
     * there closes this screen with RESULT_OK without any further tap.
     */
    override fun onResume() {
        super.onResume()
        if (PhoneMediaManager.isPermissionGranted(this)) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The header back button also routes here, so both exits report RESULT_CANCELED.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun initData() {
    }

    @OnClick(R.id.allow)
    internal fun onClickAllow() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Targets this app's own details page via a package URI built from the running package
        // name.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    @OnClick(R.id.app_settings_media_access_back_button)
    internal fun onClickBackButton() {
        onBackPressed()
    }

}

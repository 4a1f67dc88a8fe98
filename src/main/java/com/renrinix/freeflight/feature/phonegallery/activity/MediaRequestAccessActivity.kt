/*
 * Asks the user for read access to external storage and reports the outcome through the activity
 * result. RESULT_OK means access is or becomes granted, and RESULT_NEVER_ASK_AGAIN means it was
 * denied and the system will no longer show a rationale. RESULT_CANCELED covers a cancel or an
 * ordinary denial.
 */
package com.renrinix.freeflight.feature.phonegallery.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.feature.phonegallery.PhoneMediaManager

class MediaRequestAccessActivity : AbsActivity() {

    companion object {
        private const val READ_EXTERNAL_STORAGE_REQUEST = 507

        const val RESULT_NEVER_ASK_AGAIN = 5

        fun newIntent(context: Context): Intent {
            return Intent(context, MediaRequestAccessActivity::class.java)
        }
    }

    //region Abstracts methods
    override fun getLayoutResId(): Int {
        return R.layout.activity_media_request_access
    }

    override fun initData() {
        //Nothing to do
    }
    //endregion


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        when (requestCode) {
            READ_EXTERNAL_STORAGE_REQUEST -> {
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    val showRationale: Boolean = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    // After a denial, false here means the system will not prompt again, so the
                    // caller gets RESULT_NEVER_ASK_AGAIN; otherwise the activity finishes with the
                    // default canceled result.
                    if (!showRationale) {
                        setResult(RESULT_NEVER_ASK_AGAIN)
                    }
                    finish()
                }
            }
        }
    }

    @OnClick(R.id.authorizeButton)
    internal fun onClickAuthorize() {
        when {
            // When access is already granted, RESULT_OK is returned at once without showing the
            // system prompt.
            PhoneMediaManager.isPermissionGranted(this) -> {
                setResult(RESULT_OK)
                finish()
            }
            else -> {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), READ_EXTERNAL_STORAGE_REQUEST)
            }
        }
    }

    @OnClick(R.id.cancelButton)
    internal fun onClickCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

}

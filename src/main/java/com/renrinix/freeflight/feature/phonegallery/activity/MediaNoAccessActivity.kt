/*
 * Shown when read access to media has been refused; it sends the user to this app's system
 * settings page, and once the permission is found granted on resume, it opens the phone gallery
 * and closes itself.
 */
package com.renrinix.freeflight.feature.phonegallery.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.feature.phonegallery.PhoneMediaManager

class MediaNoAccessActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MediaNoAccessActivity::class.java)
        }
    }

    //region Abstracts methods
    override fun getLayoutResId(): Int {
        return R.layout.activity_media_no_access
    }

    override fun initData() {
        //Nothing to do
    }
    //endregion


    override fun onResume() {
        super.onResume()
        // Checked on every resume, so returning from the settings screen with access granted moves
        // straight to the gallery.
        if (PhoneMediaManager.isPermissionGranted(this)) {
            goToGallery()
        }
    }

    @OnClick(R.id.allowButton)
    internal fun onClickAllow() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Targets this app's own details page by its package name.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    @OnClick(R.id.backButton)
    internal fun onClickBackButton() {
        onBackPressed()
    }


    private fun goToGallery() {
        startActivity(PhoneGalleryActivity.newIntent(this))
        finish()
    }

}

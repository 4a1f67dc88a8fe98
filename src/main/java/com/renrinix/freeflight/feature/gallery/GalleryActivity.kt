/*
 * Hosts either the local phone gallery or the drone gallery in gallery_container, chosen by a
 * GalleryType extra. Every intent goes through handleIntent: at start-up, on onNewIntent, and
 * after permission is granted. handleIntent checks storage permission and, if it is missing,
 * starts a permission screen for a result. That result comes back through onActivityResult. Back
 * presses go to the hosted fragment first when it implements BackPressSupport.
 */
package com.renrinix.freeflight.feature.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.commons.interfaces.BackPressSupport
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.drone.DroneGalleryFragment
import com.renrinix.freeflight.feature.gallery.local.LocalGalleryFragment
import com.renrinix.freeflight.feature.gallery.viewer.access.MediaNoAccessActivity

class GalleryActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_gallery


    /**
     * A BackPressSupport fragment gets goBack and can call it to let navigation go ahead; with no
     * such fragment, goBack runs directly.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.gallery_container) as? BackPressSupport)?.onBackPressed(
            ::goBack
        ) ?: goBack()
    }

    override fun initData() {
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let(::handleIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MEDIA_ACCESS) {
            // Any other result starts MediaNoAccessActivity under the same request code, so its
            // outcome comes back into this when.
            when (resultCode) {
                Activity.RESULT_OK -> handleIntent(intent)
                Activity.RESULT_CANCELED -> finish()
                else -> startActivityForResult(
                    MediaNoAccessActivity.newIntent(this),
                    REQUEST_CODE_MEDIA_ACCESS
                )
            }
        }
    }

    private fun handleIntent(intent: Intent) {
        if (PhoneMediaManager.isPermissionGranted(this)) {
            // A missing or wrong-typed extra falls back to PHONE_ALL_MEDIA.
            val galleryType =
                (intent.getSerializableExtra(EXTRA_GALLERY_TYPE) as? GalleryType)
                    ?: GalleryType.PHONE_ALL_MEDIA
            val fragment: AbsAutoConnectionFragment = when (galleryType) {
                GalleryType.PHONE_ALL_MEDIA -> LocalGalleryFragment.newInstance()
                GalleryType.DRONE_ALL_MEDIA -> DroneGalleryFragment.newInstance()
            }
            replaceFragment(R.id.gallery_container, fragment)
        } else {
            startActivityForResult(
                StoragePermissionActivity.newIntent(this),
                REQUEST_CODE_MEDIA_ACCESS
            )
        }
    }

    private fun goBack() {
        // super.onBackPressed is posted to the main looper instead of being called inline, so it
        // runs after the current callback returns.
        Handler(Looper.getMainLooper()).post {
            super.onBackPressed()
        }
    }


    companion object {
        private const val EXTRA_GALLERY_TYPE = "EXTRA_GALLERY_TYPE"
        /**
         * The permission and no-access screens share this code, so onActivityResult handles both
         * in the same way.
         */
        private const val REQUEST_CODE_MEDIA_ACCESS = 800

        fun newIntent(
            context: Context,
            galleryType: GalleryType = GalleryType.PHONE_ALL_MEDIA
        ): Intent =
            Intent(context, GalleryActivity::class.java).apply {
                putExtra(EXTRA_GALLERY_TYPE, galleryType)
            }
    }
}

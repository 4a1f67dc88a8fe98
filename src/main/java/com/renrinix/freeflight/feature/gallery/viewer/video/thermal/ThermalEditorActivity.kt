/*
 * Hosts the thermal editor screen. newIntent stores a media resource as a parcel, and on first
 * creation initData reads it back and puts a ThermalEditorFragment for that resource into the
 * activity container.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal

import android.content.Context
import android.content.Intent

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.getParcel
import com.renrinix.freeflight.commons.extensions.putParcel
import com.renrinix.freeflight.commons.extensions.replaceFragment

class ThermalEditorActivity : AbsActivity() {

    override fun getLayoutResId(): Int? {
        return R.layout.activity_media_player_video
    }

    override fun initData() {
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // The fragment is placed only on first creation. If the intent is null or carries no
        // resource, the container is left empty.
        if (isFirstCreation() && intent != null) {
            val resource: MediaItem.Resource = intent.getParcel(EXTRA_MEDIA_RESOURCE) ?: return
            replaceFragment(R.id.activity_container, ThermalEditorFragment.newInstance(resource))
        }
    }

    companion object {
        const val RESULT_DOWNLOAD_MEDIA = 401
        private const val EXTRA_MEDIA_RESOURCE = "extra_media_resource"

        /**
         * The resource is stored under EXTRA_MEDIA_RESOURCE, the same key handleIntent reads it
         * back from.
         */
        fun newIntent(context: Context, resource: MediaItem.Resource): Intent {
            return Intent(context, ThermalEditorActivity::class.java).apply {
                putParcel(EXTRA_MEDIA_RESOURCE, resource)
            }
        }
    }

}

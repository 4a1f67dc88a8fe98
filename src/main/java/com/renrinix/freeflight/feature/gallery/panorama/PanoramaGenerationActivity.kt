/*
 * Hosts the panorama flow in a single container. newIntent packs a MediaItem as a parcel extra,
 * and initData unpacks it under the same key and places a PanoramaCoordinatorFragment built from
 * it. Without the item, the activity finishes at once. Back presses are handed to that fragment,
 * which is kept in a field for that purpose.
 */
package com.renrinix.freeflight.feature.gallery.panorama

import android.content.Context
import android.content.Intent
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.getParcel
import com.renrinix.freeflight.commons.extensions.putParcel
import com.renrinix.freeflight.commons.extensions.replaceFragment

class PanoramaGenerationActivity : AbsActivity() {

    private var coordinatorFragment: PanoramaCoordinatorFragment? = null

    override fun getLayoutResId(): Int? {
        return R.layout.activity_panorama_generation
    }

    override fun initData() {
        val mediaItem = intent.getParcel<MediaItem>(EXTRA_MEDIA_ITEM)
        if (mediaItem != null) {
            val fragment = PanoramaCoordinatorFragment.newInstance(mediaItem)
            replaceFragment(R.id.panorama_fragment_container, fragment)
            coordinatorFragment = fragment
        } else {
            finish()
        }
    }

    /**
     * Super is not called, so back does nothing unless the fragment acts on it; when no fragment
     * was created, the press is ignored.
     */
    override fun onBackPressed() {
        coordinatorFragment?.onBackPressed()
    }

    companion object {
        private const val EXTRA_MEDIA_ITEM = "extra_media_item"

        fun newIntent(context: Context, media: MediaItem): Intent {
            val intent = Intent(context, PanoramaGenerationActivity::class.java)
            intent.putParcel(EXTRA_MEDIA_ITEM, media)
            return intent
        }
    }
}

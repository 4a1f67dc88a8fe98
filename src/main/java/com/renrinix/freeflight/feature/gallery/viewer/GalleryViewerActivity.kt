/*
 * Opens the gallery viewer from one of three intent shapes, each built by a newIntent overload: a
 * list of media ids, a single media item, or a list of resources. initData reads every extra back
 * and places one GalleryPagerFragment in the container. It picks the first match in this order:
 * resource list, then media item, then ids or local mode. When none applies, the activity finishes
 * at once.
 */
package com.renrinix.freeflight.feature.gallery.viewer

import android.content.Context
import android.content.Intent
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.getMediaResourceList
import com.renrinix.freeflight.commons.extensions.putMediaResourceList
import com.renrinix.freeflight.commons.extensions.replaceFragment

class GalleryViewerActivity : AbsActivity() {

    companion object {

        private const val EXTRA_MEDIA_POSITION = "viewer_media_position"
        private const val EXTRA_DISPLAY_AS_GROUP = "viewer_media_display_as_group"
        private const val EXTRA_FILTER_GENERATED_RESOURCE_KEY = "viewer_media_filter_generated_resource"
        private const val EXTRA_RESOURCE_LIST = "viewer_resource_list"
        private const val EXTRA_MEDIA_LIST = "viewer_media_list"
        private const val EXTRA_MEDIA_ITEM = "viewer_media_item"
        private const val EXTRA_IS_LOCAL_MEDIA = "viewer_is_local_media"

        fun newIntent(
            context: Context,
            position: Int,
            mediaIds: List<String>? = null,
            isLocalMedias: Boolean = true
        ): Intent {
            val intent = Intent(context, GalleryViewerActivity::class.java)
            intent.putExtra(EXTRA_MEDIA_POSITION, position)
            // The ids are copied into an ArrayList for the intent; a null mediaIds stays null,
            // which initData reads back as no id list.
            intent.putExtra(EXTRA_MEDIA_LIST, mediaIds?.let { ArrayList(it) })
            intent.putExtra(EXTRA_IS_LOCAL_MEDIA, isLocalMedias)
            return intent
        }

        /**
         * Shows a single media item; displayAsGroup and filterGenerated are passed unchanged to
         * the pager fragment.
         */
        fun newIntent(
            context: Context,
            position: Int,
            mediaItem: MediaItem,
            displayAsGroup: Boolean = false,
            filterGenerated: Boolean = false
        ): Intent {
            val intent = Intent(context, GalleryViewerActivity::class.java)
            intent.putExtra(EXTRA_MEDIA_POSITION, position)
            intent.putExtra(EXTRA_MEDIA_ITEM, mediaItem)
            intent.putExtra(EXTRA_DISPLAY_AS_GROUP, displayAsGroup)
            intent.putExtra(EXTRA_FILTER_GENERATED_RESOURCE_KEY, filterGenerated)
            return intent
        }

        fun newIntent(
            context: Context,
            position: Int,
            resourceList: List<MediaItem.Resource>
        ): Intent {
            val intent = Intent(context, GalleryViewerActivity::class.java)
            intent.putExtra(EXTRA_MEDIA_POSITION, position)
            // Only this overload sets the resource list, and initData checks that list first, so
            // it takes precedence over any other extra.
            intent.putMediaResourceList(EXTRA_RESOURCE_LIST, resourceList)
            return intent
        }

    }

    override fun getLayoutResId(): Int? = R.layout.activity_gallery_viewer

    override fun initData() {

        val position = intent.getIntExtra(EXTRA_MEDIA_POSITION, 0)
        val mediaItem = intent.getParcelableExtra<MediaItem?>(EXTRA_MEDIA_ITEM)
        val mediaList = intent.getStringArrayListExtra(EXTRA_MEDIA_LIST)
        val resourceList = intent.getMediaResourceList(EXTRA_RESOURCE_LIST)
        val displayAsGroup = intent.getBooleanExtra(EXTRA_DISPLAY_AS_GROUP, false)
        val filterGenerated = intent.getBooleanExtra(EXTRA_FILTER_GENERATED_RESOURCE_KEY, false)
        // Defaults to true when absent, so intents from the item and resource overloads would
        // count as local, though the earlier branches handle them first.
        val isLocalMedias = intent.getBooleanExtra(EXTRA_IS_LOCAL_MEDIA, true)

        if (resourceList != null) {
            replaceFragment(
                    R.id.gallery_viewer_container,
                    GalleryPagerFragment.newInstanceResource(position, resourceList)
            )
        } else if (mediaItem != null) {
            replaceFragment(
                    R.id.gallery_viewer_container,
                    GalleryPagerFragment.newInstance(position, mediaItem, displayAsGroup, filterGenerated)
            )
        } else if (isLocalMedias || mediaList != null) {
            // This branch runs whenever the local flag is true, even with null ids. With the flag
            // explicitly false and no ids, as from newIntent(context, 0, null, false), the else
            // branch finishes the activity.
            replaceFragment(
                    R.id.gallery_viewer_container,
                    GalleryPagerFragment.newInstance(position, mediaList, isLocalMedias)
            )
        } else {
            // not enough information to display something
            finish()
        }
    }

}

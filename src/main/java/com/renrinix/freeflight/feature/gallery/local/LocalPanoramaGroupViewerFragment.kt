/*
 * Shows a panorama media item stored on the phone, along with the resources generated from it. The
 * adapter gets the item's generated resources and then the item itself, both when the view is set
 * up and after each refresh. Delete and share act on the selected resources, plus the item's raw
 * resources when the whole media is selected. When a panorama generation finishes successfully,
 * the same uid is fetched again. onFetchEnd then swaps in the fetched item, and deleted resources
 * are pruned from it. Once no resources are left, the deletion listener is notified.
 */
package com.renrinix.freeflight.feature.gallery.local

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getRawResources
import com.renrinix.freeflight.commons.util.media.MediaSharingHelper
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.AbsPanoramaGroupViewerFragment

class LocalPanoramaGroupViewerFragment : AbsPanoramaGroupViewerFragment() {

    /*
     ***************************************** CLASS METHODS ******************************************
     */
    companion object {
        /**
         * Creates the new local panorama fragment
         *
         * @param media the media item
         *
         * @return a new LocalPanoramaGroupViewerFragment
         */
        fun newInstance(media: MediaItem): LocalPanoramaGroupViewerFragment {
            val fragment = LocalPanoramaGroupViewerFragment()
            val args = Bundle()
            // The key is read from an instance property, so the fragment has to exist before the
            // arguments can be built.
            args.putParcelable(fragment.ARG_MEDIA_KEY, media as Parcelable)
            fragment.arguments = args
            return fragment
        }
    }

    /*
     ************************************* BASE OVERRIDES *************************************
     */
    override fun initData() {
        super.initData()
        // The progress bar is hidden at once, and later fetches never show it because onFetchBegin
        // does nothing.
        progressBar.visibility = View.GONE
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Generated resources go to the adapter before the item itself, the same order
        // refreshMediaItem uses.
        refreshGeneratedResources()
        panoramaMediaAdapter.setItem(mediaItem)
        selectBtn.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful generation triggers a refetch, and its result arrives through
        // onFetchEnd.
        if (requestCode == REQUEST_PANORAMA_GENERATION && resultCode == Activity.RESULT_OK) {
            phoneMediaManager?.fetchMedia(mediaItem.uid)
        }
    }

    /*
     ****************************************** PRIVATE ***************************************
     */

    private fun refreshMediaItem() {
        // This is an unchecked cast that throws if the item is not a LocalMediaItem, unlike the
        // safe cast in refreshGeneratedResources.
        val localMediaItem = mediaItem as LocalMediaItem
        // The adapter is touched only when removeDeletedResources returns true or the list is
        // already empty. Example: with two resources, one pruned, it returns true and one is left,
        // so the adapter is refreshed.
        if (localMediaItem.removeDeletedResources() || localMediaItem.resources.isEmpty()) {
            if (localMediaItem.resources.isEmpty()) {
                getDeletionListener()?.onMediaDeleted()
            } else {
                refreshGeneratedResources()
                panoramaMediaAdapter.setItem(mediaItem)
            }
        }
    }

    private fun refreshGeneratedResources() {
        (mediaItem as? LocalMediaItem)?.let {
            // Only resources whose isGenerated() is true are kept; for a non-local item,
            // generatedResources stays unchanged.
            generatedResources = it.resources.filter {
                it.isGenerated()
            }

            panoramaMediaAdapter.setGeneratedResources(generatedResources)
        }
    }

    private fun deleteResources(resources: Set<MediaItem.Resource>, doWhenDone: () -> Unit) {
        context?.let { context ->
            val resourcesToDelete = HashSet(resources.filterIsInstance(LocalMediaResource::class.java))
            PhoneMediaManager.deleteLocalMedias(context, resourcesToDelete) {
                doWhenDone()
            }
            // The pruning runs right after deleteLocalMedias is called, not in its callback.
            refreshMediaItem()

        } ?: doWhenDone()
    }

    override fun onDeleteMedias() {

        // toSet removes any resource that appears both in the selection and among the raw
        // resources.
        val resourcesToDelete = if (isMediaSelected()) {
            mediaItem.getRawResources() + selectedResources
        } else {
            selectedResources
        }.toSet()

        deleteResources(resourcesToDelete) {
            // This callback also runs when there is no context, so the bottom bar is re-enabled
            // and selection mode is left either way.
            mediaBottomBarController.isEnabled = true
            setSelectionMode(false)
        }
    }

    override fun onShareMedias() {
        context?.let {context ->
            val resources = LinkedHashSet<MediaItem.Resource>().apply {
                addAll(selectedResources)
                if (isMediaSelected()) {
                    addAll(mediaItem.getRawResources())
                }
            }
            MediaSharingHelper.shareResources(context, resources)
        }
    }

    override fun onFetchBegin() {
        // no loading
    }

    override fun onFetchEnd(galleryItems: List<LocalMediaItem>) {

        // Empty results are ignored and fetching goes on; the first non-empty result stops
        // fetching, and only its first item is used.
        if (galleryItems.isNotEmpty()) {
            phoneMediaManager?.stopFetchingMedias()
            mediaItem = galleryItems.first()
            refreshGeneratedResources()
            refreshMediaItem()
        }
    }

}

/*
 * Shows the resources of one media item stored on the phone in a pager, with no drone involved.
 * newInstance packs the item and a filter flag into the arguments, and initData reads them back.
 * It creates the MediaResourceGroupController, sets its title, and picks which resource list to
 * show. On every resume and after every delete request, resources flagged as deleted are dropped.
 * If any remain, the controller gets the new list; if none remain, the deletion listener is told
 * instead.
 */
package com.renrinix.freeflight.feature.gallery.local

import android.os.Bundle
import android.os.Parcelable
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getRawResources
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.AbsMediaGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaResourceGroupController

class LocalGroupViewerFragment : AbsMediaGroupViewerFragment(),
    MediaResourceGroupController.MediaResourceGroupListener {

    /*
     ****************************************** ARGUMENTS *****************************************
     */
    companion object {
        private const val LOCAL_MEDIA_ITEM_KEY = "local_media_item"
        private const val FILTER_GENERATED_RESOURCE_KEY = "filter_generated_resource"

        fun newInstance(mediaItem: MediaItem, filterGeneratedResources: Boolean): LocalGroupViewerFragment {
            val fragment = LocalGroupViewerFragment()

            val args = Bundle()
            // The item must implement Parcelable, otherwise this cast throws ClassCastException.
            args.putParcelable(LOCAL_MEDIA_ITEM_KEY, mediaItem as Parcelable)
            args.putBoolean(FILTER_GENERATED_RESOURCE_KEY, filterGeneratedResources)
            fragment.arguments = args
            return fragment
        }
    }

    /*
     ****************************************** MEMBERS *******************************************
     */
    private var filterGeneratedResources: Boolean = false

    override fun setDrone(drone: Drone?) {
        // No drone for local media viewer
    }

    override fun initData() {
        super.initData()
        // The controller is created before the arguments are read so that setTitle below has a
        // target.
        mediaGroupController = MediaResourceGroupController(rootView, false, this@LocalGroupViewerFragment, pagerListener)

        arguments?.let {
            filterGeneratedResources = it.getBoolean(FILTER_GENERATED_RESOURCE_KEY)
            // If the arguments or the item are missing, the title is never set and resources keep
            // the base-class value.
            val mediaItem: LocalMediaItem? = it.getParcelable(LOCAL_MEDIA_ITEM_KEY)
            mediaItem?.let {
                mediaGroupController.setTitle(it)
                // When filtering is on, the list comes from getRawResources instead of the item's
                // full resource list.
                resources = if (filterGeneratedResources) {
                    it.getRawResources()
                } else {
                    it.resources
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-runs the deleted-resource filter before the controller is updated.
        refreshResources()

    }

    private fun refreshResources() {
        // Only LocalMediaResource entries can be dropped here; resources of any other type are
        // always kept.
        resources = resources.filter {
                !(it is LocalMediaResource && it.isDeleted)
            }
        // Example: three resources, all flagged deleted, leave an empty list, so the listener is
        // notified and the controller is not updated.
        if (resources.isEmpty()) {
            getDeletionListener()?.onMediaDeleted()
        } else {
            mediaGroupController.setResources(resources)
            mediaGroupController.onItemsReady()
        }
    }

    /*
     * MediaResourceGroupController.MediaResourceGroupListener overrides
     */
    override fun onDeleteResources(resources: Set<MediaItem.Resource>, doWhenDone: () -> Unit) {
        // Without a context nothing is deleted, but doWhenDone still runs so the caller is not
        // left waiting.
        context?.let { context ->

            val resourcesToDelete = HashSet(resources.filterIsInstance(LocalMediaResource::class.java))
            PhoneMediaManager.deleteLocalMedias(context, resourcesToDelete) {
                doWhenDone()
            }

            // The refresh runs right after deleteLocalMedias is called, not inside its completion
            // callback.
            refreshResources()
        } ?: doWhenDone()
    }
}

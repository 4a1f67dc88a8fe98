package com.renrinix.freeflight.feature.gallery.viewer.adapter.listener

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem

/**
 * Resource-level counterpart of MediaItemListener. downloadResource takes a Set, so one call can
 * request several resources and duplicates collapse before reaching the implementation. Selection
 * overloads share names with MediaItemListener and are told apart only by the parameter type.
 */
interface MediaResourceListener : GalleryItemListener {

    /**
     * Triggered when a resource is clicked.
     *
     * @param resource the clicked resource
     */
    fun onResourceClicked(resource: MediaItem.Resource)

    /**
     * Triggered when a resource needs to be downloaded.
     *
     * @param resources the resources to download.
     */
    fun downloadResource(resources: Set<MediaItem.Resource>)

    /**
     * Checks if a resource is currently selected.
     *
     *
     * This method is only relevant when the parent gallery is in selection mode.
     * [isInSelectionMode]
     *
     * @param resource the resource to check.
     * @return `true` if the resource is selected, otherwise `false`.
     */
    fun isResourceSelected(resource: MediaItem.Resource): Boolean

    /**
     * Adds the given resource to the list of currently selected resources.
     *
     *
     * This method is only relevant when the parent gallery is in selection mode.
     * [isInSelectionMode]
     *
     * @param resource the resource to add to the selection.
     */
    fun addSelection(resource: MediaItem.Resource)

    /**
     * Removes the given resource from the list of currently selected resources.
     *
     *
     * This method is only relevant when the parent gallery is in selection mode.
     * [isInSelectionMode]
     *
     * @param resource the resource to remove from the selection.
     */
    fun removeSelection(resource: MediaItem.Resource)

}

package com.renrinix.freeflight.feature.gallery.viewer.adapter.listener

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem

/**
 * Callbacks for whole media items. Selection is keyed by the MediaItem itself.
 * MediaResourceListener uses the same addSelection and removeSelection names with a Resource
 * parameter, so a class implementing both gets overloads chosen by the argument type.
 */
interface MediaItemListener : GalleryItemListener {

    /**
     * Triggered when a media item is clicked.
     *
     * @param media the clicked media item
     */
    fun onMediaClicked(media: MediaItem)

    /**
     * Triggered when a media item needs to be downloaded.
     *
     * @param media the media item to download.
     */
    fun downloadMedia(media: MediaItem)

    /**
     * Checks if a media item is currently selected.
     *
     *
     * This method is only relevant when the parent gallery is in selection mode.
     * [isInSelectionMode]
     *
     * @param media the media item to check.
     * @return `true` if the item is selected, otherwise `false`.
     */
    fun isMediaSelected(media: MediaItem): Boolean

    /**
     * Adds the given media item to the currently selected media items.
     *
     *
     * This method is only relevant when the parent gallery is in selection mode.
     * [isInSelectionMode]
     *
     * @param media the media item to add to the selection.
     */
    fun addSelection(media: MediaItem)

    /**
     * Removes the given media item from the currently selected media items.
     *
     *
     * This method is only relevant when the parent gallery is in selection mode.
     * [isInSelectionMode]
     *
     * @param media the media item to remove from the selection.
     */
    fun removeSelection(media: MediaItem)

}

package com.renrinix.freeflight.feature.gallery.drone.adapter

import com.renrinix.freeflight.feature.gallery.drone.model.DroneMediaItem
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.GalleryItemListener

/**
 * Media viewing and management callback to be implemented by parent
 */
interface DroneMediaItemListener: GalleryItemListener {
    /**
     * Notifies a media should be added to the selection
     * @param media media to select
     */
    fun addSelection(media: DroneMediaItem)

    /**
     * Notifies a media should be downloaded
     * @param media media to download
     */
    fun downloadMedia(media: DroneMediaItem)

    /**
     * Tells whether a media is part of the selection
     * @param media media to check
     */
    fun isMediaSelected(media: DroneMediaItem): Boolean

    /**
     * Notifies a media has been clicked
     * @param media Media clicked
     */
    fun onMediaClicked(media: DroneMediaItem)

    /**
     * Notifies a media should be removed from the selection
     * @param media media to unselect
     */
    fun removeSelection(media: DroneMediaItem)
}

/*
 * Wraps a media store item together with one chosen resource index, so a gallery entry shows a
 * single resource while still reading the item's name, type and creation date. Two wrappers of the
 * same item count as different entries when their indexes differ.
 */
package com.renrinix.freeflight.feature.dronememory.data

import com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaItem
import java.text.SimpleDateFormat
import java.util.Objects

data class DroneMediaGalleryItem(val mediaItem: MediaItem, val resourceIndex: Int) {

    init {
        // The index must fall inside the item's resource list, because getResourceToDisplay and
        // getSize read that position directly.
        assert(mediaItem.resources.size > resourceIndex)
    }

    fun getCreationDay(): String {
        return CREATION_DAY_FORMAT.format(mediaItem.creationDate)
    }

    fun getName(): String {
        return mediaItem.name
    }

    fun isVideo(): Boolean {
        return (mediaItem.type === MediaItem.Type.VIDEO)
    }

    fun getDuration(): Int {
        // Scales the displayed resource's duration by 1000, so a duration of 12 is returned as
        // 12000.
        return getResourceToDisplay().duration * 1000
    }

    fun getResourceToDisplay(): MediaItem.Resource {
        return mediaItem.resources[resourceIndex]
    }

    fun getResourcesToProcess(): List<MediaItem.Resource> {
        // A video contributes only its displayed resource, while any other item type yields all of
        // its resources.
        return if (isVideo())
            listOf(getResourceToDisplay())
        else
            mediaItem.resources
    }

    fun getSize(): Long {
        return mediaItem.resources[resourceIndex].size
    }

    override fun hashCode(): Int {
        return Objects.hash(mediaItem.hashCode(), resourceIndex)
    }

    override fun equals(other: Any?): Boolean {
        return other is DroneMediaGalleryItem && mediaItem == other.mediaItem && resourceIndex == other.resourceIndex
    }

    companion object {
        /**
         * Day number, full month name and four-digit year, in the default locale.
         */
        private val CREATION_DAY_FORMAT = SimpleDateFormat("d MMMM yyyy")
    }
}

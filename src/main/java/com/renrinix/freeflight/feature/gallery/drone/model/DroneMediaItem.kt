/*
 * Wraps a drone media item and tracks which of its resources still have to be downloaded, keyed by
 * resource uid with their sizes. updateDownloadState rebuilds that pending map by asking
 * DownloadStatusChecker about each resource, and isResourcesDownloaded and remainingDownloadSize
 * read it. Equality also compares the pending map, so the same item stops being equal to an older
 * copy once its download state changes.
 */
package com.renrinix.freeflight.feature.gallery.drone.model

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import java.util.Date

data class DroneMediaItem(val mediaItem: MediaItem) {

    val uid: String = mediaItem.uid
    val creationDate: Date = mediaItem.creationDate
    val photoMode = mediaItem.photoMode
    val panoramaType = mediaItem.panoramaType
    val resources: List<MediaItem.Resource> = mediaItem.resources
    /**
     * Filled only by updateDownloadState; empty until it has run, so isResourcesDownloaded reads
     * true before the first check.
     */
    private val resourcesToDownload: MutableMap<String, Long> = mutableMapOf()

    val isResourcesDownloaded: Boolean
        get() = resourcesToDownload.isEmpty()

    val remainingDownloadSize: Long
        get() = resourcesToDownload.values.sum()

    override fun hashCode(): Int {
        return mediaItem.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is DroneMediaItem ->
                uid == other.uid &&
                        resources.size == other.resources.size &&
                        mediaItem.name == other.mediaItem.name &&
                        mediaItem.type == other.mediaItem.type &&
                        photoMode == other.photoMode &&
                        panoramaType == other.panoramaType &&
                        resourcesToDownload == other.resourcesToDownload
            else -> false
        }
    }

    companion object {

        /**
         * Clears first so resources downloaded since the last call drop out; with resources of 10
         * and 20 bytes where only the second is missing, remainingDownloadSize becomes 20.
         */
        fun updateDownloadState(media: DroneMediaItem, drone: Drone?) {
            media.resourcesToDownload.clear()
            media.mediaItem.resources.forEach { resource ->
                if (!DownloadStatusChecker.isResourceDownloaded(resource, drone)) {
                    media.resourcesToDownload[resource.uid] = resource.size
                }
            }
        }
    }
}

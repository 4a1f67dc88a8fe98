/*
 * Manages a per-drone folder of cached media under the app's private media store, kept apart from
 * the phone gallery folder. Files are found and deleted by resource uid, and cleanCacheFolder
 * trims the folder to its ten most recently modified files.
 */
package com.renrinix.freeflight.feature.gallery.drone.download

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.internal.ApplicationStorageProvider
import com.renrinix.freeflight.commons.extensions.listFilesRecursively
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPhoneGalleryAlbumPath

import java.io.File

object CacheForPreview {

    private const val MAX_CACHE_PHOTO_COUNT = 10

    private fun getMediaCacheFolder(drone: Drone?): File {
        val cacheFolder = ApplicationStorageProvider.getInstance().privateMediaStore
        return File(cacheFolder, drone.getPhoneGalleryAlbumPath())
    }

    fun getMediaCacheFile(resource: MediaItem.Resource, drone: Drone?): File? {
        // Returns null when nothing is cached under that uid, so callers can tell a miss from a
        // hit.
        return File(getMediaCacheFolder(drone), resource.uid).takeIf { it.exists() }
    }

    fun cleanCacheFolder(drone: Drone?) {
        // A missing folder, or a path that is not a directory, makes the cleanup a no-op.
        val cacheFolder = getMediaCacheFolder(drone).takeIf { it.exists() && it.isDirectory }

        if (cacheFolder != null) {
            val files = cacheFolder.listFilesRecursively()
            // For example, 14 cached files give 4 to delete, and with ten or fewer nothing is
            // removed.
            val filesToDelete = files.size - MAX_CACHE_PHOTO_COUNT
            if (filesToDelete > 0) {

                if (files.size > 1) {
                    // Sorting oldest first makes the loop below remove the files with the earliest
                    // modification times.
                    files.sortBy { it.lastModified() }
                }

                for (i in 0 until filesToDelete) {
                    files[i].delete()
                }
            }
        }
    }

    fun deleteFileFromCache(resource: MediaItem.Resource, drone: Drone?) {
        getMediaCacheFile(resource, drone)?.delete()
    }

    fun deleteFilesFromCache(resources: Collection<MediaItem.Resource>, drone: Drone?) {
        resources.forEach {
            deleteFileFromCache(it, drone)
        }
    }
}

/*
 * Locates downloaded drone media in the phone's shared platform media store and uses that to
 * decide whether a resource is downloaded. Paths nest as a per-drone album folder, then a
 * per-media-item subdirectory, then a file named by resource uid.
 */
package com.renrinix.freeflight.feature.gallery.drone.download

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.internal.ApplicationStorageProvider
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPhoneGalleryAlbumPath
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getPhoneGallerySubDirectory
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource

import java.io.File

object DownloadStatusChecker {

    fun getPhoneMediaGalleryFolder(drone: Drone?): File {
        val platformMediaFolder = ApplicationStorageProvider.getInstance().platformMediaStore
        return File(platformMediaFolder, drone.getPhoneGalleryAlbumPath())
    }

    fun getPhoneMediaGalleryParentFolder(mediaItem: MediaItem, drone: Drone?): File {
        return File(getPhoneMediaGalleryFolder(drone), mediaItem.getPhoneGallerySubDirectory())
    }

    fun getPhoneMediaGalleryFile(resource: MediaItem.Resource, drone: Drone?): File? {
        val parentFolder = getPhoneMediaGalleryParentFolder(resource.media, drone)
        val file = File(parentFolder, resource.uid)
        // Returns null rather than a path when the file is absent.
        return file.takeIf { it.exists() }
    }

    fun isResourceDownloaded(resource: MediaItem.Resource, drone: Drone?): Boolean {
        // Local resources count as downloaded without any disk check, while others count only if
        // their file exists at the expected gallery path.
        return (resource is LocalMediaResource || getPhoneMediaGalleryFile(resource, drone) != null)
    }

}

/*
 * Finishes a completed download by moving the file into a subdirectory chosen from its media item.
 * It then registers the file with the media scanner, saves a thumbnail and an expected-count
 * marker beside it, and records the file in gallery preferences under its run id. If there is no
 * media item or parent folder, or if the move yields no existing file, none of these steps run and
 * the original file is returned.
 */
package com.renrinix.freeflight.feature.gallery.drone.download

import android.content.Context
import android.media.MediaScannerConnection

import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.commons.extensions.moveTo
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getPhoneGallerySubDirectory
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.prefs.GalleryPrefs

import java.io.File

object DownloadPostAction {

    /**
     * @return moved file, or [downloadedFile] if it was not moved
     */
    fun processFile(context: Context, downloadedFile: File, resource: MediaItem.Resource?, mediaStore: MediaStore?,
                    parentFolder: File? = downloadedFile.parentFile): File {
        val mediaItem = resource?.media

        // The parentFolder argument defaults to the download's own folder, so by default the file
        // moves into a subdirectory beside where it landed.
        return if (mediaItem != null && parentFolder != null) {
            val movedFile = downloadedFile
                    .moveTo(File(parentFolder, mediaItem.getPhoneGallerySubDirectory()))
                    ?.takeIf { it.exists() }

            if (movedFile != null) {
                // Only media with a run id are scanned, and the asynchronous scan callback links
                // the scanned path to that run id.
                mediaItem.runUid?.let { runUid ->
                    MediaScannerConnection.scanFile(context,
                            arrayOf(movedFile.absolutePath),
                            null,
                            { path, _ -> FileUtils.associateRunIdToMedia(path, runUid) })
                }

                // The resource is non-null whenever mediaItem is, since mediaItem was read from
                // it, but the compiler cannot infer that.
                if (resource != null) {
                    saveThumbnail(mediaStore, resource, movedFile.parentFile)
                }

                saveExpectedResourcesCount(movedFile.parentFile, mediaItem)

                mediaItem.runUid?.let { runUid ->
                    GalleryPrefs(context).addRunLocalMedia(runId = runUid, path = movedFile.absolutePath)
                }

                movedFile
            } else {
                downloadedFile
            }
        } else {
            downloadedFile
        }
    }

    private fun saveThumbnail(mediaStore: MediaStore?, resource: MediaItem.Resource, parentFolder: File) {
        // The thumbnail is written asynchronously, only when a media store exists and its callback
        // delivers a bitmap.
        mediaStore?.fetchThumbnailOf(resource) { bitmap ->
            bitmap?.let {
                // The leading dot makes this a hidden file named after the resource uid.
                FileUtils.writeBitmap(it, File(parentFolder, ".thumbnail.${resource.uid}").absolutePath)
            }
        }
    }

    private fun saveExpectedResourcesCount(parentFolder: File?, mediaItem: MediaItem) {
        parentFolder?.let {
            // Save in files the number of medias for this folder, for example: .expected_4
            File(it, ".expected_${mediaItem.expectedResourceCount}").createNewFile()
        }
    }
}

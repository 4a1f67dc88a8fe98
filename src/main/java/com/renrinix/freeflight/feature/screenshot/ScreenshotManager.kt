/*
 * Keeps one list of screenshot files for the whole process and later moves them into the gallery
 * folder of one recorded media item. Files are queued with addScreenshotRecord, and
 * moveScreenshotsToRecordFolder moves the ones still on disk, asking the media scanner to index
 * each moved file.
 */
package com.renrinix.freeflight.feature.screenshot

import android.content.Context

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.commons.extensions.getMediaScannerIntent
import com.renrinix.freeflight.commons.extensions.moveTo
import com.renrinix.freeflight.commons.util.FileUtils

import java.io.File

object ScreenshotManager {

    private val screenshotsToMove = mutableListOf<File>()

    fun addScreenshotRecord(screenshot: File) {
        screenshotsToMove.add(screenshot)
    }

    fun moveScreenshotsToRecordFolder(context: Context?, drone: Drone?, mediaId: String?) {
        val dest = FileUtils.getGalleryFolder(drone, "thermal-video", mediaId)
        screenshotsToMove
            .takeIf { mediaId != null && it.isNotEmpty() }
            ?.filter { it.exists() }
            ?.forEach { file ->
                file.moveTo(dest)?.let {
                    context?.sendBroadcast(it.getMediaScannerIntent())
                }
            }
        // This runs even when nothing moved, so a null mediaId throws away the whole queue.
        screenshotsToMove.clear()
    }
}

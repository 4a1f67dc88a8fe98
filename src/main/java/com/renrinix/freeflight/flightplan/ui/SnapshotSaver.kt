/*
 * Writes a bitmap to a file path as a JPEG at quality 50, replacing any file already there and
 * creating missing parent directories first; open or compress errors are printed rather than
 * thrown, so callers get no failure signal.
 */
package com.renrinix.freeflight.flightplan.ui

import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object SnapshotSaver {

    fun save(snapshot: Bitmap, filePath: String) {

        val document = File(filePath)
        if (document.exists()) {
            document.delete()
        }
        val parentDir = document.parentFile
        val created = parentDir.mkdirs()
        // mkdirs returns false when the directory already exists, so the exists check lets the
        // write go ahead in that case too.
        if (created || parentDir.exists()) {

            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(document)
                snapshot.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fos)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    // The stream is closed even after a failed compress; it stays null if the
                    // FileOutputStream constructor threw.
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The JPEG quality on the 0 to 100 scale that compress accepts.
     */
    private var IMAGE_QUALITY = 50
}

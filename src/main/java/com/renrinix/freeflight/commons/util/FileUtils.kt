package com.renrinix.freeflight.commons.util

import android.graphics.Bitmap
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.internal.ApplicationStorageProvider
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.model.ARAcademyRunDetails
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPhoneGalleryAlbumPath
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile

/**
 * File helpers: app folders, JSON and bitmap files, and the run id written into a photo.
 */
object FileUtils {

    private const val DEFAULT_BUFFER_SIZE = 4096

    /** Joins the parts with the file separator. */
    @JvmStatic
    fun buildPath(vararg parts: String): String = parts.joinToString(File.separator)

    /** The folder named [folderName] in the app's folder of the public storage. */
    @JvmStatic
    fun getPublicAppFolderPath(folderName: String): String =
        buildPath(Environment.getExternalStorageDirectory().absolutePath,
                FF6Application.getAppContext().getString(R.string.app_name), folderName)

    /** The phone gallery folder of the drone for [subDirectory] (and the media, when given); created if needed. */
    @JvmStatic
    @JvmOverloads
    fun getGalleryFolder(drone: Drone?, subDirectory: String, mediaId: String? = null): File {
        val album = File(ApplicationStorageProvider.getInstance().platformMediaStore, drone.getPhoneGalleryAlbumPath())
        val base = File(album, subDirectory)
        return (if (mediaId != null) File(base, mediaId) else base).apply { mkdirs() }
    }

    /** Writes the flight (run) uid into the photo's EXIF user comment, where the phone gallery reads it. */
    @JvmStatic
    fun associateRunIdToMedia(path: String, runUid: String) {
        try {
            ExifInterface(path).apply {
                setAttribute(ExifInterface.TAG_USER_COMMENT, runUid)
                saveAttributes()
            }
        } catch (e: IOException) {
            ULog.w(Logging.TAG, "Could not link run $runUid to $path: ${e.message}")
        }
    }

    @JvmStatic
    fun writeBitmap(bitmap: Bitmap, path: String) {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use {
            val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            bitmap.compress(format, 90, it)
        }
    }

    /** The bytes of [file] from [start] (inclusive) to [end] (exclusive), or fewer at the end of the file. */
    @JvmStatic
    @Throws(IOException::class)
    fun readFileWithOffset(file: File, start: Int, end: Int): ByteArray =
        RandomAccessFile(file, "r").use { raf ->
            val length = (minOf(end.toLong(), raf.length()) - start).coerceAtLeast(0).toInt()
            ByteArray(length).also {
                raf.seek(start.toLong())
                raf.readFully(it)
            }
        }

    /** The file's text, or null when it cannot be read. */
    @JvmStatic
    fun fileToString(file: File): String? =
        try {
            file.readText()
        } catch (e: IOException) {
            ULog.w(Logging.TAG, "Could not read $file: ${e.message}")
            null
        }

    /** The file's JSON object, or null when it cannot be read or parsed. */
    @JvmStatic
    @JvmOverloads
    fun fileToJsonObject(file: File, bufferSize: Int = DEFAULT_BUFFER_SIZE): JSONObject? =
        try {
            JSONObject(file.bufferedReader(bufferSize = bufferSize).use { it.readText() })
        } catch (e: IOException) {
            ULog.w(Logging.TAG, "Could not read $file: ${e.message}")
            null
        } catch (e: JSONException) {
            ULog.w(Logging.TAG, "Could not parse $file: ${e.message}")
            null
        }

    @JvmStatic
    fun fileToRunDetails(file: File): ARAcademyRunDetails? =
        fileToJsonObject(file)?.let {
            try {
                ARAcademyRunDetails.generateFromJson(it)
            } catch (e: JSONException) {
                ULog.w(Logging.TAG, "Invalid run details in $file: ${e.message}")
                null
            }
        }

    @JvmStatic
    fun jsonObjectToFile(jsonObject: JSONObject, path: String) {
        File(path).apply {
            parentFile?.mkdirs()
            writeText(jsonObject.toString())
        }
    }

    @JvmStatic
    fun inputStreamToFile(inputStream: InputStream, file: File) {
        inputStream.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        }
    }
}

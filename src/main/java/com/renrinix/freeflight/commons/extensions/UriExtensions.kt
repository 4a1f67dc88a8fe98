package com.renrinix.freeflight.commons.extensions

import android.app.Activity
import android.net.Uri
import android.provider.OpenableColumns

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Copies the file from Uri to a temporary file in the cache directory.
 * If the URI has a name then it will be used as a source name.
 *
 * @return A temporary file or null in case of error.
 */
fun Uri.getTempFile(activity: Activity) = try {
    val name = getFileName(activity)
    // For "photo.jpg" this gives prefix "photo" and suffix ".jpg". With no dot the suffix is
    // empty.
    val tmpName = name.substringBeforeLast(".")
    val tmpExt = name.substringAfterLast(".", "").takeUnless { it.isBlank() }?.let { ".$it" } ?: ""
    // File.createTempFile throws IllegalArgumentException for a prefix under three characters.
    // That case returns null.
    val tmpFile = createTempFile(tmpName, tmpExt)
    copyToFile(activity, tmpFile)
} catch (e: IllegalArgumentException) {
    // The name is malformed or the tempFile creation failed
    null
} catch (e: IOException) {
    // Unable to obtain input stream from URI
    null
}

@Throws(IllegalArgumentException::class)
fun Uri.getFileName(activity: Activity): String {
    val name = activity.contentResolver.query(this, null, null, null, null)?.use { cursor ->
        cursor.takeIf { it.count > 0 }?.let {
            // Only the first row is read.
            it.moveToFirst()
            // A missing DISPLAY_NAME column throws IllegalArgumentException.
            it.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
        }
    }
    if (name != null) return name
    // This covers both a null cursor and a cursor with no rows.
    throw IllegalArgumentException("Can't obtain file name, cursor is empty")
}

@Throws(IOException::class)
private fun Uri.copyToFile(activity: Activity, file: File): File {
    // openInputStream can also throw FileNotFoundException, which is an IOException.
    val inputStream = activity.contentResolver?.openInputStream(this)
    if (inputStream != null) {
        inputStream.use {
            FileOutputStream(file).use { output ->
                inputStream.copyTo(output)
            }
        }
        return file
    }
    throw IOException("Unable to obtain input stream from URI")
}

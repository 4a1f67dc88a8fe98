/*
 * Extension helpers on java.io.File for reading a file's date and bytes, copying and moving files,
 * building a media-scan intent and listing directory contents. Each helper works on its receiver
 * alone, with no shared state. The listing helpers return null when the receiver cannot be listed,
 * while listFilesRecursively returns an empty array instead.
 */
package com.renrinix.freeflight.commons.extensions

import android.content.Intent
import android.net.Uri
import android.os.Build

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging

import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes

import kotlin.io.NoSuchFileException

fun File.getCreationDate(): Long {
    // On API 26 and later the creation time is read through NIO attributes; older releases return
    // the last-modified time instead.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val file = Files.readAttributes(this.toPath(), BasicFileAttributes::class.java)
        file.creationTime().toMillis()
    } else {
        lastModified()
    }
}

fun File.copyInputStream(inputStream: InputStream): Boolean {
    // Both streams are closed by use. The result is true only when at least one byte was written,
    // so an empty input gives false even though the file was created or truncated.
    return inputStream.use { input ->
        this.outputStream().use { fileOut ->
            return input.copyTo(fileOut) > 0
        }
    }
}

fun File.getMediaScannerIntent(): Intent {
    return Uri.fromFile(this).let { uri ->
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
    }
}

fun File.moveTo(targetFolder: File, fileName: String = this.name): File? {
    val targetFile = File(targetFolder, fileName)
    var file: File? = null
    try {
        // Any existing target is overwritten, and the source is deleted only once the copy exists.
        // If the copy fails, the error is logged, null is returned and the source stays in place.
        file = this.copyTo(target = targetFile, overwrite = true)
        if (file.exists()) {
            this.delete()
        }
    } catch (e: NoSuchFileException) {
        ULog.e(Logging.TAG, "File could not be copied: " + e.message, e)
    } catch (e: IOException) {
        ULog.e(Logging.TAG, "File could not be copied: " + e.message, e)
    }

    return file
}

fun File.listFilesRecursively(): Array<File> {
    // Only regular files are collected; directories are descended into but not returned. The hash
    // set drops duplicates and leaves the array order unspecified.
    return this.listFiles()?.run {
        val files = hashSetOf<File>()
        for (file in this) {
            if (file.isFile) {
                files.add(file)
            } else {
                files.addAll(file.listFilesRecursively())
            }
        }
        return files.toTypedArray()
    } ?: emptyArray()
}

@Throws(IOException::class)
fun File.toByteArray(): ByteArray? {
    var result: ByteArray? = null
    // A missing file gives null instead of throwing; read errors propagate as IOException.
    if (this.exists()) {
        val fis = this.inputStream()
        result = fis.readBytes()
        fis.close()
    }
    return result
}

fun File.getKmlFiles(): List<File>? {
    // The suffix test runs on the whole path and is case-sensitive, so a file named x.KML is
    // skipped.
    return this.listFiles(FileFilter { file -> file.path.endsWith(suffix = ".kml") })?.toList()
}

fun File.getZipFiles(): List<File>? {
    return this.listFiles(FileFilter { file -> file.path.endsWith(suffix = ".zip") })?.toList()
}

fun File.getDirectories(): List<File>? {
    return this.listFiles(FileFilter { file -> file.isDirectory })?.toList()
}

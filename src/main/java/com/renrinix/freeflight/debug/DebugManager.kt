/*
 * Adds file operations to Log entries: deleting the file, renaming it under a new tag with its
 * date kept, and exposing it through a FileProvider URI. It also holds the preference keys, the
 * ".log" extension and the timestamp format shared with LogImpl.
 */
package com.renrinix.freeflight.debug

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

private const val VSTRM_DBG_FLAG_RECEIVER_STREAM = 0x04

/**
 * The cast throws for any Log that is not a LogImpl. Listeners are notified even when the delete
 * fails.
 */
fun Log.delete() = (this as LogImpl).file.delete().also { LogManager.notifyLogListChange() }

fun Log.setTag(tag: String): Boolean {
    if (tag.isNotBlank()) {
        val file = (this as LogImpl).file
        // The new name is tag, then "_" and a 17-digit timestamp if the log has a date, then
        // ".log", so LogImpl can parse it back.
        file.renameTo(File(file.parent, buildString {
            append(tag)
            date?.let {
                append('_'); append(dateFormatter.format(it))
            }
            append(LOG_FILE_EXT)
        }))?.let {
            LogManager.notifyLogListChange()
            return it
        }
    }
    return false
}

fun Log.contentUri(context: Context): Uri =
    FileProvider.getUriForFile(context, "${context.packageName}.media.provider", (this as LogImpl).file)

internal const val KEY_RECORD_LOG = "record_log"
internal const val KEY_DEBUG_MENU = "debug_menu"
internal const val PREF_KEY = "debug"
internal const val LOG_FILE_EXT = ".log"

/**
 * A new formatter is built on every read, so callers never share one instance.
 */
internal val dateFormatter: SimpleDateFormat
    get() = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)

/*
 * Caps the blackbox folder in the app's external files dir at 100 entries by deleting the oldest
 * ones. start resolves the folder and counts its entries only if it exists. Any surplus count goes
 * to a background thread, which lists the entries again, sorts them by creation date and deletes
 * the earliest ones.
 */
package com.renrinix.freeflight.feature.blackbox

import android.content.Context
import com.renrinix.drone.groundsdk.internal.Logging
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.commons.extensions.getCreationDate
import java.io.File
import kotlin.concurrent.thread

object BlackboxManager {

    // Maximum number of files kept in the blackbox folder
    private const val BLACKBOX_MAX_COUNT = 100

    fun start(context: Context, blackBoxPublicFolder: String?) {
        // getExternalFilesDir can return null, and in that case nothing is cleaned.
        context.getExternalFilesDir(blackBoxPublicFolder)?.takeIf { it.exists() }?.absolutePath?.let {
            cleanBlackboxFolder(it)
        }
    }

    private fun cleanBlackboxFolder(blackboxPath: String) {
        File(blackboxPath).takeIf { it.exists() }?.let {
            val numberOfFiles = it.listFiles()?.size ?: 0
            if (numberOfFiles > BLACKBOX_MAX_COUNT) {
                // For example, 130 entries gives 30 files to remove, the oldest first.
                removeOldestFiles(it, numberOfFiles - BLACKBOX_MAX_COUNT)
            }
        } ?: ULog.e(Logging.TAG_BLACKBOX, "Blackbox folder is not defined")
    }

    private fun removeOldestFiles(folder: File, numberOfFilesToRemove: Int = 1) {
        if (numberOfFilesToRemove > 0) {
            // The deletion runs on a new thread, so start returns before any file is gone.
            thread {
                val toRemove = folder.listFiles()
                    ?.sortedBy { it.getCreationDate() }
                    ?.subList(0, numberOfFilesToRemove)
                toRemove?.forEach {
                    it.delete()
                }
            }
        }
    }
}

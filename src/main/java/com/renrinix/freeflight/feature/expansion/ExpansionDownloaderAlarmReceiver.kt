/*
 * Passes the alarm's intent to DownloaderClientMarshaller, which starts ExpansionDownloaderService
 * only when the library judges the download still required.
 */
package com.renrinix.freeflight.feature.expansion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging

/**
 * Woken by the downloader's alarm: restarts the download service if the expansion file is still
 * missing.
 */
class ExpansionDownloaderAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
                    ExpansionDownloaderService::class.java)
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed package lookup is logged and swallowed, so the receiver returns without
            // restarting the download.
            ULog.e(Logging.TAG, "expansion download not restarted", e)
        }
    }
}

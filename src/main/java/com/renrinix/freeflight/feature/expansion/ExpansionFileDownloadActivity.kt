/*
 * Holds the user on this screen until the app's main expansion file is present, and downloads it
 * through ExpansionDownloaderService when needed. Once storage permission is granted, a client
 * stub for the service is created and a one-second timer is armed. If the service connects first,
 * the timer is cancelled and the running download is followed; otherwise downloadFile starts one.
 * State and progress callbacks from the service switch the view between a progress state and an
 * error state. Completion finishes the activity with RESULT_OK.
 */
package com.renrinix.freeflight.feature.expansion

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Messenger
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat

import butterknife.BindView

import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IDownloaderService
import com.google.android.vending.expansion.downloader.IStub
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.commons.extensions.toast

import java.io.File

class ExpansionFileDownloadActivity : AbsActivity() {

    companion object {
        /**
         * Time a running download service has to connect before a new download is started.
         */
        private const val SERVICE_CONNECTION_TIMEOUT_MILLIS = 1000L
        /**
         * Time a newly started download has to connect before an error is shown.
         */
        private const val DOWNLOAD_START_TIMEOUT_MILLIS = 3000L
        /**
         * Handled like the idle and in-progress states in onDownloadStateChanged, so it never
         * leads to an error.
         */
        private const val STATE_UNKNOWN = -1

        /**
         * True when the main expansion file named for OBB_VERSION_CODE is not found on storage
         * with the expected OBB_FILE_SIZE_IN_BYTES.
         */
        fun shouldDownloadFile(context: Context) : Boolean =
            !Helpers.doesFileExist(context,
                Helpers.getExpansionAPKFileName(context, true, BuildConfig.OBB_VERSION_CODE),
                BuildConfig.OBB_FILE_SIZE_IN_BYTES.toLong(), false)
    }

    @BindView(R.id.progress_data_synchronization)
    lateinit var downloadingProgressBar: ProgressBar

    @BindView(R.id.text_data_synchronization)
    lateinit var downloadingTextView: TextView

    @BindView(R.id.text_data_synchronization_failed)
    lateinit var downloadingFailedTextView: TextView

    @BindView(R.id.button_data_synchronization_open_settings)
    lateinit var settingsButton : Button

    /**
     * Runs both delayed fallbacks. Its whole queue is cleared when the service connects and when
     * the activity is destroyed, so any pending timer is dropped.
     */
    private val handler = Handler()
    /**
     * The connect and disconnect calls in onResume and onPause do nothing while this is still
     * null, for example before storage permission has been granted.
     */
    private var downloaderStub: IStub? = null

    override fun getLayoutResId(): Int? = R.layout.activity_expansion_file_download

    override fun initData() {
        // The text stays hidden until displayProgress first shows it.
        downloadingTextView.visibility = View.GONE
        // Only displayError makes this button visible, so it appears only after a failure.
        settingsButton.setOnClickListener { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }

        if (checkPermission()) {
            checkDownloadInProgress()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches the client each time the screen comes back, so state and progress callbacks
        // start again.
        downloaderStub?.connect(this)
    }

    override fun onPause() {
        downloaderStub?.disconnect(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Drops any pending fallback, so downloadFile or displayError cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only one permission is requested, so only the first result is checked. An empty result
        // array counts as a denial and closes the screen.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkDownloadInProgress()
        } else {
            toast(getString(R.string.storage_access_request))
            finish()
        }
    }

    /**
     * Returns true only if the permission is already held. Otherwise it starts the request, and
     * the flow continues in onRequestPermissionsResult.
     */
    private fun checkPermission(): Boolean {
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) ,1)
            return false
        }
        return true
    }

    private val downloadListener = object : IDownloaderClient {
        override fun onServiceConnected(m: Messenger) {
            ULog.d(Logging.TAG, "download service connected")
            // A connection means a service is already running, so this cancels both the pending
            // downloadFile fallback and any download-start timeout.
            handler.removeCallbacksAndMessages(null)
            val remoteService = DownloaderServiceMarshaller.CreateProxy(m)
            // Allows downloading over mobile data. It then registers this client's messenger so
            // the service can send callbacks back, and asks for the current status to refresh the
            // view.
            remoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR)
            remoteService.onClientUpdated(downloaderStub?.getMessenger())
            remoteService.requestDownloadStatus()
        }

        override fun onDownloadStateChanged(newState: Int) {
            when (newState) {
                // Failure states log the library's message for that state and switch to the error
                // view.
                IDownloaderClient.STATE_FAILED_CANCELED,
                IDownloaderClient.STATE_FAILED,
                IDownloaderClient.STATE_FAILED_FETCHING_URL,
                IDownloaderClient.STATE_FAILED_UNLICENSED,
                IDownloaderClient.STATE_FAILED_SDCARD_FULL -> {
                    ULog.d(Logging.TAG, "invalid download state : $newState, display error : ${getString(Helpers.getDownloaderStringResourceIDFromState(newState))}")
                    displayError()
                }
                // Progress comes through onDownloadProgress, so these states leave the view as it
                // is.
                STATE_UNKNOWN,
                IDownloaderClient.STATE_IDLE,
                IDownloaderClient.STATE_CONNECTING,
                IDownloaderClient.STATE_FETCHING_URL,
                IDownloaderClient.STATE_DOWNLOADING -> {
                    // nothing to do yet
                }
                IDownloaderClient.STATE_COMPLETED -> {
                    ULog.d(Logging.TAG, "download completed")
                    // Finishing is skipped if the activity is already destroyed. RESULT_OK tells
                    // the caller that the file is ready.
                    if (!isDestroyed) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                else -> {
                    // Any state not listed above is treated as a failure.
                    ULog.d(Logging.TAG, "invalid download state : $newState, display error : ${getString(Helpers.getDownloaderStringResourceIDFromState(newState))}")
                    displayError()
                }
            }
        }

        override fun onDownloadProgress(progress: DownloadProgressInfo) {
            // displayProgress turns the overall byte counts into a percentage.
            displayProgress(progress.mOverallProgress, progress.mOverallTotal)
        }
    }

    private fun checkDownloadInProgress() {
        // The stub wraps the listener. Only after it is connected in onResume can the service call
        // onServiceConnected.
        downloaderStub = DownloaderClientMarshaller.CreateStub(downloadListener,
                ExpansionDownloaderService::class.java)

        // If the download service does not connect in time, start the download
        handler.postDelayed({
            ULog.d(Logging.TAG, "not currently downloading, start now")
            downloadFile()
        }, SERVICE_CONNECTION_TIMEOUT_MILLIS)
    }

    private fun downloadFile() {

        val context: Context = this@ExpansionFileDownloadActivity

        // Before a new download starts, every file in the save folder whose name starts with main
        // is deleted.
        val destinationFolder = File(Helpers.getSaveFilePath(context))
        if (destinationFolder.isDirectory) {
            val oldFiles = destinationFolder.listFiles()
            if (oldFiles.isNotEmpty()) {
                for (file in destinationFolder.listFiles()) {
                    if (file.name.startsWith("main")) {
                        file.delete()
                    }
                }
            }
        }

        // Passed to the service so it can bring the user back to this screen. CLEAR_TOP together
        // with NEW_TASK avoids stacking a second copy on top of an existing one.
        val launchIntent = Intent(context, ExpansionFileDownloadActivity::class.java)
        launchIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Launch download service
        var status = try {
            // A status of 0 means no download is needed and a positive value means one was
            // started. A missing package is mapped to -1, which is handled as a failure below.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                    pendingIntent, ExpansionDownloaderService::class.java)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1
        }

        if (status < 0) {
            ULog.d(Logging.TAG, "download service was not started, display an error")
            displayError()
        } else if (status == 0) {
            ULog.d(Logging.TAG, "no download required")
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ULog.d(Logging.TAG, "obb file download required")
            // onServiceConnected cancels this if the service connects within three seconds.
            handler.postDelayed({
                // If the download service does not connect in time, display an error
                ULog.d(Logging.TAG, "obb file download timed out, display error")
                displayError()
            }, DOWNLOAD_START_TIMEOUT_MILLIS)
            // Shows an empty bar at once while waiting for the first progress callback.
            displayProgress(0, 100)
        }
    }

    private fun displayError() {
        // Skipped once the activity is destroyed, since a late callback would otherwise touch
        // views that are gone.
        if (!isDestroyed) {
            downloadingTextView.visibility = View.GONE
            downloadingProgressBar.visibility = View.GONE
            // Replaces the progress views with the failure message and the Wi-Fi settings button.
            downloadingFailedTextView.visibility = View.VISIBLE
            settingsButton.visibility = View.VISIBLE
        }
    }

    private fun displayProgress(progress: Long, total: Long) {
        if (!isDestroyed) {
            downloadingTextView.visibility = View.VISIBLE
            downloadingProgressBar.visibility = View.VISIBLE
            downloadingFailedTextView.visibility = View.GONE
            settingsButton.visibility = View.GONE
            // The multiplication is done in Long before the division, so large byte counts do not
            // overflow. For example, 25_000 of 100_000 bytes gives 2_500_000 / 100_000 = 25.
            val percentage = (100 * progress / total).toInt()
            downloadingProgressBar.progress = percentage
        }
    }
}

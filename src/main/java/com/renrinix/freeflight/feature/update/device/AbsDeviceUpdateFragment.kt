/*
 * Runs a device firmware update from an Updater peripheral and reports the outcome to a host
 * listener. Each assignment of updater reprocesses its state: a running download or update is
 * passed to processDownload or processUpdate, which move the progress fields forward and chain a
 * successful download into startUpdate. onConnectionEstablished does the one-time setup and starts
 * a download or an install only when neither is already running. Subclasses supply the Updater and
 * can override startDownload and startUpdate. Destroying the fragment cancels whichever task is
 * active.
 */
package com.renrinix.freeflight.feature.update.device

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.content.Context
import androidx.core.content.ContextCompat
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.drone.groundsdk.device.peripheral.Updater.Download
import com.renrinix.drone.groundsdk.device.peripheral.Updater.Update
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.update.AbsUpdateFragment

abstract class AbsDeviceUpdateFragment : AbsUpdateFragment() {

    /**
     * Implemented by the parent fragment or the hosting activity; onUpdateError receives the
     * updater's update unavailability reasons.
     */
    interface OnDeviceUpdateListener {
        fun onUpdateCanceled(fromUser: Boolean)
        fun onUpdateCompleted()
        fun onUpdateError(reasons: Set<Updater.Update.UnavailabilityReason>)
    }

    companion object {
        const val ARG_UPDATE_WITH_REMOTE = "arg_update_with_remote"

        private const val DEFAULT_TASK_NUMBER = 2
    }

    // region Properties
    protected var listener: OnDeviceUpdateListener? = null
    /**
     * Every assignment, including a repeat or null, reprocesses the state; null goes straight to
     * onProcessCompleted.
     */
    protected var updater: Updater? = null
        set(value) {
            field = value
            notifyUpdaterChanged()
        }
    protected var updateWithRemoteFW = true
    // endregion

    // region Override Fragment methods

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity; if the chosen one does not
        // implement the interface, listener stays null and outcomes are not reported.
        listener = (parentFragment ?: activity) as? OnDeviceUpdateListener
        // Bundle.getBoolean returns false for a missing key, so only a null arguments bundle keeps
        // the default of true.
        updateWithRemoteFW = arguments?.getBoolean(ARG_UPDATE_WITH_REMOTE) ?: true
    }

    // endregion Override Fragment methods


    override var taskNumber = DEFAULT_TASK_NUMBER

    override fun setDrone(drone: Drone?) {
        batteryAnimationView.setDrone(drone)
        droneAnimationView.setDrone(drone)
    }

    override fun onConnectionEstablished() {
        super.onConnectionEstablished()
        if (!initDone) {
            initView()
            updateProgressBarMax()
            // Starts nothing if a task is already running, so a reconnect mid-task only follows
            // the updater's state; with a null updater initDone is still set and this path never
            // starts a task later.
            if (updater != null && updater?.currentDownload() == null && updater?.currentUpdate() == null) {
                if (updateWithRemoteFW) {
                    startDownload()
                } else {
                    startUpdate()
                }
            }
            initDone = true
        }
    }

    override fun initData() {
        super.initData()
        downloadView.setDrawable(R.drawable.update_download_selector)
        downloadView.setText(R.string.update_firmware_download)
    }

    override fun onDestroy() {
        cancelTask()
        super.onDestroy()
    }

    override fun updateTitle() {
        val index = updater?.currentUpdate()?.currentFirmwareIndex() ?: 0
        val count = updater?.currentUpdate()?.totalFirmwareCount() ?: 0
        // Example: firmware 2 of 3 gives the title followed by " 2/3"; a single firmware or no
        // update shows the bare title.
        val multi = if (count > 1) " $index/$count" else ""
        titleView.text = getString(titleResId) + multi
    }

    override fun updateProgressBarMax() {
        val size = updater?.takeIf { updateWithRemoteFW }?.downloadableFirmwares()?.size ?: 0
        // Downloads count only when updating from remote firmware; e.g. 3 downloadable firmwares
        // give a max of 500, a local update gives 200.
        progressAnimationView.max = (size + 2) * 100
    }

    protected open fun startDownload() {
        updater?.apply {
            if (downloadAllFirmwares()) {
                onStartDownload()
            } else if (!showConnectivityErrorIfNeeded()) {
                startUpdate()
            }
        }
    }

    protected open fun startUpdate() {
        updater?.apply {
            // If the install cannot start, reasons lead to an error, no applicable firmware means
            // the device is complete, and otherwise nothing happens.
            if (updateToLatestFirmware()) {
                onStartUpdate()
            } else if (updateUnavailabilityReasons().isNotEmpty()) {
                onUpdateError()
            } else if (applicableFirmwares().isEmpty()) {
                onProcessCompleted()
            }
        }
    }

    private fun cancelTask() {
        // A running download is checked before an update, and the cancel only counts when the
        // updater's cancel call returns true.
        if (updater?.takeIf { it.currentDownload() != null }?.cancelDownload() == true) {
            onUpdateCanceled(true)
        } else if (updater?.takeIf { it.currentUpdate() != null }?.cancelUpdate() == true) {
            onUpdateCanceled(true)
        }
    }

    private fun notifyUpdaterChanged() {
        // An up-to-date updater skips processing and completes; otherwise the return keeps
        // onProcessCompleted from running.
        updater?.takeIf { !it.isUpToDate() }?.apply {
            val d = currentDownload()
            val u = currentUpdate()

            d?.also { processDownload(d) }
            u?.also { processUpdate(u) }
            return
        }
        onProcessCompleted()
    }

    private fun processDownload(download: Updater.Download) {
        when (download.state()) {
            Download.State.DOWNLOADING -> {
                val progress = download.totalProgress()
                ULog.i(Logging.TAG_UPDATE, "Firmware Download : progress = $progress")
                downloadProgress = progress
            }
            // A null state is handled like success, so completion is marked and the install is
            // chained right away.
            Download.State.SUCCESS, null -> {
                onDownloadCompleted()
                startUpdate()
            }
            Download.State.FAILED -> onDownloadError()
            else -> Unit
        }
    }

    private fun processUpdate(update: Updater.Update) {
        when (update.state()) {
            Update.State.PROCESSING, Update.State.UPLOADING -> {
                // While rebooting, reboot progress is set to 100 and completion waits for the
                // progress animation to end; if progressAnimation is null, this branch never calls
                // onUpdateCompleted.
                if (isRebooting) {
                    rebootProgress = 100
                    updateProgress()
                    progressAnimation?.addListener(object : AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            onUpdateCompleted()
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }
                val progress = update.currentFirmwareProgress()
                ULog.i(Logging.TAG_UPDATE, "Firmware Update : progress = $progress")
                uploadProgress = progress
            }
            Update.State.SUCCESS -> onProcessCompleted()
            Update.State.WAITING_FOR_REBOOT -> onRebooting()
            Update.State.FAILED -> onUpdateError()
            // Passes false, which tells a cancel reported by the updater apart from the one
            // cancelTask makes.
            Update.State.CANCELED -> onUpdateCanceled(false)
            else -> Unit
        }
    }

    override fun onContinue() {
        super.onContinue()
        listener?.onUpdateCompleted()
    }

    protected open fun onDownloadError() {
        showConnectivityErrorIfNeeded()
    }

    override fun onUpdateError() {
        super.onUpdateError()
        // The listener is not called when updater is null.
        updater?.updateUnavailabilityReasons()?.also { listener?.onUpdateError(it) }
    }

    override fun onUpdateCanceled(fromUser: Boolean) {
        super.onUpdateCanceled(fromUser)
        listener?.onUpdateCanceled(fromUser)
    }

    /**
     * Returns true only when the download unavailability reasons include INTERNET_UNAVAILABLE,
     * after showing the connection-lost texts in red; startDownload uses this result to decide
     * whether to skip the install.
     */
    private fun showConnectivityErrorIfNeeded(): Boolean {
        updater?.downloadUnavailabilityReasons()?.takeIf {
            it.contains(Download.UnavailabilityReason.INTERNET_UNAVAILABLE)
        }?.let {
            additionalTitleView.setText(R.string.update_error_connection_lost_title)
            additionalDescView.setText(R.string.update_error_connection_lost_description)
            context?.also { ctx ->
                val color = ContextCompat.getColor(ctx, R.color.red_torch)
                additionalTitleView.setTextColor(color)
                additionalDescView.setTextColor(color)
            }
            return true
        }
        return false
    }
}

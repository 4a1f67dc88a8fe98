/*
 * Shows only the download step of a remote control firmware update. initView hides the upload and
 * reboot views, and startUpdate jumps straight to onProcessCompleted, which replaces the title
 * with the download-completed text. The updater is fetched from each new remote control, and it
 * sizes the progress bar by how many firmwares it can download.
 */
package com.renrinix.freeflight.feature.update.device

import android.view.View
import androidx.core.content.ContextCompat
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.feature.update.view.AbsUpdateAnimationView

class RemoteControlDownloadFragment : AbsDeviceUpdateFragment() {

    /**
     * Zero because this flow never reaches a reboot step.
     */
    override var rebootEstimatedDuration: Long = 0

    override val progressAnimationView: AbsUpdateAnimationView
        get() = remoteControlAnimationView

    override val titleResId: Int
        get() = R.string.update_download_title

    override fun initView() {
        super.initView()
        uploadView.visibility = View.GONE
        rebootingView.visibility = View.GONE
    }

    override fun updateProgressBarMax() {
        val updater = if (updateWithRemoteFW) this.updater else null

        val list = updater?.downloadableFirmwares()

        // Each firmware counts for 100 steps, so two downloadable firmwares give a max of 200.
        // When updateWithRemoteFW is false, or there is no updater or list, the max is 0.
        progressAnimationView.max = (if (updater != null && list != null) list.size else 0) * 100
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        super.setRemoteControl(remoteControl)

        // The updater is fetched only when the remote control differs from the previous one, and
        // the callback stores each Updater it delivers.
        if (isNewRemoteControl) remoteControl?.getPeripheral(Updater::class.java, this) { updater = it }
    }

    // download only: nothing to install, the process ends here
    override fun startUpdate() = onProcessCompleted()

    /**
     * The tip text turns white here because the base download start may set a different text and
     * color.
     */
    override fun onStartDownload() {
        super.onStartDownload()

        additionalDescView.apply {
            this.setText(R.string.update_tips_description_3)
            this.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    override fun onProcessCompleted() {
        super.onProcessCompleted()

        titleView.setText(R.string.update_remote_download_completed)
    }

    companion object {
        fun newInstance(): RemoteControlDownloadFragment {
            return RemoteControlDownloadFragment()
        }
    }
}

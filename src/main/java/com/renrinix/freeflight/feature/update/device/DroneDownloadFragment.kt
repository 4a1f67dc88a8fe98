/*
 * Downloads drone firmware without installing it. The upload and reboot views are hidden, the
 * progress maximum counts only downloads, and startUpdate is replaced by completion, so a finished
 * download ends the flow. The Updater is fetched from the drone whenever setDrone reports a new
 * drone.
 */
package com.renrinix.freeflight.feature.update.device

import android.view.View
import androidx.core.content.ContextCompat
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.feature.update.view.AbsUpdateAnimationView

class DroneDownloadFragment : AbsDeviceUpdateFragment() {

    companion object {
        fun newInstance() = DroneDownloadFragment()
    }

    // Override AbsDeviceUpdateFragment methods

    override fun initView() {
        super.initView()
        uploadView.visibility = View.GONE
        rebootingView.visibility = View.GONE
    }

    override fun updateProgressBarMax() {
        val size = updater?.takeIf { updateWithRemoteFW }?.downloadableFirmwares()?.size ?: 0
        // Unlike the base, no extra units are added; e.g. 2 downloadable firmwares give 200.
        progressAnimationView.max = size * 100
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        if (drone != null && isNewDrone) {
            // Each delivery of the peripheral goes through the updater setter, which reprocesses
            // the download state.
            drone.getPeripheral(Updater::class.java, this) { updater = it }
        }
    }

    override fun startUpdate() {
        // Runs both after a successful download and when downloadAllFirmwares returns false
        // without a connectivity error.
        onProcessCompleted()
    }

    override fun onStartDownload() {
        super.onStartDownload()
        additionalDescView.setText(R.string.update_tips_description_3)
        additionalDescView.setTextColor(ContextCompat.getColor(additionalDescView.context, R.color.white))
    }

    override fun onProcessCompleted() {
        super.onProcessCompleted()
        titleView.setText(R.string.update_drone_download_completed)
    }

    // Override AbsUpdateFragment methods
    override val titleResId = R.string.update_download_title

    override val progressAnimationView: AbsUpdateAnimationView
        get() = droneAnimationView as AbsUpdateAnimationView

    /**
     * Zero because this flow never reboots the drone.
     */
    override var rebootEstimatedDuration = 0L
}

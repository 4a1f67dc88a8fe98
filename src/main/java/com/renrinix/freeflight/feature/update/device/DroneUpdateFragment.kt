/*
 * Updates the drone end to end: it downloads firmware unless told not to, then installs it and
 * waits for the reboot. Around the base class flow it adds logging, the sending and tip texts, the
 * battery animation when the install starts, and the propeller rotation on completion. The Updater
 * is fetched from the drone whenever setDrone reports a new drone.
 */
package com.renrinix.freeflight.feature.update.device

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.feature.update.view.AbsUpdateAnimationView

class DroneUpdateFragment : AbsDeviceUpdateFragment() {

    companion object {
        /**
         * Passed to the base class through rebootEstimatedDuration.
         */
        private const val REBOOT_ESTIMATED_DURATION = 90000L
        /**
         * When forceDownload is false, onConnectionEstablished goes straight to startUpdate and
         * the progress maximum excludes downloads.
         */
        fun newInstance(forceDownload: Boolean = true) =
                DroneUpdateFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(ARG_UPDATE_WITH_REMOTE, forceDownload)
                    }
                }
    }

    // region Override AbsDeviceUpdateFragment methods

    override fun initView() {
        super.initView()
        uploadView.setText(R.string.update_sending_drone)
        uploadView.setDrawable(R.drawable.drone_update_selector)
        rebootingView.setDrawable(R.drawable.drone_update_selector)
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        if (drone != null && isNewDrone) {
            drone.getPeripheral(Updater::class.java, this) { updater = it }
        }
        // The view can be set up here before the connection exists; the base
        // onConnectionEstablished runs initView again while initDone is still false.
        if (!initDone) {
            initView()
        }
    }

    override fun startDownload() {
        ULog.w(Logging.TAG_UPDATE, "startDroneDownload")
        super.startDownload()
    }

    override fun startUpdate() {
        ULog.w(Logging.TAG_UPDATE, "startDroneUpdate")
        super.startUpdate()
    }

    override fun onStartDownload() {
        super.onStartDownload()
        additionalDescView.setText(R.string.update_tips_description_3)
        additionalDescView.setTextColor(ContextCompat.getColor(additionalDescView.context, R.color.white))
    }

    override fun onStartUpdate() {
        super.onStartUpdate()
        additionalDescView.setText(R.string.update_tips_description_4)
        additionalDescView.setTextColor(ContextCompat.getColor(additionalDescView.context, R.color.white))
        // The battery animation starts only once the install has really begun, not during the
        // download.
        droneAnimationView.startBatteryAnimation()
    }

    override fun onProcessCompleted() {
        super.onProcessCompleted()
        titleView.setText(R.string.update_drone_ready)
        droneAnimationView.startPropellerRotation()
    }

    // endregion

    // region Override AbsUpdateFragment methods
    override val titleResId = R.string.update_drone_title

    override val progressAnimationView: AbsUpdateAnimationView
        get() = droneAnimationView as AbsUpdateAnimationView

    override var rebootEstimatedDuration = REBOOT_ESTIMATED_DURATION
    // endregion
}

/*
 * Drives the full remote control firmware update on top of the shared device update fragment:
 * download, then sending to the controller, then a reboot expected to take 90 seconds. Each phase
 * callback replaces the tip text under the animation with the one for that phase. The updater is
 * taken from each new remote control. On controller firmware 1.7.0, a cancel that the user did not
 * make goes to the reboot step instead of the base cancel handling.
 */
package com.renrinix.freeflight.feature.update.device

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.logd
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.feature.update.view.AbsUpdateAnimationView

class RemoteControlUpdateFragment : AbsDeviceUpdateFragment() {

    /**
     * 90000 ms, that is 90 seconds, used as the expected length of the controller reboot.
     */
    override var rebootEstimatedDuration: Long = REBOOT_ESTIMATED_DURATION

    override val progressAnimationView: AbsUpdateAnimationView
        get() = remoteControlAnimationView

    override val titleResId: Int
        get() = R.string.update_controller_title

    override fun initView() {
        super.initView()

        uploadView.apply {
            setDrawable(R.drawable.controller_update_selector)
            setText(R.string.update_sending_controller)
        }

        // The upload and reboot views both reuse the controller drawable, while the download-only
        // flow hides them.
        rebootingView.setDrawable(R.drawable.controller_update_selector)
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        super.setRemoteControl(remoteControl)

        if (isNewRemoteControl) remoteControl?.getPeripheral(Updater::class.java, this) { updater = it }

        // initView runs here while initDone is still false, so the controller drawables and texts
        // are applied once a remote control arrives.
        if (!initDone) {
            initView()
        }
    }

    override fun startDownload() {
        ULog.w(Logging.TAG_UPDATE, "startControllerDownload")

        super.startDownload()
    }

    override fun startUpdate() {
        ULog.w(Logging.TAG_UPDATE, "startControllerUpdate")

        super.startUpdate()
    }

    override fun onStartDownload() {
        super.onStartDownload()

        additionalDescView.apply {
            this.setText(R.string.update_tips_description_1)
            this.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    override fun onStartUpdate() {
        super.onStartUpdate()

        additionalDescView.apply {
            this.setText(R.string.update_tips_description_2)
            this.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    override fun onProcessCompleted() {
        super.onProcessCompleted()

        titleView.setText(R.string.update_controller_ready)
    }

    override fun onUpdateCanceled(fromUser: Boolean) {
        // This is null when no remote control is set or it has no SystemInfo peripheral. The check
        // is an exact string match, so a null or any other version falls through to the base
        // cancel handling.
        val controllerVersion = currentRemoteControl?.getPeripheral(SystemInfo::class.java)?.firmwareVersion

        if (!fromUser && controllerVersion == "1.7.0") {
            // hack: on firmware 1.7.0, a cancel not made by the user is treated as the start of the reboot
            logd(Logging.TAG_UPDATE, "hack: update canceled, continue to rebooting step")

            onRebooting()
        } else {
            super.onUpdateCanceled(fromUser)
        }
    }

    companion object {

        private const val REBOOT_ESTIMATED_DURATION = 90000L

        /**
         * forceDownload is stored under arg_update_with_remote and defaults to true.
         */
        fun newInstance(forceDownload: Boolean = true): RemoteControlUpdateFragment {
            return RemoteControlUpdateFragment().apply {
                arguments = Bundle().apply { putBoolean("arg_update_with_remote", forceDownload) }
            }
        }
    }
}

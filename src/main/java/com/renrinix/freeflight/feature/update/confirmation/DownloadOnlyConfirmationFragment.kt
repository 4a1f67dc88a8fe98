/*
 * Builds the download-only confirmation: newInstance saves the update request's ordinal in the
 * arguments, initData labels the buttons cancel and download, and three view overrides set the
 * illustration and description for a controller, drone or combined request.
 */
package com.renrinix.freeflight.feature.update.confirmation

import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.update.AbsConfirmationFragment
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class DownloadOnlyConfirmationFragment : AbsConfirmationFragment() {

    companion object {
        /**
         * The request is stored as its enum ordinal under "args_update_request", so it reads back
         * correctly only while the enum order stays the same.
         */
        fun newInstance(request: DeviceUpdateManager.UpdateRequest) = DownloadOnlyConfirmationFragment()
                .apply {
                    arguments = bundleOf(
                            "args_update_request" to request.ordinal
                    )
                }
    }

    override fun initData() {
        super.initData()

        negativeButton.setText(R.string.cancel)
        positiveButton.setText(R.string.download_selection)
    }

    override var type = ConfirmationType.DOWNLOAD

    override fun setControllerView() {
        remoteIconView.setImageResource(R.drawable.illu_download_servertompp)
        remoteIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_controller_remote)
    }

    override fun setDroneView() {
        droneIconView.setImageResource(R.drawable.illu_download_servertodrone)
        droneIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_drone_remote)
    }

    /**
     * Shows only the drone illustration and drone text, exactly as setDroneView does; the remote
     * icon is left untouched.
     */
    override fun setBothView() {
        droneIconView.setImageResource(R.drawable.illu_download_servertodrone)
        droneIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_drone_remote)
    }
}

/*
 * Builds the confirmation for outdated firmware that suggests a download: newInstance saves the
 * request ordinal, initData labels the buttons continue and download, and three view overrides set
 * the icons and download-suggestion text for a controller, drone or combined request.
 */
package com.renrinix.freeflight.feature.update.confirmation

import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.update.AbsConfirmationFragment
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class OutdatedConfirmationFragment : AbsConfirmationFragment() {

    companion object {
        fun newInstance(request: DeviceUpdateManager.UpdateRequest) = OutdatedConfirmationFragment()
                .apply {
                    arguments = bundleOf(
                            "args_update_request" to request.ordinal
                    )
                }
    }

    override fun initData() {
        super.initData()

        // The negative button reads continue rather than cancel, unlike the download-only and
        // update confirmations.
        negativeButton.setText(R.string.common_continue)
        positiveButton.setText(R.string.download_selection)
    }

    override var type = ConfirmationType.OUTDATED

    override fun setControllerView() {
        remoteIconView.setImageResource(R.drawable.illu_download_servertompp)
        remoteIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_download_suggestion)
    }

    override fun setDroneView() {
        droneIconView.setImageResource(R.drawable.illu_download_servertodrone)
        droneIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_download_suggestion)
    }

    /**
     * Both icons are shown here, the drone download illustration beside the controller picture,
     * with the suggestion text for both devices.
     */
    override fun setBothView() {
        droneIconView.setImageResource(R.drawable.illu_download_servertodrone)
        droneIconView.isVisible = true

        remoteIconView.setImageResource(R.drawable.ic_skycontroller3_big)
        remoteIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_download_suggestion_both)
    }
}

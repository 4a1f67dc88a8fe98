/*
 * Builds the confirmation for a local update: newInstance saves the request ordinal under
 * "args_update_request", initData labels the buttons cancel and ok, and each view override shows
 * the device pictures and the local-update text for a controller, drone or combined request.
 */
package com.renrinix.freeflight.feature.update.confirmation

import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.update.AbsConfirmationFragment
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class UpdateConfirmationFragment : AbsConfirmationFragment() {

    companion object {
        fun newInstance(request: DeviceUpdateManager.UpdateRequest) = UpdateConfirmationFragment()
                .apply {
                    arguments = bundleOf(
                            "args_update_request" to request.ordinal
                    )
                }
    }

    override fun initData() {
        super.initData()

        negativeButton.setText(R.string.cancel)
        positiveButton.setText(R.string.ok)
    }

    /**
     * Overrides the base class's confirmation type with UPDATE, the same value
     * OnboardingConfirmationFragment uses.
     */
    override var type = ConfirmationType.UPDATE

    override fun setControllerView() {
        remoteIconView.setImageResource(R.drawable.ic_skycontroller3_big)
        remoteIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_controller_local)
    }

    override fun setDroneView() {
        droneIconView.setImageResource(R.drawable.ic_anafi_big)
        droneIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_drone_local)
    }

    /**
     * Shows both device pictures at once, drone and controller, with the combined local-update
     * text.
     */
    override fun setBothView() {
        droneIconView.setImageResource(R.drawable.ic_anafi_big)
        droneIconView.isVisible = true

        remoteIconView.setImageResource(R.drawable.ic_skycontroller3_big)
        remoteIconView.isVisible = true
        descriptionView.setText(R.string.update_confirmation_both_local)
    }
}

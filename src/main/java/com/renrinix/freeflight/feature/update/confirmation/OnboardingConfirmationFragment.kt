/*
 * Builds the confirmation shown during onboarding: initData always shows the drone icon and picks
 * the description from the request ordinal that newInstance saved, and setDrone puts the drone's
 * name into the title.
 */
package com.renrinix.freeflight.feature.update.confirmation

import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.update.AbsConfirmationFragment
import com.renrinix.freeflight.util.device.DeviceUpdateManager.UpdateRequest

/**
 * Confirm update fragment
 */
class OnboardingConfirmationFragment : AbsConfirmationFragment() {

    companion object {
        fun newInstance(request: UpdateRequest) = OnboardingConfirmationFragment().apply {
            arguments = bundleOf("args_update_request" to request.ordinal)
        }
    }

    override fun initData() {
        super.initData()

        droneIconView.setImageResource(R.drawable.ic_anafi_big)
        droneIconView.isVisible = true

        arguments?.let {
            // The stored int indexes UpdateRequest.values(), so ordinal n written by newInstance
            // maps back to the nth constant; with no arguments the description stays unset.
            val request = UpdateRequest.values()[it.getInt("args_update_request")]

            // The when has no else, so as an expression it covers every UpdateRequest constant; a
            // new constant needs a new branch here.
            descriptionView.setText(when (request) {
                UpdateRequest.CONTROLLER_UPDATE -> R.string.update_confirmation_controller_remote_blacklist
                UpdateRequest.DRONE_UPDATE -> R.string.update_confirmation_drone_remote_blacklist
                UpdateRequest.BOTH_UPDATE -> R.string.update_confirmation_both_remote_blacklist
            })
        }

        negativeButton.setText(R.string.cancel)
        positiveButton.setText(R.string.update_confirmation_go_on)
    }

    override var type = ConfirmationType.UPDATE

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)

        // Title is the onboarding title, a space, then the drone name; a null drone leaves the
        // title with a trailing space.
        getText(R.string.update_confirmation_onboarding_title).toString().plus(" ").plus(drone?.name ?: "").let {
            titleView.isVisible = true
            titleView.text = it
        }
    }
}

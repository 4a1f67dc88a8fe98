/*
 * Hosts the battery update flow in a single activity that swaps fragments in one container in
 * response to callbacks from those fragments. The flow starts at the confirmation screen, moves to
 * the update screen, and ends on the done, error or support screens. Only the drone-connection,
 * cancellation and contact-support screens go on the back stack, so going back or popping the
 * stack returns to the screen shown before them. Several callbacks simply finish the activity.
 */
package com.renrinix.freeflight.feature.update.battery

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.feature.home.HowToConnectActivity
import com.renrinix.freeflight.feature.update.error.UpdateConnectionErrorFragment
import com.renrinix.freeflight.feature.update.error.UpdateErrorFragment
import com.renrinix.freeflight.feature.update.error.UpdateErrorFragment.UpdateError
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class UpdateBatteryActivity : AbsActivity(), UpdateBatteryConfirmationFragment.BatteryUpdateConfirmationListener, UpdateBatteryConnectDroneFragment.UpdateBatteryConnectDroneListener, UpdateBatteryFragment.UpdateBatteryListener, UpdateConnectionErrorFragment.UpdateConnectionErrorListener, UpdateErrorFragment.UpdateErrorListener {

    override fun getLayoutResId(): Int = R.layout.activity_update_battery

    override fun initData() {
        // The flag defaults to true both when the extra is missing and when the intent is null.
        val fromUser = intent?.getBooleanExtra(EXTRA_UPDATE_FROM_USER, true) ?: true
        setFragment(UpdateBatteryConfirmationFragment.newInstance(fromUser))
    }

    override fun onUpdate() = setFragment(UpdateBatteryFragment())

    override fun onWaitingForDroneConnection() = setFragment(UpdateBatteryConnectDroneFragment.newInstance(), true)

    override fun onUpdateDone() = setFragment(UpdateBatteryDoneFragment.newInstance())

    override fun onUpdateError(error: UpdateError) {
        ULog.i(Logging.TAG_UPDATE, "Battery Update : error $error")
        // Errors not listed here are only logged and leave the current screen in place.
        when (error) {
            UpdateError.DRONE_NOT_LANDED, UpdateError.INSUFFICIENT_CHARGE -> setFragment(UpdateErrorFragment.newInstance(error))
            // A USB power error returns to the confirmation screen with different arguments
            // instead of going to the generic error screen.
            UpdateError.NOT_USB_POWERED -> setFragment(UpdateBatteryConfirmationFragment.newInstance(false, true))
            UpdateError.NOT_CONNECTED -> setFragment(UpdateConnectionErrorFragment.newInstance(DeviceUpdateManager.UpdateRequest.DRONE_UPDATE, false))
            else -> {}
        }
    }

    override fun onCancelUpdate(shouldConfirm: Boolean) {
        if (shouldConfirm) {
            // Kept on the back stack so the cancellation screen's negative button, which goes
            // back, restores the screen underneath.
            setFragment(UpdateBatteryCancellationFragment.newInstance(), true)
        } else {
            finish()
        }
    }

    override fun onUpdateLater() = finish()

    override fun onCannotConnectDrone() = setFragment(UpdateBatteryContactSupportFragment.newInstance(), true)

    override fun onHowToConnect() = this.startActivity(HowToConnectActivity.newIntent(this))

    override fun onDroneConnected() {
        supportFragmentManager.popBackStack()
    }

    override fun onDismissError() = finish()

    override fun onDeviceConnected(isReconnecting: Boolean) = setFragment(UpdateBatteryFragment())

    override fun onDeviceConnectionCanceled() = finish()

    private fun setFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        replaceFragment(R.id.fragment_container, fragment, addToBackStack)
    }

    companion object {
        private const val EXTRA_UPDATE_FROM_USER = "extra_battery_from_user"

        fun newIntent(context: Context, fromUser: Boolean = true) = Intent(context, UpdateBatteryActivity::class.java).apply {
            putExtra(EXTRA_UPDATE_FROM_USER, fromUser)
        }
    }
}

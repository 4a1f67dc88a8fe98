/*
 * Shows the confirmation step of a battery gauge update, picking the title, description and
 * negative-button text from two argument flags set by newInstance. Once the auto-connection base
 * class hands over a drone, it follows that drone's BatteryGaugeUpdater and enables the positive
 * button from the updater's unavailability reasons. Button clicks go to a listener looked up on
 * attach.
 */
package com.renrinix.freeflight.feature.update.battery

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral

class UpdateBatteryConfirmationFragment : AbsAutoConnectionFragment() {

    companion object {
        private const val EXTRA_UPDATE_FROM_USER = "extra_battery_from_user"
        private const val EXTRA_UPDATE_ERROR = "extra_battery_error"

        /**
         * Flags go into arguments so they survive fragment recreation; the defaults mean a
         * user-started update with no error.
         */
        fun newInstance(
            fromUser: Boolean = true,
            onError: Boolean = false
        ) = UpdateBatteryConfirmationFragment().apply {
            arguments = Bundle().also {
                it.putBoolean(EXTRA_UPDATE_FROM_USER, fromUser)
                it.putBoolean(EXTRA_UPDATE_ERROR, onError)
            }
        }
    }

    interface BatteryUpdateConfirmationListener {

        fun onUpdate()

        fun onUpdateLater()
    }

    @BindView(R.id.update_confirmation_title)
    lateinit var titleView: TextView

    @BindView(R.id.update_confirmation_description)
    lateinit var descriptionView: TextView

    @BindView(R.id.update_confirmation_positive)
    lateinit var positiveButton: Button

    @BindView(R.id.update_confirmation_negative)
    lateinit var negativeButton: Button

    var listener: BatteryUpdateConfirmationListener? = null

    /**
     * Null keeps the positive button disabled.
     */
    private var batteryUpdater: BatteryGaugeUpdater? = null

    private var fromUser = true

    private var isOnError = false

    override fun getLayoutResId() = R.layout.fragment_update_battery_confirmation

    override fun initData() {
        super.initData()
        // Without arguments the field defaults stay (fromUser true, isOnError false).
        arguments?.let {
            fromUser = it.getBoolean(EXTRA_UPDATE_FROM_USER)
            isOnError = it.getBoolean(EXTRA_UPDATE_ERROR)
        }
        when {
            isOnError -> {
                titleView.setText(R.string.update_battery_cable_unplugged)
                descriptionView.setText(R.string.update_battery_reconnect)
                negativeButton.setText(R.string.cancel)
            }
            fromUser -> {
                titleView.setText(R.string.update_battery_title)
                descriptionView.setText(R.string.update_battery_description)
                negativeButton.setText(R.string.common_later)
            }
            else -> {
                titleView.setText(R.string.update_battery_title)
                descriptionView.setText(R.string.update_battery_confirmation_description)
                negativeButton.setText(R.string.common_later)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Parent fragment first, else activity; if neither implements the interface the cast
        // yields null and clicks do nothing.
        listener = (parentFragment ?: activity) as? BatteryUpdateConfirmationListener
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // Registers only when isNewDrone is true; every updater the callback passes, null
        // included, refreshes the button.
        if (isNewDrone) drone.getPeripheral(BatteryGaugeUpdater::class.java, this) {
            updateBatteryUpdater(it)
        }
    }

    private fun updateBatteryUpdater(updater: BatteryGaugeUpdater?) {
        batteryUpdater = updater
        updatePositiveButton()
    }

    // The update can only start when an updater is available and the battery is USB powered.
    private fun updatePositiveButton() {
        // No updater gives null == false, so disabled; reasons containing NOT_USB_POWERED give
        // true == false, disabled; an empty set enables it, as do other reasons on their own.
        positiveButton.isEnabled = batteryUpdater?.unavailabilityReasons()?.contains(
            BatteryGaugeUpdater.UnavailabilityReason.NOT_USB_POWERED
        ) == false
    }

    @OnClick(R.id.update_confirmation_positive)
    fun onUpdateClicked() {
        listener?.onUpdate()
    }

    @OnClick(R.id.update_confirmation_negative)
    fun onLaterClicked() {
        listener?.onUpdateLater()
    }
}

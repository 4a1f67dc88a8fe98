/*
 * Shows an update error screen whose title and two description lines depend on an error and a
 * device type. The factory methods store both as enum ordinals in the fragment arguments. initData
 * reads them back, fills the views through initForError, then takes its listener from the parent
 * fragment or, failing that, the activity. The button forwards to that listener's onDismissError.
 * Only the not-landed and low-charge errors change the text.
 */
package com.renrinix.freeflight.feature.update.error

import android.os.Bundle
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.drone.groundsdk.device.peripheral.Updater.Update
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class UpdateErrorFragment() : AbsFragment() {
    @BindView(R.id.update_error_title) protected lateinit var titleView: TextView
    @BindView(R.id.update_error_description_1) protected lateinit var description1View: TextView
    @BindView(R.id.update_error_description_2) protected lateinit var description2View: TextView
    /**
     * Does nothing when neither the parent fragment nor the activity implements
     * UpdateErrorListener, since listener is then null.
     */
    @OnClick(R.id.update_error_button)
    protected fun onButtonClicked(){
        listener?.onDismissError()
    }

    private lateinit var error: UpdateError
    private var listener: UpdateErrorListener? = null

    companion object {
        private const val ARG_UPDATE_ERROR = "arg_update_error"
        private const val ARG_UPDATE_ERROR_TYPE = "arg_is_drone_error"
        /**
         * Percent values placed into the low-battery description: 40 for the DRONE type, 5 for the
         * BATTERY type.
         */
        private const val UPDATE_DRONE_BATTERY_MIN = 40
        private const val UPDATE_BATTERY_BATTERY_MIN = 5
        private val UPDATE_ERROR_TYPE_DEFAULT_VALUE = UpdateErrorType.DRONE

        /**
         * Always stores UpdateErrorType.BATTERY whatever the error, so an INSUFFICIENT_CHARGE
         * passed here shows the 5 percent text.
         */
        fun newInstance(error: UpdateError): UpdateErrorFragment{
            return UpdateErrorFragment()
                .apply {
                    arguments =
                        Bundle().apply {
                            putInt(ARG_UPDATE_ERROR, error.ordinal)
                            putInt(ARG_UPDATE_ERROR_TYPE, UpdateErrorType.BATTERY.ordinal)
                        }
                }
        }

        /**
         * Converts the updater reason first, so NOT_ENOUGH_BATTERY is stored as the
         * INSUFFICIENT_CHARGE ordinal; the type defaults to DRONE.
         */
        fun newInstance(error: Update.UnavailabilityReason, errorType: UpdateErrorType = UPDATE_ERROR_TYPE_DEFAULT_VALUE): UpdateErrorFragment{
            return UpdateErrorFragment()
                    .apply {
                        arguments =
                            Bundle().apply {
                                putInt(ARG_UPDATE_ERROR, UpdateError.createFrom(error).ordinal)
                                putInt(ARG_UPDATE_ERROR_TYPE, errorType.ordinal)
                            }
                    }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_update_error

    override fun initData() {
        arguments?.run {
            // Indexes values() by the stored ordinal; a missing key reads as 0, which is
            // NOT_CONNECTED. When arguments is null, error stays unset and no text is written.
            error = UpdateError.values()[getInt(ARG_UPDATE_ERROR)]
            initForError(error)
        }
        listener = (parentFragment ?: activity) as? UpdateErrorListener
    }

    private fun initForError(error: UpdateError) {
        // Falls back to DRONE if arguments is null. Example: INSUFFICIENT_CHARGE with DRONE
        // formats the description with 40 and the percent unit string; with BATTERY it uses 5.
        val type = UpdateErrorType.values()[arguments?.getInt(ARG_UPDATE_ERROR_TYPE)?: UPDATE_ERROR_TYPE_DEFAULT_VALUE.ordinal]
        when (error) {
            UpdateError.DRONE_NOT_LANDED -> {
                titleView.setText(R.string.update_drone_flying)
                description1View.setText(R.string.update_drone_flying_description1)
                description2View.setText(R.string.update_drone_flying_description2)
            }
            UpdateError.INSUFFICIENT_CHARGE -> when(type) {
                UpdateErrorType.DRONE -> {
                    titleView.setText(R.string.update_drone_battery_low)
                    description1View.text = String.format(getString(R.string.update_drone_battery_low_description1), UPDATE_DRONE_BATTERY_MIN, getString(R.string.unit_percent))
                    description2View.setText(R.string.update_drone_battery_low_description2)
                }
                UpdateErrorType.REMOTE -> {
                    titleView.setText(R.string.update_remote_battery_low)
                    description1View.setText(R.string.update_remote_battery_low_description1)
                    description2View.setText(R.string.update_remote_battery_low_description2)
                }
                UpdateErrorType.BATTERY -> {
                    titleView.setText(R.string.update_drone_battery_low)
                    description1View.text = String.format(getString(R.string.update_drone_battery_low_description1), UPDATE_BATTERY_BATTERY_MIN, getString(R.string.unit_percent))
                    description2View.setText(R.string.update_drone_battery_low_description2)
                }
            }
            else -> {}
        }
    }

    interface UpdateErrorListener {
        fun onDismissError()
    }
    /**
     * Stored by ordinal in the arguments, so reordering these constants changes how existing
     * arguments are read; the same holds for UpdateError.
     */
    enum class UpdateErrorType{
        DRONE,
        REMOTE,
        BATTERY
    }
    enum class UpdateError {
        NOT_CONNECTED,
        DRONE_NOT_LANDED,
        NOT_USB_POWERED,
        INSUFFICIENT_CHARGE;

        /**
         * Map library reasons onto UpdateError; each when covers every case of its source enum
         * with no else, so a new library constant must be mapped here before this compiles.
         * BatteryGaugeUpdater reasons never yield NOT_CONNECTED.
         */
        companion object {
            // BatteryGaugeUpdater
            fun createFrom(batteryError: BatteryGaugeUpdater.UnavailabilityReason): UpdateError =
                    when (batteryError) {
                        BatteryGaugeUpdater.UnavailabilityReason.DRONE_NOT_LANDED -> DRONE_NOT_LANDED
                        BatteryGaugeUpdater.UnavailabilityReason.NOT_USB_POWERED -> NOT_USB_POWERED
                        BatteryGaugeUpdater.UnavailabilityReason.INSUFFICIENT_CHARGE -> INSUFFICIENT_CHARGE
                    }

            // Updater
            fun createFrom(deviceError: Update.UnavailabilityReason): UpdateError =
                    when (deviceError) {
                        Update.UnavailabilityReason.NOT_CONNECTED -> NOT_CONNECTED
                        // Low battery reported by the updater reuses INSUFFICIENT_CHARGE, so it
                        // gets the same low-charge texts as the gauge case.
                        Update.UnavailabilityReason.NOT_ENOUGH_BATTERY -> INSUFFICIENT_CHARGE
                        Update.UnavailabilityReason.NOT_LANDED -> DRONE_NOT_LANDED
                    }
        }
    }
}

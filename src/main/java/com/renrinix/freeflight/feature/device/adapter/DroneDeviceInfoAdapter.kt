/*
 * Shows twelve fixed rows about the connected drone through the base adapter, each row found in
 * mItems by an index constant from the companion object. The security activation row is hidden
 * when skipSeItem is true, and getOffsetPosition, getItemCount and getItemViewType then shift
 * later rows by one, so the factory reset row still shows last. setDrone stores the drone that
 * skipSeItem checks, so it changes the row count and the position mapping. The other setters write
 * formatted text into their rows and ask the list to redraw them; setFirmwareUpdater and
 * setBatteryUpdater rewrite the software row through updateVersion.
 */
package com.renrinix.freeflight.feature.device.adapter

import android.content.Context
import android.view.ViewGroup

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.instrument.FlightMeter
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.drone.groundsdk.device.peripheral.motor.MotorError
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getReadableDuration
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.motor.getStr
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.device.holder.AbstractDeviceViewHolder
import com.renrinix.freeflight.feature.device.holder.FactoryResetViewHolder
import com.renrinix.freeflight.feature.device.holder.SeActivationViewHolder
import com.renrinix.freeflight.feature.device.model.DeviceInfo
import com.renrinix.freeflight.util.Feature

import java.util.Locale

/**
 * Displays information about the connected drone.
 *
 * @constructor Constructs the adapter.
 *
 * @param context current context.
 * @param listener listener which will receive reported events.
 */
class DroneDeviceInfoAdapter(
		context: Context?,
		listener: DroneDeviceInfoAdapterListener
) : AbstractDeviceInfoAdapter(
		context,
		listener
), DroneSupport {

	/**
	 * Read by skipSeItem, so it decides whether the security activation row is shown; null until
	 * setDrone is called.
	 */
	private var currentDrone: Drone? = null
	/**
	 * A non-null updater makes updateVersion show the battery update text on the software row when
	 * no firmware update is pending.
	 */
	private var batteryUpdater: BatteryGaugeUpdater? = null

	/**
	 * The add order must match the POSITION constants, since every setter writes rows by those
	 * indexes; each text row shows "-" until a setter fills it.
	 */
	init {
		mItems.apply {
			add(DeviceInfo(titleRes = R.string.drone_info_product_type, value = "-"))
			add(DeviceInfo(titleRes = R.string.drone_info_software_version, value = "-"))
			add(DeviceInfo(titleRes = R.string.drone_info_hardware_version, value = "-"))
			add(DeviceInfo(titleRes = R.string.drone_info_serial_number, value = "-"))
			add(DeviceInfo(R.string.drone_info_board_id, "-"))
			add(DeviceInfo(R.string.drone_info_battery_health, "-"))
			add(DeviceInfo(R.string.drone_info_number_of_flights, "-"))
			add(DeviceInfo(R.string.drone_info_last_flight_time, "-"))
			add(DeviceInfo(R.string.drone_info_total_flight_time, "-"))
			add(DeviceInfo(R.string.drone_info_last_motor_error, "-"))
			add(DeviceInfo(type = DeviceInfo.Type.SECURITY_ACTIVATION))
			add(DeviceInfo(type = DeviceInfo.Type.RESET_FACTORY))
		}
	}

	override fun getNamePosition(): Int = POSITION_TYPE

	override fun getSoftwarePosition(): Int = POSITION_SOFTWARE

	override fun getHardwarePosition(): Int = POSITION_HARDWARE

	override fun getSerialPosition(): Int = POSITION_SERIAL

	override fun getBoardIdPosition(): Int = POSITION_BOARD_ID

	/** Whether the security activation item is hidden for the current drone. */
	private val skipSeItem: Boolean
		get() = !currentDrone.isFeatureAvailable(Feature.SE_ACTIVATION) || currentDrone.isSpecialBoard()

	/**
	 * Maps a displayed position to an mItems index, skipping the hidden row. For example, with
	 * security activation hidden, a base index of 10 becomes 11, the factory reset row, while
	 * indexes below 10 are unchanged.
	 */
	override fun getOffsetPosition(position: Int): Int {
		val base = super.getOffsetPosition(position)
		val offset = if (skipSeItem && base >= POSITION_SE_ACTIVATE) {
			1
		} else {
			0
		}
		return base + offset
	}

	/**
	 * Replacing the drone can flip skipSeItem, which changes both getItemCount and
	 * getOffsetPosition.
	 */
	override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
		currentDrone = drone
		isDeviceConnected = drone.isConnected()
		setModelName(drone?.model?.name)
	}

	/**
	 * The position goes through getOffsetPosition first, so that with the security row hidden the
	 * last displayed row still gets the factory reset type.
	 */
	override fun getItemViewType(position: Int) = when (mItems[getOffsetPosition(position)].type) {
		DeviceInfo.Type.TEXT_INFO -> TYPE_DEVICE_INFO
		DeviceInfo.Type.RESET_FACTORY -> TYPE_FACTORY_RESET
		DeviceInfo.Type.SECURITY_ACTIVATION -> TYPE_SECURITY_ACTIVATION
	}

	/**
	 * Each view keeps its holder in its tag.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractDeviceViewHolder = when (viewType) {
		TYPE_FACTORY_RESET -> {
			val view = mLayoutInflater.inflate(R.layout.item_factory_reset, parent, false)
			FactoryResetViewHolder(view, this).also {
				view.tag = it
			}
		}
		TYPE_SECURITY_ACTIVATION -> {
			val view = mLayoutInflater.inflate(R.layout.item_se_activation, parent, false)
			SeActivationViewHolder(view, this).also {
				view.tag = it
			}
		}
		else -> super.onCreateViewHolder(parent, viewType)
	}

	override fun getItemCount(): Int {
		// A base count of zero returns 0 at once, so hiding the row can never make the count
		// negative.
		val base = super.getItemCount().takeIf { it > 0 } ?: return 0
		val offset = if (skipSeItem) {
			1
		} else {
			0
		}
		return base - offset
	}

	override fun onValueClicked(position: Int) {
		// The cast holds because the constructor only accepts this listener type.
		val listener = listener as DroneDeviceInfoAdapterListener
		// The check uses the mItems index, so clicks still reach the right callback when the
		// security row is hidden.
		when (getOffsetPosition(position)) {
			POSITION_FACTORY_RESET -> listener.onFactoryResetClicked()
			POSITION_SE_ACTIVATE -> listener.onSecurityActivationClicked()
			else -> super.onValueClicked(position)
		}
	}

	/**
	 * The base call can change hasFirmwareUpdate, so the software row is rebuilt after it.
	 */
	override fun setFirmwareUpdater(version: FirmwareVersion?, isBlacklisted: Boolean) {
		super.setFirmwareUpdater(version, isBlacklisted)
		updateVersion()
	}

	/**
	 * @param latestError the drone's current latest motor error
	 */
	fun setLatestError(latestError: MotorError?) {
		// A null error is shown as the text for MotorError.NONE. Without a context the value is
		// left as it was, but the row is still redrawn.
		context?.also { context ->
			latestError?.run {
				mItems[POSITION_LAST_MOTOR_ERROR].value = latestError.getStr(context)
			} ?: run {
				mItems[POSITION_LAST_MOTOR_ERROR].value = MotorError.NONE.getStr(context)
			}
		}
		notifyIndexChanged(POSITION_LAST_MOTOR_ERROR)
	}

	/**
	 * Redraws the displayed row that shows the given mItems index, if that row is shown.
	 */
	private fun notifyIndexChanged(index: Int) {
		(0 until itemCount).firstOrNull { getOffsetPosition(it) == index }?.let { notifyItemChanged(it) }
	}

	/**
	 * @param flightMeter instrument to get flight info from
	 */
	fun setFlightInfo(flightMeter: FlightMeter?) {
		// A null meter resets all three flight rows to "-". The whole list is redrawn rather than
		// each of the three rows.
		context?.also { context ->
			flightMeter?.also { flightMeter ->
				mItems[POSITION_FLIGHTS].value = flightMeter.totalFlightCount.toString()
				mItems[POSITION_LAST_FLIGHT].value = context.getReadableDuration(flightMeter.lastFlightDuration)
				mItems[POSITION_TOTAL_FLIGHT_TIME].value = context.getReadableDuration(flightMeter.totalFlightDuration)
			} ?: run {
				mItems[POSITION_FLIGHTS].value = "-"
				mItems[POSITION_LAST_FLIGHT].value = "-"
				mItems[POSITION_TOTAL_FLIGHT_TIME].value = "-"
			}
		}
		notifyDataSetChanged()
	}

	/**
	 * @param batteryInfo info about the currently connected drone's battery
	 */
	fun setBatteryInfo(batteryInfo: BatteryInfo) {
		context ?: return
		// Health is formatted as a percentage in the default locale, so a value of 87 is shown as
		// "87%".
		mItems[POSITION_BATTERY_LIFECYCLE].value = Locale.getDefault().run {
			String.format(this, "%d%%", batteryInfo.batteryHealth.value)
		}
		notifyIndexChanged(POSITION_BATTERY_LIFECYCLE)
	}

	/**
	 * @param updater battery gauge updater to get info from
	 */
	fun setBatteryUpdater(updater: BatteryGaugeUpdater?) {
		// The row is only rebuilt when a different updater arrives.
		if (batteryUpdater != updater) {
			batteryUpdater = updater
			updateVersion()
		}
	}

	/**
	 * While a firmware update is pending, this leaves the software row untouched. Otherwise it
	 * shows the battery update text when an updater is set, and a check icon with the latest
	 * version text when none is set.
	 */
	private fun updateVersion() {
		if (batteryUpdater != null && !hasFirmwareUpdate) {
			mItems[getSoftwarePosition()].apply {
				extraText = context?.getString(R.string.drone_info_battery_update).orEmpty()
				drawableStart = 0
				startText = ""
			}
			notifyItemChanged(getSoftwarePosition())
		} else if (!hasFirmwareUpdate) {
			mItems[getSoftwarePosition()].apply {
				extraText = ""
				drawableStart = R.drawable.ic_check
				startText = context?.getString(R.string.device_info_latest_version) ?: ""
			}
			notifyItemChanged(getSoftwarePosition())
		}
	}

	/**
	 * Extends [AbstractDeviceInfoAdapter.AbstractDeviceInfoAdapterListener] to report events specific to drone.
	 */
	interface DroneDeviceInfoAdapterListener : AbstractDeviceInfoAdapterListener {

		/**
		 * Called when Factory Reset is triggered.
		 */
		fun onFactoryResetClicked()

		/**
		 * Called when Security Activation is triggered.
		 */
		fun onSecurityActivationClicked()
	}

	companion object {

		/**
		 * View types returned by getItemViewType and handled by onCreateViewHolder.
		 */
		private const val TYPE_DEVICE_INFO = 0
		private const val TYPE_FACTORY_RESET = 1
		private const val TYPE_SECURITY_ACTIVATION = 2

		/**
		 * Indexes into mItems, in the order the init block adds them, not displayed positions.
		 */
		private const val POSITION_TYPE = 0
		private const val POSITION_SOFTWARE = 1
		private const val POSITION_HARDWARE = 2
		private const val POSITION_SERIAL = 3
		private const val POSITION_BOARD_ID = 4
		private const val POSITION_BATTERY_LIFECYCLE = 5
		private const val POSITION_FLIGHTS = 6
		private const val POSITION_LAST_FLIGHT = 7
		private const val POSITION_TOTAL_FLIGHT_TIME = 8
		private const val POSITION_LAST_MOTOR_ERROR = 9
		private const val POSITION_SE_ACTIVATE = 10
		private const val POSITION_FACTORY_RESET = 11
	}
}

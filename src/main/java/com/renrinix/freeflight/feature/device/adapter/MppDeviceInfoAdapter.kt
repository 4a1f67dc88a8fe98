/*
 * Shows four fixed rows for the connected controller: model, serial number, hardware and software.
 * The base adapter finds each row through the index getters below.
 */
package com.renrinix.freeflight.feature.device.adapter

import android.content.Context

import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.device.model.DeviceInfo

/**
 * Displays information about currently connected RC.
 *
 * @param context current context.
 * @param listener listener which will receive reported events.
 */
class MppDeviceInfoAdapter(
		context: Context?,
		listener: AbstractDeviceInfoAdapterListener
) : AbstractDeviceInfoAdapter(
		context,
		listener
) {
	/**
	 * The add order must match the POSITION constants in the companion object.
	 */
	init {
		mItems.apply {
			add(DeviceInfo(titleRes = R.string.gamepad_info_model_title, value = "-"))
			add(DeviceInfo(titleRes = R.string.gamepad_info_serial_number_title, value = "-"))
			add(DeviceInfo(titleRes = R.string.gamepad_info_hardware_title, value = "-"))
			add(DeviceInfo(titleRes = R.string.gamepad_info_software_title, value = "-"))
		}
	}

	override fun getNamePosition(): Int = POSITION_MODEL

	override fun getSoftwarePosition(): Int = POSITION_SOFTWARE

	override fun getHardwarePosition(): Int = POSITION_HARDWARE

	override fun getSerialPosition(): Int = POSITION_SERIAL

	/**
	 * -1 matches no row in mItems, because this adapter has no board id row.
	 */
	override fun getBoardIdPosition(): Int = -1

	companion object {

		private const val POSITION_MODEL = 0
		private const val POSITION_SERIAL = 1
		private const val POSITION_HARDWARE = 2
		private const val POSITION_SOFTWARE = 3
	}
}

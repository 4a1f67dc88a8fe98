package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.device.peripheral.Updater

/**
 * False for a null updater. hasOutdatedFirmware below also needs a downloadable firmware, and
 * canUpdate is false for a null updater.
 */
fun Updater?.hasApplicableFirmwares() = this?.applicableFirmwares()?.isNotEmpty() ?: false

/**
 * Returns true if there is a non empty list of firmwares that can be downloaded.
 * @return true if there is firmwares that can be downloaded, otherwise, false.
 */
fun Updater?.hasDownloadableFirmwares() = this?.downloadableFirmwares()?.isNotEmpty() ?: false

/**
 * Indicate if device firmware is out of date.
 * A device firmware is considered out of date if there is applicable firmware on the device and
 * if firmware can be downloaded.
 * @return true if there is a non empty list of firmware that can be applied on the drone, and if
 * a firmware is downloadable, otherwise, false.
 */
fun Updater?.hasOutdatedFirmware() = hasApplicableFirmwares() && hasDownloadableFirmwares()


/**
 * This will return true if the update can be applied on this device now.
 * It will return false if the device is in a state that prevents the update to occur. This
 * doesn't mean that the device cannot be updated, just that it is not possible now.
 * @return true if an update can be applied on this device for now, otherwise, false
 */
fun Updater?.canUpdate() = this?.updateUnavailabilityReasons()?.isEmpty() ?: false

/*
 * Reports whether a drone's serial number matches a whole line of the bundled blacklist asset. It
 * caches the answer for the last serial checked, so the file is read only when the serial changes.
 */
package com.renrinix.freeflight.feature.blacklist

import android.content.Context
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSystemInfo

object BlacklistChecker {

    private var lastCheckedSerialNumber: String? = null

    private var lastResult = false

    fun isDroneBlackListed(context: Context, drone: Drone?): Boolean {
        val serialNumber = drone?.getSystemInfo()?.serialNumber
        // The state starts as null and false, so a null serial returns false without reading the
        // file.
        if (serialNumber != lastCheckedSerialNumber) {
            lastCheckedSerialNumber = serialNumber
            lastResult = context
                .assets
                .open("blacklist/blacklist.txt")
                .bufferedReader()
                .lines()
                .anyMatch { it == serialNumber }
        }
        return lastResult
    }
}

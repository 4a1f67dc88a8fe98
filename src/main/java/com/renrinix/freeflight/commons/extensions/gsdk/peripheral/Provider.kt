package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

/**
 * Attempts to get a peripheral interface from this provider.
 *
 * The observer is notified of changes of the requested peripheral. If the peripheral cannot be returned, the observer
 * is called with null.
 *
 * @param peripheralClass class of the peripheral interface to get
 * @param referenceCapabilities capabilities to keep reference
 * @param observer observer to be called from the peripheral reference of the requested peripheral interface
 * @param <P> type of peripheral interface to get
 * @return the requested peripheral interface, or null if it cannot be returned
*/
fun <P : Peripheral?> Peripheral.Provider?.getPeripheral(peripheralClass: Class<P>, referenceCapabilities: ReferenceCapabilities?, observer : (P?) -> Unit): P? {
    // A null provider, a null ref, or a ref with no current peripheral all reach the null
    // notification below.
    this?.let {
        val ref = it.getPeripheral(peripheralClass, object : Ref.Observer<P> {
            override fun onChanged(peripheral: P?) {
                observer(peripheral)
            }
        })

        if (ref != null) {
            // The ref is kept even when its peripheral is currently absent, so the observer still
            // receives later changes.
            referenceCapabilities?.addRef(ref)
            val peripheral = ref.get()
            if (peripheral != null) {
                return peripheral
            }
        }
    }

    observer(null)
    return null
}

fun Peripheral.Provider.getSystemInfo(): SystemInfo? {
    // Reads the current instance without observing; null if absent.
    return getPeripheral(SystemInfo::class.java)
}

fun Peripheral.Provider.getMagnetometer(): Magnetometer? {
    return getPeripheral(Magnetometer::class.java)
}

fun Peripheral.Provider?.isCalibrated() = this?.getMagnetometer()?.isCalibrated ?: false

/**
 * Also true when the provider or magnetometer is absent.
 */
fun Peripheral.Provider?.isNotCalibrated() = !isCalibrated()

fun Peripheral.Provider?.isCalibrationRequired() = this?.getMagnetometer()?.isCalibrationRequired ?: false

/**
 * Plain let lets null reach the check. Null, empty or "0x0" identifiers count as not special.
 */
fun Peripheral.Provider?.isSpecialBoard() = this?.getSystemInfo()?.boardIdentifier.let { !it.isNullOrEmpty() && it != "0x0" }

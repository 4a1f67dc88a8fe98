/*
 * Returns true only when a non-null exposure lock is in CURRENT_VALUES or REGION mode; null or any
 * other mode gives false.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposureLock

fun CameraExposureLock?.isLockEnabled(): Boolean {
    return when (this?.mode()) {
        CameraExposureLock.Mode.CURRENT_VALUES,
        CameraExposureLock.Mode.REGION -> true
        else -> false
    }

}

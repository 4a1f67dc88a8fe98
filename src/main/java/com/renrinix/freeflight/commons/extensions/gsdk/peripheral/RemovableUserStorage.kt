package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.util.PhotoFormat

/**
 * A negative reported space becomes zero, so the counts below never go negative.
 */
fun RemovableUserStorage.availableSpace() = Math.max(0L, availableSpace)

/**
 * Computes remaining photo count.
 *
 * @param[photoFormat] photo format
 *
 * @return the photo count.
 *
 */
fun RemovableUserStorage.getRemainingPhotoCount(photoFormat: PhotoFormat): Long {
    assert(photoFormat.averageSize > 0)
    // Integer division rounds down: 10,000,000 available at an average size of 3,000,000 gives 3.
    return availableSpace() / photoFormat.averageSize
}

/**
 * Computes remaining recording time.
 *
 * All units can be used, as far as they are consistent (e.g. Kb, bits/sec).
 *
 * @param[bitrate] recording bitrate in bit per second
 * @return remaining recording time
 */
fun RemovableUserStorage.getRemainingRecordingTime(bitrate: Int): Long {
    // Bytes become bits first: 1,000,000 bytes at 8,000,000 bit/s gives 1. A zero bitrate throws
    // ArithmeticException.
    return availableSpace() * 8 / bitrate
}

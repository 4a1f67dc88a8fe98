/*
 * Contract for receiving a camera pitch value together with its allowed range.
 */
package com.renrinix.freeflight.commons.interfaces

import com.renrinix.drone.groundsdk.value.DoubleRange

interface CameraTiltSupport {
    fun setPitch(pitch: Double, bounds: DoubleRange)
}

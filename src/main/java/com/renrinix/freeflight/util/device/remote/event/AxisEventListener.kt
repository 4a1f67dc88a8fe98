/*
 * Declares a callback for gamepad axis movement that serves both controller variants through
 * optional event parameters.
 */
package com.renrinix.freeflight.util.device.remote.event

import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent as UAAxisEvent

interface AxisEventListener {
    fun onAxisEvent(sC3Event: AxisEvent? = null, uaEvent: UAAxisEvent? = null, value: Int)
}

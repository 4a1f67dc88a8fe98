/*
 * Declares callbacks for gamepad button presses and releases that serve both controller variants.
 */
package com.renrinix.freeflight.util.device.remote.event

import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as UAButtonEvent

interface ButtonEventListener {

    /**
     * The variant that is not in use presumably passes null, so implementations should compare
     * both arguments.
     */
    fun onButtonPressed(buttonSC3Event: ButtonEvent? = null, buttonUaEvent: UAButtonEvent? = null)
    fun onButtonReleased(buttonSC3Event: ButtonEvent? = null, buttonUaEvent: UAButtonEvent? = null)
}

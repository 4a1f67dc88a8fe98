/*
 * Wraps a button or axis of either SkyController gamepad variant in one value, so that shared code
 * can name the same input for both models.
 */
package com.renrinix.freeflight.util.device.remote

import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad

interface SkyControllerGamepad {

    /**
     * Either field may be null when a variant has no matching button.
     */
    class Button(
            val skyControllerUaButton: SkyControllerUaGamepad.Button? = null,
            val skyController3Button: SkyController3Gamepad.Button? = null
    )

    class Axis(
            val skyControllerUaAxis: SkyControllerUaGamepad.Axis? = null,
            val skyController3Axis: SkyController3Gamepad.Axis? = null
    )

}

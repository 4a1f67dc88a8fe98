/*
 * Adds RemoteControl helpers: connection checks built on the nullable DeviceState extension, and
 * lookups of the SkyController3 and SkyControllerUa gamepad peripherals. Further properties turn
 * each controller's raw axis and button events into that gamepad's Axis and Button values. Axis
 * mappings cover every event and never return null. Button mappings cover only the listed events
 * and return null for any other, so callers must skip unmapped buttons.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.device

import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.freeflight.commons.extensions.gsdk.isConnected

/**
 * A null remote makes state null, and the DeviceState? extension turns null into false, so a
 * missing remote reads as disconnected.
 */
fun RemoteControl?.isConnected(): Boolean {
  return this?.state.isConnected()
}

fun RemoteControl?.isNotConnected(): Boolean {
  // Because of the negation, a null remote reports as not connected and this returns true.
  return  !this.isConnected()
}

fun RemoteControl?.isSkyControllerUaGamepad(): Boolean {
  // Checks only for the UA gamepad peripheral. A null remote gives null, which equals null, so the
  // result is false.
  return this?.getPeripheral(SkyControllerUaGamepad::class.java) != null
}

/**
 * Looks the peripheral up again on every read and yields null when the remote does not have it.
 */
val RemoteControl.skyController3Gamepad: SkyController3Gamepad?
  get() = getPeripheral(SkyController3Gamepad::class.java)

val RemoteControl.skyControllerUaGamepad: SkyControllerUaGamepad?
  get() = getPeripheral(SkyControllerUaGamepad::class.java)

/**
 * The when has no else branch, so it must name every AxisEvent constant; a constant added to that
 * enum would need a branch here.
 */
val AxisEvent.axis: SkyController3Gamepad.Axis
  get() = when (this) {
    AxisEvent.LEFT_STICK_HORIZONTAL -> SkyController3Gamepad.Axis.LEFT_STICK_HORIZONTAL
    AxisEvent.LEFT_STICK_VERTICAL -> SkyController3Gamepad.Axis.LEFT_STICK_VERTICAL
    AxisEvent.RIGHT_STICK_HORIZONTAL -> SkyController3Gamepad.Axis.RIGHT_STICK_HORIZONTAL
    AxisEvent.RIGHT_STICK_VERTICAL -> SkyController3Gamepad.Axis.RIGHT_STICK_VERTICAL
    AxisEvent.LEFT_SLIDER -> SkyController3Gamepad.Axis.LEFT_SLIDER
    AxisEvent.RIGHT_SLIDER -> SkyController3Gamepad.Axis.RIGHT_SLIDER
  }

/**
 * Fully qualified because the imported name AxisEvent refers to the SkyController3 type; this maps
 * the UA events one for one in the same way.
 */
val com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.axis: SkyControllerUaGamepad.Axis
  get() = when (this) {
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_STICK_HORIZONTAL -> SkyControllerUaGamepad.Axis.LEFT_STICK_HORIZONTAL
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_STICK_VERTICAL -> SkyControllerUaGamepad.Axis.LEFT_STICK_VERTICAL
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_STICK_HORIZONTAL -> SkyControllerUaGamepad.Axis.RIGHT_STICK_HORIZONTAL
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_STICK_VERTICAL -> SkyControllerUaGamepad.Axis.RIGHT_STICK_VERTICAL
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.LEFT_SLIDER -> SkyControllerUaGamepad.Axis.LEFT_SLIDER
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent.RIGHT_SLIDER -> SkyControllerUaGamepad.Axis.RIGHT_SLIDER
  }

/**
 * Only the four front and rear buttons map; any other ButtonEvent falls to else and gives null.
 */
val ButtonEvent.button: SkyController3Gamepad.Button?
  get() = when (this) {
    ButtonEvent.FRONT_TOP_BUTTON -> SkyController3Gamepad.Button.FRONT_TOP_BUTTON
    ButtonEvent.FRONT_BOTTOM_BUTTON -> SkyController3Gamepad.Button.FRONT_BOTTOM_BUTTON
    ButtonEvent.REAR_LEFT_BUTTON -> SkyController3Gamepad.Button.REAR_LEFT_BUTTON
    ButtonEvent.REAR_RIGHT_BUTTON -> SkyController3Gamepad.Button.REAR_RIGHT_BUTTON
    else -> null
  }

/**
 * Nine UA events map, each dropping the _BUTTON suffix in the Button name, for example
 * FRONT_BOTTOM_LEFT_2_BUTTON to FRONT_BOTTOM_LEFT_2; the rest give null.
 */
val com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.button: SkyControllerUaGamepad.Button?
  get() = when (this) {
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_TOP_LEFT_BUTTON -> SkyControllerUaGamepad.Button.FRONT_TOP_LEFT
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_TOP_RIGHT_BUTTON -> SkyControllerUaGamepad.Button.FRONT_TOP_RIGHT
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_BOTTOM_LEFT_1_BUTTON -> SkyControllerUaGamepad.Button.FRONT_BOTTOM_LEFT_1
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_BOTTOM_LEFT_2_BUTTON -> SkyControllerUaGamepad.Button.FRONT_BOTTOM_LEFT_2
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_BOTTOM_RIGHT_1_BUTTON -> SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_1
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_BOTTOM_RIGHT_2_BUTTON -> SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_2
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_BOTTOM_RIGHT_3_BUTTON -> SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_3
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.REAR_LEFT_BUTTON -> SkyControllerUaGamepad.Button.REAR_LEFT
    com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.REAR_RIGHT_BUTTON -> SkyControllerUaGamepad.Button.REAR_RIGHT
    else -> null
  }

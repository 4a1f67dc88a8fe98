/*
 * Brings the SkyController 3 gamepad's stick mapping for a drone model in line with the
 * control-mode and jog-reversal preferences. It reads the model's axis mappings, keeps entries
 * that need no button held, and takes the action bound to each of the four stick axes. From the
 * two preferences it derives the action each axis should carry. It registers a button-free entry
 * only for axes whose current action differs. Nothing happens when no gamepad is given.
 */
package com.renrinix.freeflight.util.device

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.AxisMappableAction
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisMappingEntry
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.freeflight.prefs.InterfacePrefs
import java.util.EnumSet

fun updateControlMode(skyController3Gamepad: SkyController3Gamepad?, model: Drone.Model, prefs: InterfacePrefs){
    if (skyController3Gamepad != null) {
        // If getMapping returns null, the null carries through so every current action is null and
        // all four axes get registered.
        val entries = skyController3Gamepad.getMapping(model)?.filterIsInstance<AxisMappingEntry>()

        // Entries that need a button held are dropped, so only the bare stick binding is compared.
        val nonSpecialKeysMappedEntries = entries?.filter { it.buttonEvents.isEmpty() }

        val leftHorizontalAction = nonSpecialKeysMappedEntries?.firstOrNull { it.axisEvent == AxisEvent.LEFT_STICK_HORIZONTAL }?.action
        val leftVerticalAction = nonSpecialKeysMappedEntries?.firstOrNull { it.axisEvent == AxisEvent.LEFT_STICK_VERTICAL }?.action

        val rightHorizontalAction = nonSpecialKeysMappedEntries?.firstOrNull { it.axisEvent == AxisEvent.RIGHT_STICK_HORIZONTAL }?.action
        val rightVerticalAction = nonSpecialKeysMappedEntries?.firstOrNull { it.axisEvent == AxisEvent.RIGHT_STICK_VERTICAL }?.action

        // A controlMode of 0 counts as the default mode; any other value counts as the other mode.
        val defaultMode = prefs.controlMode == 0
        val isReverseModeOn = prefs.isJogPositionReversed

        // Reversal swaps the horizontal axes: yaw left and roll right normally, roll left and yaw
        // right when reversed.
        val expectedLeftHorizontalAction: AxisMappableAction =
            if (isReverseModeOn) AxisMappableAction.CONTROL_ROLL else AxisMappableAction.CONTROL_YAW_ROTATION_SPEED

        val expectedRightHorizontalAction: AxisMappableAction =
            if (isReverseModeOn) AxisMappableAction.CONTROL_YAW_ROTATION_SPEED else AxisMappableAction.CONTROL_ROLL

        // Vertical axes follow the XOR of both prefs: default mode unreversed gives throttle left
        // and pitch right, and flipping either pref swaps them; for example controlMode 1 with
        // reversal on gives throttle left.
        val expectedLeftVerticalAction: AxisMappableAction =
            if (defaultMode != isReverseModeOn) AxisMappableAction.CONTROL_THROTTLE else AxisMappableAction.CONTROL_PITCH

        val expectedRightVerticalAction: AxisMappableAction =
            if (defaultMode != isReverseModeOn) AxisMappableAction.CONTROL_PITCH else AxisMappableAction.CONTROL_THROTTLE

        // Each new entry carries an empty button set, so it matches the bare stick binding that
        // was compared above.
        if (expectedLeftHorizontalAction != leftHorizontalAction) {
            skyController3Gamepad.registerMappingEntry(
                AxisMappingEntry(
                    model,
                    expectedLeftHorizontalAction,
                    AxisEvent.LEFT_STICK_HORIZONTAL,
                    EnumSet.noneOf(ButtonEvent::class.java)
                )
            )
        }

        if (expectedRightHorizontalAction != rightHorizontalAction) {
            skyController3Gamepad.registerMappingEntry(
                AxisMappingEntry(
                    model,
                    expectedRightHorizontalAction,
                    AxisEvent.RIGHT_STICK_HORIZONTAL,
                    EnumSet.noneOf(ButtonEvent::class.java)
                )
            )
        }

        if (expectedLeftVerticalAction != leftVerticalAction) {
            skyController3Gamepad.registerMappingEntry(
                AxisMappingEntry(
                    model,
                    expectedLeftVerticalAction,
                    AxisEvent.LEFT_STICK_VERTICAL,
                    EnumSet.noneOf(ButtonEvent::class.java)
                )
            )
        }

        if (expectedRightVerticalAction != rightVerticalAction) {
            skyController3Gamepad.registerMappingEntry(
                AxisMappingEntry(
                    model,
                    expectedRightVerticalAction,
                    AxisEvent.RIGHT_STICK_VERTICAL,
                    EnumSet.noneOf(ButtonEvent::class.java)
                )
            )
        }
    }
}

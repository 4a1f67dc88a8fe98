/* Stand-in for the drone SDK: the gamepad of the other remote control model; a test sends its events. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent;
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisMappingEntry;
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent;
import com.renrinix.drone.groundsdk.internal.Gamepad;

import java.util.Arrays;

public class SkyControllerUaGamepad extends Gamepad<SkyControllerUaGamepad.Button, SkyControllerUaGamepad.Axis, AxisMappingEntry>
        implements Peripheral {
    public enum Button {
        FRONT_TOP_LEFT, FRONT_TOP_RIGHT, FRONT_BOTTOM_LEFT_1, FRONT_BOTTOM_LEFT_2, FRONT_BOTTOM_RIGHT_1, FRONT_BOTTOM_RIGHT_2,
        FRONT_BOTTOM_RIGHT_3, REAR_LEFT, REAR_RIGHT
    }

    public enum Axis { LEFT_STICK_HORIZONTAL, LEFT_STICK_VERTICAL, RIGHT_STICK_HORIZONTAL, RIGHT_STICK_VERTICAL, LEFT_SLIDER, RIGHT_SLIDER }

    private AxisEvent.Listener axisListener;
    private ButtonEvent.Listener buttonListener;

    public SkyControllerUaGamepad() {
        super(Button.class, Axis.class, e -> Arrays.asList(e.getAxisEvent(), e.getButtonEvents()));
    }

    public void registerMappingEntry(AxisMappingEntry entry) { registerMappingEntry(entry, entry.getDroneModel()); }

    public void setAxisEventListener(AxisEvent.Listener l) { axisListener = l; }

    public void setButtonEventListener(ButtonEvent.Listener l) { buttonListener = l; }

    /* stand-in calls for tests */
    public void sendAxisEvent(AxisEvent event, int value) { if (axisListener != null) axisListener.onAxisEvent(event, value); }

    public void sendButtonEvent(ButtonEvent event, ButtonEvent.State state) { if (buttonListener != null) buttonListener.onButtonEvent(event, state); }
}

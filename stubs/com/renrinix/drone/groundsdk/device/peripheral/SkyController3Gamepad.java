/* Stand-in for the drone SDK: the gamepad of one remote control model; a test sends its events. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent;
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisMappingEntry;
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent;
import com.renrinix.drone.groundsdk.internal.Gamepad;

import java.util.Arrays;

public class SkyController3Gamepad extends Gamepad<SkyController3Gamepad.Button, SkyController3Gamepad.Axis, AxisMappingEntry>
        implements Peripheral {
    public enum Button { FRONT_TOP_BUTTON, FRONT_BOTTOM_BUTTON, REAR_LEFT_BUTTON, REAR_RIGHT_BUTTON }

    public enum Axis { LEFT_STICK_HORIZONTAL, LEFT_STICK_VERTICAL, RIGHT_STICK_HORIZONTAL, RIGHT_STICK_VERTICAL, LEFT_SLIDER, RIGHT_SLIDER }

    private AxisEvent.Listener axisListener;
    private ButtonEvent.Listener buttonListener;

    public SkyController3Gamepad() {
        super(Button.class, Axis.class, e -> Arrays.asList(e.getAxisEvent(), e.getButtonEvents()));
    }

    public void registerMappingEntry(AxisMappingEntry entry) { registerMappingEntry(entry, entry.getDroneModel()); }

    public void setAxisEventListener(AxisEvent.Listener l) { axisListener = l; }

    public void setButtonEventListener(ButtonEvent.Listener l) { buttonListener = l; }

    /* stand-in calls for tests */
    public void sendAxisEvent(AxisEvent event, int value) { if (axisListener != null) axisListener.onAxisEvent(event, value); }

    public void sendButtonEvent(ButtonEvent event, ButtonEvent.State state) { if (buttonListener != null) buttonListener.onButtonEvent(event, state); }
}

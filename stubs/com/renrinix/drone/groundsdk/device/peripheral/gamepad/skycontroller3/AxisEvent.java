/* Stand-in for the drone SDK: axis events of the remote control's gamepad. */
package com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3;

public enum AxisEvent {
    LEFT_STICK_HORIZONTAL, LEFT_STICK_VERTICAL, RIGHT_STICK_HORIZONTAL, RIGHT_STICK_VERTICAL, LEFT_SLIDER, RIGHT_SLIDER;

    public interface Listener {
        void onAxisEvent(AxisEvent event, int value);
    }
}

/* Stand-in for the drone SDK: button events of the remote control's gamepad. */
package com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3;

public enum ButtonEvent {
    FRONT_TOP_BUTTON, FRONT_BOTTOM_BUTTON, REAR_LEFT_BUTTON, REAR_RIGHT_BUTTON, FRONT_TOP_LEFT_BUTTON, FRONT_TOP_RIGHT_BUTTON,
    FRONT_BOTTOM_LEFT_1_BUTTON, FRONT_BOTTOM_LEFT_2_BUTTON, FRONT_BOTTOM_RIGHT_1_BUTTON, FRONT_BOTTOM_RIGHT_2_BUTTON,
    FRONT_BOTTOM_RIGHT_3_BUTTON, LEFT_SLIDER_UP, LEFT_SLIDER_DOWN, RIGHT_SLIDER_UP, RIGHT_SLIDER_DOWN;

    public enum State { PRESSED, RELEASED }

    public interface Listener {
        void onButtonEvent(ButtonEvent event, State state);
    }
}

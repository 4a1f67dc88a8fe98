/* Stand-in for the drone SDK: actions a gamepad axis can be mapped to. */
package com.renrinix.drone.groundsdk.device.peripheral.gamepad;

public enum AxisMappableAction { CONTROL_ROLL, CONTROL_PITCH, CONTROL_YAW_ROTATION_SPEED, CONTROL_THROTTLE, TILT_CAMERA }

/* Stand-in for the drone SDK: motor error kinds. */
package com.renrinix.drone.groundsdk.device.peripheral.motor;

public enum MotorError { NONE, STALLED, TEMPERATURE, BATTERY_VOLTAGE, LIPO_CELLS, MOSFET, SECURITY_MODE, EMERGENCY_STOP, OTHER }

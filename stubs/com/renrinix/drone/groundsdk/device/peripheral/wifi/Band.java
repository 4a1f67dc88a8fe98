/* Stand-in for the drone SDK: wifi bands. */
package com.renrinix.drone.groundsdk.device.peripheral.wifi;

public enum Band { B_2_4_GHZ, B_5_GHZ }

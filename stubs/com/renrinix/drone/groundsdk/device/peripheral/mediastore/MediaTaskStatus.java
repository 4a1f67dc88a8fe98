/* Stand-in for the drone SDK: older media task status. */
package com.renrinix.drone.groundsdk.device.peripheral.mediastore;

public enum MediaTaskStatus { RUNNING, COMPLETE, ERROR }

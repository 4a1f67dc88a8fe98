/* Stand-in for the drone SDK: why target tracking is unavailable or poor. */
package com.renrinix.drone.groundsdk.device.pilotingitf.tracking;

public enum TrackingIssue {
    DRONE_GPS_INFO_INACCURATE, DRONE_NOT_FLYING, DRONE_TOO_CLOSE_TO_GROUND, DRONE_TOO_CLOSE_TO_TARGET, DRONE_TOO_FAR_FROM_TARGET,
    TARGET_GPS_INFO_INACCURATE, TARGET_BAROMETER_INFO_INACCURATE, TARGET_HORIZONTAL_SPEED_TOO_HIGH, TARGET_VERTICAL_SPEED_TOO_HIGH
}

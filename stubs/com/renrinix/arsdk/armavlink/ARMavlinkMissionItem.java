/* Stand-in for the mission-file library: one mission item (MAVLink command, four parameters, a position). */
package com.renrinix.arsdk.armavlink;

public class ARMavlinkMissionItem {

    static final int MAV_CMD_NAV_WAYPOINT = 16;
    static final int MAV_CMD_NAV_LAND = 21;
    static final int MAV_CMD_NAV_TAKEOFF = 22;
    static final int MAV_CMD_CONDITION_DELAY = 112;
    static final int MAV_CMD_DO_CHANGE_SPEED = 178;
    static final int MAV_CMD_DO_SET_ROI = 201;
    static final int MAV_CMD_IMAGE_START_CAPTURE = 2000;
    static final int MAV_CMD_IMAGE_STOP_CAPTURE = 2001;
    static final int MAV_CMD_VIDEO_START_CAPTURE = 2500;
    static final int MAV_CMD_VIDEO_STOP_CAPTURE = 2501;
    static final int MAV_CMD_PANORAMA_CREATE = 2800;
    static final int MAV_CMD_SET_VIEW_MODE = 50000;

    /** MAV_FRAME_MISSION: a command without a position. */
    static final int MAV_FRAME_MISSION = 2;
    /** MAV_FRAME_GLOBAL_RELATIVE_ALT: latitude, longitude, altitude above take-off. */
    static final int MAV_FRAME_GLOBAL_RELATIVE_ALT = 3;

    private final int mCommand;
    private final int mFrame;
    private final float mParam1;
    private final float mParam2;
    private final float mParam3;
    private final float mParam4;
    private final float mX;
    private final float mY;
    private final float mZ;

    ARMavlinkMissionItem(int command, int frame, float param1, float param2, float param3, float param4,
            float x, float y, float z) {
        mCommand = command;
        mFrame = frame;
        mParam1 = param1;
        mParam2 = param2;
        mParam3 = param3;
        mParam4 = param4;
        mX = x;
        mY = y;
        mZ = z;
    }

    private static ARMavlinkMissionItem command(int command, float param1, float param2, float param3, float param4) {
        return new ARMavlinkMissionItem(command, MAV_FRAME_MISSION, param1, param2, param3, param4, 0f, 0f, 0f);
    }

    private static ARMavlinkMissionItem located(int command, float param1, float param2, float param3, float param4,
            float latitude, float longitude, float altitude) {
        return new ARMavlinkMissionItem(command, MAV_FRAME_GLOBAL_RELATIVE_ALT, param1, param2, param3, param4,
                latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkNavWaypointMissionItem(float latitude, float longitude,
            float altitude, float yaw) {
        return located(MAV_CMD_NAV_WAYPOINT, 0f, 0f, 0f, yaw, latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkLandMissionItem(float latitude, float longitude,
            float altitude, float yaw) {
        return located(MAV_CMD_NAV_LAND, 0f, 0f, 0f, yaw, latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkTakeoffMissionItem(float latitude, float longitude,
            float altitude, float yaw, float pitch) {
        return located(MAV_CMD_NAV_TAKEOFF, pitch, 0f, 0f, yaw, latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkDelay(float seconds) {
        return command(MAV_CMD_CONDITION_DELAY, seconds, 0f, 0f, 0f);
    }

    public static ARMavlinkMissionItem CreateMavlinkChangeSpeedMissionItem(int speedType, float speed, float throttle) {
        return command(MAV_CMD_DO_CHANGE_SPEED, speedType, speed, throttle, 0f);
    }

    public static ARMavlinkMissionItem CreateMavlinkSetViewMode(MAV_VIEW_MODE_TYPE mode, int roiIndex) {
        return command(MAV_CMD_SET_VIEW_MODE, mode.ordinal(), roiIndex, 0f, 0f);
    }

    public static ARMavlinkMissionItem CreateMavlinkSetROI(MAV_ROI mode, int missionIndex, int roiIndex,
            float latitude, float longitude, float altitude) {
        return located(MAV_CMD_DO_SET_ROI, mode.ordinal(), missionIndex, roiIndex, 0f, latitude, longitude, altitude);
    }

    public static ARMavlinkMissionItem CreateMavlinkCreatePanoramaMissionItem(float horizontalAngle,
            float verticalAngle, float horizontalSpeed, float verticalSpeed) {
        return command(MAV_CMD_PANORAMA_CREATE, horizontalAngle, verticalAngle, horizontalSpeed, verticalSpeed);
    }

    public static ARMavlinkMissionItem CreateMavlinkImageStartCaptureMissionItem(float period, float count,
            float resolution) {
        return command(MAV_CMD_IMAGE_START_CAPTURE, period, count, resolution, 0f);
    }

    public static ARMavlinkMissionItem CreateMavlinkImageStopCaptureMissionItem() {
        return command(MAV_CMD_IMAGE_STOP_CAPTURE, 0f, 0f, 0f, 0f);
    }

    public static ARMavlinkMissionItem CreateMavlinkVideoStartCaptureMissionItem(int cameraId, float fps,
            float resolution) {
        return command(MAV_CMD_VIDEO_START_CAPTURE, cameraId, fps, resolution, 0f);
    }

    public static ARMavlinkMissionItem CreateMavlinkVideoStopCaptureMissionItem() {
        return command(MAV_CMD_VIDEO_STOP_CAPTURE, 0f, 0f, 0f, 0f);
    }

    /** The item holds its values itself: there is nothing to fetch. */
    public void updateFromNative() {
    }

    public int getCommand() {
        return mCommand;
    }

    int getFrame() {
        return mFrame;
    }

    public float getParam1() {
        return mParam1;
    }

    public float getParam2() {
        return mParam2;
    }

    public float getParam3() {
        return mParam3;
    }

    public float getParam4() {
        return mParam4;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }
}

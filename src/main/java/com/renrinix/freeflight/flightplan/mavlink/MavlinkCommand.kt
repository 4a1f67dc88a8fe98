/*
 * Maps MAVLink command codes to named constants so mission items from the SDK can be classified by
 * their command. Any code without a constant resolves to Mavlink_Command_UNKNOWN, whose -1 serves
 * as the fallback.
 */
package com.renrinix.freeflight.flightplan.mavlink

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem

/**
 * Mavlink command codes
 */
enum class MavlinkCommand(val commandCode: Int) {

    Mavlink_Command_UNKNOWN(-1),
    MAV_CMD_NAV_WAYPOINT(16),
    MAV_CMD_NAV_LAND(21),
    MAV_CMD_DO_CHANGE_SPEED(178),
    MAV_CMD_NAV_TAKEOFF(22),
    MAV_CMD_DO_SET_ROI(201),
    MAV_CMD_VIDEO_START_CAPTURE(2500),
    MAV_CMD_VIDEO_STOP_CAPTURE(2501),
    MAV_CMD_IMAGE_START_CAPTURE(2000),
    MAV_CMD_IMAGE_STOP_CAPTURE(2001),
    MAV_CMD_PANORAMA_CREATE(2800),
    MAV_CMD_CONDITION_DELAY(112),
    MAV_CMD_SET_VIEW_MODE(50000);

    companion object {

        /**
         * Linear scan over every constant in declaration order, stopping at the first code that
         * matches; for example 21 gives MAV_CMD_NAV_LAND, and 999 matches nothing and gives
         * Mavlink_Command_UNKNOWN.
         */
        fun getCommand(value: Int): MavlinkCommand {
            var command = Mavlink_Command_UNKNOWN
            for (it in values()) {
                if (value == it.commandCode) {
                    command = it
                    break
                }
            }
            return command
        }

        fun getMissionItemCommandType(missionItem: ARMavlinkMissionItem): MavlinkCommand {
            return MavlinkCommand.getCommand(missionItem.command)
        }
    }

}

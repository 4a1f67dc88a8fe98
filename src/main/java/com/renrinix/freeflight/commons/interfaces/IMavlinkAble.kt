/*
 * Contract for converting to and from a MAVLink mission item; creation may return null.
 */
package com.renrinix.freeflight.commons.interfaces

import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem

interface IMavlinkAble {
    fun createMissionItem(): ARMavlinkMissionItem?
    fun initWithMissionItem(missionItem: ARMavlinkMissionItem)
}

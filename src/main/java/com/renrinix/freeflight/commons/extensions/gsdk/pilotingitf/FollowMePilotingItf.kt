/*
 * Adapts follow-me data for the app by filtering its availability issues to sensor inaccuracy
 * problems and by turning its mode setting into the app's piloting mode type.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf

import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue
import com.renrinix.drone.groundsdk.value.EnumSetting
import com.renrinix.freeflight.util.PilotingModeType

/**
 * Keeps only the three inaccuracy issues, in the interface's order, so an empty list does not mean
 * tracking is available.
 */
fun FollowMePilotingItf.trackingAvailabilityReasons(): List<TrackingIssue> {
    val reasons = mutableListOf<TrackingIssue>()
    this.availabilityIssues.forEach { trackingIssue ->
        if (trackingIssue == TrackingIssue.TARGET_GPS_INFO_INACCURATE || trackingIssue == TrackingIssue.DRONE_GPS_INFO_INACCURATE || trackingIssue == TrackingIssue.TARGET_BAROMETER_INFO_INACCURATE) {
            reasons.add(trackingIssue)
        }
    }

    return reasons
}

/**
 * Reads the setting's current value; the when has no else branch, so it must name each Mode value.
 */
fun EnumSetting<FollowMePilotingItf.Mode>.toPilotingModeType() =
    when (this.value) {
        FollowMePilotingItf.Mode.LEASH -> PilotingModeType.FOLLOW_ME_LEASH
        FollowMePilotingItf.Mode.GEOGRAPHIC -> PilotingModeType.FOLLOW_ME_GEOGRAPHIC
        FollowMePilotingItf.Mode.RELATIVE -> PilotingModeType.FOLLOW_ME_RELATIVE
    }

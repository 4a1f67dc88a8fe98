/*
 * Picks the look-at interface's availability issues caused by inaccurate GPS or barometer data,
 * matching the follow-me filter.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf

import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue

/**
 * Any other issue is dropped, so an empty result does not mean tracking is available.
 */
fun LookAtPilotingItf.trackingAvailabilityReasons(): List<TrackingIssue> {
    val reasons = mutableListOf<TrackingIssue>()
    this.availabilityIssues.forEach { trackingIssue ->
        if (trackingIssue == TrackingIssue.TARGET_GPS_INFO_INACCURATE || trackingIssue == TrackingIssue.DRONE_GPS_INFO_INACCURATE || trackingIssue == TrackingIssue.TARGET_BAROMETER_INFO_INACCURATE) {
            reasons.add(trackingIssue)
        }
    }

    return reasons
}

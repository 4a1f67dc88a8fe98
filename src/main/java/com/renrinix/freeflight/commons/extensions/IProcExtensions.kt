/*
 * Maps an image-processing tracking status to the app's tracking state, and renders the status as
 * a one-line debug string.
 */
package com.renrinix.freeflight.commons.extensions

import com.renrinix.freeflight.libiproc.IProc
import com.renrinix.freeflight.piloting.tracker.TrackingState

fun IProc.TrackingStatus.toTargetTrackingStatus(): TrackingState {
    // Only the raw codes 1, 2 and 3 have their own state; every other value maps to INACTIVE.
    return when (state) {
        1 -> TrackingState.PENDING
        2 -> TrackingState.ACTIVE
        3 -> TrackingState.ABANDONED
        else -> TrackingState.INACTIVE
    }
}

fun IProc.TrackingStatus.toStr(): String {
    val sb = StringBuilder()
    sb.append("TrackingStatus : $state")
    sb.append(" (quality=$quality, newTarget=$isNewTarget")
    val x = targetBox.x
    val y = targetBox.y
    val w = targetBox.width
    val h = targetBox.height
    sb.append(" targetBox=[$x,$y,$w,$h]")
    val az = targetDirection.azimuth
    val el = targetDirection.elevation
    sb.append(", targetDirection=[az=$az,el=$el]")
    return sb.toString()
}

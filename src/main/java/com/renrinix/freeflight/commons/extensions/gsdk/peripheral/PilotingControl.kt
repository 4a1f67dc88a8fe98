package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.device.peripheral.PilotingControl

/**
 * Determine if the piloting control is set to CAMERA_OPERATED.
 *
 * @return true if the piloting control is set to Camera behavior.
 */
fun PilotingControl?.isSetToCameraOperated() : Boolean {
    // A null control or behavior setting yields false.
    return this?.behavior()?.value == PilotingControl.Behavior.CAMERA_OPERATED
}

/**
 * Determine if the CAMERA_OPERATED behavior is available.
 *
 * @return true if CAMERA_OPERATED is among the available behaviors.
 */
fun PilotingControl?.isCameraOperatedAvailable() : Boolean {
    // False when the control or its behavior setting is absent.
    return this?.behavior()?.availableValues?.contains(PilotingControl.Behavior.CAMERA_OPERATED) ?: false
}

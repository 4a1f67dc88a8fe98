/*
 * Adapts GroundSdk device, firmware, camera and piloting types into values the app shows or tests
 * against, mostly through receivers that may be null. Each function reads the receiver's state at
 * the moment of the call and keeps nothing between calls. Connection, flying and calibration
 * checks treat a missing object, state or peripheral as false. getCurrentActivePilotingItf picks
 * the active piloting interface by going through a fixed priority order, and the animation helpers
 * match the drone's available animations against the app's animation types.
 */
package com.renrinix.freeflight.commons.extensions

import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrated
import android.content.Context

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.drone.groundsdk.device.peripheral.motor.MotorError
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion
import com.renrinix.drone.groundsdk.facility.firmware.UpdateInfo
import com.renrinix.freeflight.R
import com.renrinix.freeflight.libiproc.IProc
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.util.DroneAnimationType
import com.renrinix.freeflight.util.VideoSettingsStyleMode

/**
 * Joins the three fields with dots; for example, major 1, minor 6 and patchLevel 3 give "1.6.3".
 */
fun FirmwareVersion.getStr(): String {
    return "${major}.${minor}.${patchLevel}"
}

/**
 * Four errors get their own text, and the else branch gives any other enum value the generic
 * motor_error_other string.
 */
fun MotorError.getStr(context: Context): String {
    return when (this) {
        MotorError.NONE -> context.getString(R.string.motor_error_none)
        MotorError.EMERGENCY_STOP -> context.getString(R.string.motor_error_emergency_stop)
        MotorError.SECURITY_MODE -> context.getString(R.string.motor_error_propeller_safety_cutout_triggered)
        MotorError.STALLED -> context.getString(R.string.motor_error_stalled)
        else -> context.getString(R.string.motor_error_other)
    }
}

/**
 * A null receiver or a null connectionState gives false, and only CONNECTED counts; every other
 * state is false.
 */
fun DeviceState?.isConnected() =
    this != null &&
            connectionState != null &&
            connectionState == DeviceState.ConnectionState.CONNECTED

/**
 * A null remote or a null state gives false, so isNotConnected below is true for null.
 */
fun RemoteControl?.isConnected(): Boolean = this?.state?.isConnected() ?: false
fun RemoteControl?.isNotConnected(): Boolean = !isConnected()

fun Drone?.isConnected(): Boolean = this?.state?.isConnected() ?: false
/**
 * This is false when the drone is null or has no FlyingIndicators instrument, and it is true only
 * for the FLYING state.
 */
fun Drone?.isFlying(): Boolean = this?.getInstrument(FlyingIndicators::class.java)?.state == FlyingIndicators.State.FLYING

/**
 * This is true only when the magnetometer peripheral exists and reports calibrated, so a drone
 * without that peripheral counts as not calibrated.
 */
fun Drone.isCalibrated() = getPeripheral(MagnetometerWith3StepCalibration::class.java)?.isCalibrated == true
fun Drone.isNotCalibrated() = !isCalibrated()

/**
 * substringBefore keeps only the text before the first underscore, and every other model returns
 * its enum name unchanged.
 */
fun Drone.Model.getName(): String {
    // ANAFI_4K is shown without its suffix, i.e. "ANAFI"
    return if (this == Drone.Model.ANAFI_4K) name.substringBefore('_') else name
}

/**
 * A null receiver falls into else and gives false; a download already in progress still counts as
 * downloadable.
 */
fun UpdateInfo.State?.isDownloadable(): Boolean = when (this) {
    UpdateInfo.State.DOWNLOADING, UpdateInfo.State.NOT_DOWNLOADED -> true
    else -> false
}

/**
 * Returns the first interface whose state is ACTIVE. An interface the drone lacks is skipped, and
 * null comes back when none is active; if follow-me and manual are both ACTIVE, follow-me wins.
 */
fun Drone.getCurrentActivePilotingItf(): PilotingItf? {
    // returnHomePilotingItf has a priority (over other drone-decision piloting itf)
    val returnHomePilotingItf = getPilotingItf(ReturnHomePilotingItf::class.java)
    if (returnHomePilotingItf != null && returnHomePilotingItf.state == Activable.State.ACTIVE) {
        return returnHomePilotingItf
    }
    // dronie has priority over follow-me and flight-plan
    val lookAtPilotingItf = getPilotingItf(LookAtPilotingItf::class.java)
    if (lookAtPilotingItf != null && lookAtPilotingItf.state == Activable.State.ACTIVE) {
        return lookAtPilotingItf
    }
    // follow-me has priority over flight-plan
    val followMePilotingItf = getPilotingItf(FollowMePilotingItf::class.java)
    if (followMePilotingItf != null && followMePilotingItf.state == Activable.State.ACTIVE) {
        return followMePilotingItf
    }
    val flightPlanPilotingItf = getPilotingItf(FlightPlanPilotingItf::class.java)
    if (flightPlanPilotingItf != null && flightPlanPilotingItf.state == Activable.State.ACTIVE) {
        return flightPlanPilotingItf
    }
    val guidedPilotingItf = getPilotingItf(GuidedPilotingItf::class.java)
    if (guidedPilotingItf != null && guidedPilotingItf.state == Activable.State.ACTIVE) {
        return guidedPilotingItf
    }
    val pointOfInterestPilotingItf = getPilotingItf(PointOfInterestPilotingItf::class.java)
    if (pointOfInterestPilotingItf != null && pointOfInterestPilotingItf.state == Activable.State.ACTIVE) {
        return pointOfInterestPilotingItf
    }
    val manualCopterPilotingItf = getPilotingItf(ManualCopterPilotingItf::class.java)
    return if (manualCopterPilotingItf != null && manualCopterPilotingItf.state == Activable.State.ACTIVE) {
        manualCopterPilotingItf
    } else {
        null
    }
}

/**
 * Each call returns the result of activate(), or null when the drone has no such interface.
 */
fun Drone.activateManualCopterPilotingItf() = getPilotingItf(ManualCopterPilotingItf::class.java)?.activate()
fun Drone.activateDroniePilotingItf() = getPilotingItf(LookAtPilotingItf::class.java)?.activate()
fun Drone.activateFollowMePilotingItf() = getPilotingItf(FollowMePilotingItf::class.java)?.activate()

/**
 * Cinema mode is judged only by the resolution being DCI 4K.
 */
fun CameraRecording.Setting.isCinemaModeEnabled() = resolution() == CameraRecording.Resolution.RES_DCI_4K
fun CameraRecording.Setting.isCinemaModeSupported(): Boolean {
    // Looks only at the STANDARD recording mode, whatever the current mode is.
    return supportedResolutionsFor(CameraRecording.Mode.STANDARD).any { it == CameraRecording.Resolution.RES_DCI_4K }
}

/**
 * Keeps only the three GPS or barometer issues, in their original order; the result is empty when
 * none are present.
 */
fun LookAtPilotingItf.trackingAvailabilityReasons(): List<TrackingIssue> {
    return availabilityIssues.filter {
        it == TrackingIssue.TARGET_GPS_INFO_INACCURATE
                || it == TrackingIssue.DRONE_GPS_INFO_INACCURATE
                || it == TrackingIssue.TARGET_BAROMETER_INFO_INACCURATE
    }
}

/**
 * This uses the same filter as the LookAt version, so the two must change together.
 */
fun FollowMePilotingItf.trackingAvailabilityReasons(): List<TrackingIssue> {
    return availabilityIssues.filter {
        it == TrackingIssue.TARGET_GPS_INFO_INACCURATE
                || it == TrackingIssue.DRONE_GPS_INFO_INACCURATE
                || it == TrackingIssue.TARGET_BAROMETER_INFO_INACCURATE
    }
}

/**
 * Gives -1 when no animation is running.
 */
fun AnimationItf.animationProgress() = currentAnimation?.progress ?: -1
/**
 * Needs both the ANIMATING status and a progress of zero or more, so a missing animation (progress
 * -1) is never counted.
 */
fun AnimationItf.isAnimating() = currentAnimation?.status == Animation.Status.ANIMATING && animationProgress() >= 0

fun AnimationItf.getCurrentAnimationsAndMatches(drone: Drone?, currentModeAnimations: Set<DroneAnimationType>): Set<DroneAnimation> {
    val matchingAnimationList = LinkedHashSet<DroneAnimation>()
    availableAnimations.forEach { droneAvailableAnimation ->
        currentModeAnimations.forEach {
            // Compares each available animation with the app animation for every mode type; types
            // that have no DroneAnimation give null and are skipped.
            if (droneAvailableAnimation == DroneAnimation.getAnimationOfType(it)?.animationType) {
                DroneAnimation.getAnimationOfType(it)?.let { matchingAnimationList.add(it) }
            }
        }
    }
    // The LinkedHashSet drops duplicates and keeps the order of availableAnimations, then of
    // currentModeAnimations.
    return matchingAnimationList
}

// videoSettings

fun CameraStyle.Style.toVideoSettingsStyleMode() = when (this) {
    // There is no else branch, so every Style value must be listed for this expression to compile.
    CameraStyle.Style.STANDARD -> VideoSettingsStyleMode.NATURAL
    CameraStyle.Style.PLOG -> VideoSettingsStyleMode.P_LOG
    CameraStyle.Style.INTENSE -> VideoSettingsStyleMode.INTENSE
    CameraStyle.Style.PASTEL -> VideoSettingsStyleMode.PASTEL
}

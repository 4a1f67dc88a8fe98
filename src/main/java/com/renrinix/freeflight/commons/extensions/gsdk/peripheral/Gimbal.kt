/*
 * Helpers that read gimbal errors and per-axis values, returning null rather than querying an axis
 * the gimbal does not list as supported. The dynamic horizon pair works through roll stabilization
 * with its meaning inverted.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.value.BooleanSetting
import com.renrinix.drone.groundsdk.value.DoubleSetting

fun Gimbal?.hasCriticalError(): Boolean {
    return this?.currentErrors()?.contains(Gimbal.Error.CRITICAL) ?: false
}

/**
 * A critical error suppresses the warning, so at most one of the two checks is true; overload,
 * calibration or communication errors count as warnings.
 */
fun Gimbal?.hasWarningError(): Boolean {
    return !hasCriticalError() && this?.currentErrors()?.any { it == Gimbal.Error.OVERLOAD || it == Gimbal.Error.CALIBRATION || it == Gimbal.Error.COMMUNICATION } ?: false
}

val Gimbal.Axis.isYaw: Boolean
    get() = this == Gimbal.Axis.YAW

val Gimbal.Axis.isPitch: Boolean
    get() = this == Gimbal.Axis.PITCH

fun Gimbal.getSupportedAttitude(axis: Gimbal.Axis, frame: Gimbal.FrameOfReference): Double? {
    return if (supportedAxes.contains(axis)) getAttitude(axis, frame) else null
}

fun Gimbal.getSupportedAttitude(axis: Gimbal.Axis): Double? {
    return if (supportedAxes.contains(axis)) getAttitude(axis) else null
}

fun Gimbal.getSupportedMaxSpeed(axis: Gimbal.Axis): DoubleSetting? {
    return if (supportedAxes.contains(axis)) getMaxSpeed(axis) else null
}

fun Gimbal.getSupportedStabilization(axis: Gimbal.Axis): BooleanSetting? {
    return if (supportedAxes.contains(axis)) getStabilization(axis) else null
}

fun Gimbal.isDynamicHorizonEnabled(): Boolean? {
    return getSupportedStabilization(Gimbal.Axis.ROLL)?.let { !it.isEnabled }//inversed dynamic horizon is stabilization (off) & no dynamic horizon is stabilization (on)
}

fun Gimbal.setDynamicHorizon(isDynamic: Boolean) {
    // The request is dropped without notice while the roll setting is updating or when roll is not
    // a supported axis.
    getSupportedStabilization(Gimbal.Axis.ROLL)?.takeIf { !it.isUpdating }?.setEnabled(!isDynamic)//inversed dynamic horizon is stabilization (off) & no dynamic horizon is stabilization (on)
}

/*
 * Each property compares the calibration state with one value, so a null magnetometer makes all
 * three false and at most one is true at a time.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer

val Magnetometer?.isCalibrated: Boolean
    get() = this?.calibrationState() == Magnetometer.MagnetometerCalibrationState.CALIBRATED

val Magnetometer?.isCalibrationRequired: Boolean
    get() = this?.calibrationState() == Magnetometer.MagnetometerCalibrationState.REQUIRED

val Magnetometer?.isCalibrationRecommended: Boolean
    get() = this?.calibrationState() == Magnetometer.MagnetometerCalibrationState.RECOMMENDED

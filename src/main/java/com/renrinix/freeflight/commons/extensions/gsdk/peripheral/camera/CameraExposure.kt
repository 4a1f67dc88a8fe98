/*
 * Extensions that read camera exposure settings for display. Two predicates on a nullable exposure
 * mode report whether shutter speed or ISO is chosen automatically, and two exhaustive mappings
 * turn shutter-speed and ISO constants into label strings. The functions share no state and can be
 * called in any order.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure

/**
 * True for the three automatic modes and for MANUAL_ISO_SENSITIVITY, where only ISO is set by
 * hand. A null mode, MANUAL_SHUTTER_SPEED or any other mode falls to else and gives false.
 */
fun CameraExposure.Mode?.isShutterSpeedAutomatic(): Boolean {
    return when (this) {
        CameraExposure.Mode.AUTOMATIC,
        CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY,
        CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED,
        CameraExposure.Mode.MANUAL_ISO_SENSITIVITY -> true
        else -> false
    }
}

/**
 * Mirror of the shutter check: MANUAL_SHUTTER_SPEED fixes only the shutter, so ISO counts as
 * automatic here, while MANUAL_ISO_SENSITIVITY and null give false.
 */
fun CameraExposure.Mode?.isIsoSensitivityAutomatic(): Boolean {
    return when (this) {
        CameraExposure.Mode.AUTOMATIC,
        CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY,
        CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED,
        CameraExposure.Mode.MANUAL_SHUTTER_SPEED -> true
        else -> false
    }
}


/**
 * Labels are exposure times in seconds written as fractions, from 1/10000 up to a full second.
 * With no else branch, any added constant must be mapped here before this compiles.
 */
fun CameraExposure.ShutterSpeed.toStr(): String {
    return when (this) {
        CameraExposure.ShutterSpeed.ONE_OVER_10000 -> "1/10000"
        CameraExposure.ShutterSpeed.ONE_OVER_8000 -> "1/8000"
        CameraExposure.ShutterSpeed.ONE_OVER_6400 -> "1/6400"
        CameraExposure.ShutterSpeed.ONE_OVER_5000 -> "1/5000"
        CameraExposure.ShutterSpeed.ONE_OVER_4000 -> "1/4000"
        CameraExposure.ShutterSpeed.ONE_OVER_3200 -> "1/3200"
        CameraExposure.ShutterSpeed.ONE_OVER_2500 -> "1/2500"
        CameraExposure.ShutterSpeed.ONE_OVER_2000 -> "1/2000"
        CameraExposure.ShutterSpeed.ONE_OVER_1600 -> "1/1600"
        CameraExposure.ShutterSpeed.ONE_OVER_1250 -> "1/1250"
        CameraExposure.ShutterSpeed.ONE_OVER_1000 -> "1/1000"
        CameraExposure.ShutterSpeed.ONE_OVER_800 -> "1/800"
        CameraExposure.ShutterSpeed.ONE_OVER_640 -> "1/640"
        CameraExposure.ShutterSpeed.ONE_OVER_500 -> "1/500"
        CameraExposure.ShutterSpeed.ONE_OVER_400 -> "1/400"
        CameraExposure.ShutterSpeed.ONE_OVER_320 -> "1/320"
        CameraExposure.ShutterSpeed.ONE_OVER_240 -> "1/240"
        CameraExposure.ShutterSpeed.ONE_OVER_200 -> "1/200"
        CameraExposure.ShutterSpeed.ONE_OVER_160 -> "1/160"
        CameraExposure.ShutterSpeed.ONE_OVER_120 -> "1/120"
        CameraExposure.ShutterSpeed.ONE_OVER_100 -> "1/100"
        CameraExposure.ShutterSpeed.ONE_OVER_80 -> "1/80"
        CameraExposure.ShutterSpeed.ONE_OVER_60 -> "1/60"
        CameraExposure.ShutterSpeed.ONE_OVER_50 -> "1/50"
        CameraExposure.ShutterSpeed.ONE_OVER_40 -> "1/40"
        CameraExposure.ShutterSpeed.ONE_OVER_30 -> "1/30"
        CameraExposure.ShutterSpeed.ONE_OVER_25 -> "1/25"
        CameraExposure.ShutterSpeed.ONE_OVER_15 -> "1/15"
        CameraExposure.ShutterSpeed.ONE_OVER_10 -> "1/10"
        CameraExposure.ShutterSpeed.ONE_OVER_8 -> "1/8"
        CameraExposure.ShutterSpeed.ONE_OVER_6 -> "1/6"
        CameraExposure.ShutterSpeed.ONE_OVER_4 -> "1/4"
        CameraExposure.ShutterSpeed.ONE_OVER_3 -> "1/3"
        CameraExposure.ShutterSpeed.ONE_OVER_2 -> "1/2"
        // The one fractional denominator is kept as written, giving 1/1.5 rather than a decimal.
        CameraExposure.ShutterSpeed.ONE_OVER_1_5 -> "1/1.5"
        // A whole second is shown as a bare 1 without the 1/ prefix.
        CameraExposure.ShutterSpeed.ONE -> "1"
    }
}

/**
 * ISO labels are the bare number with no prefix, so ISO_1200 becomes 1200; this mapping is
 * exhaustive like the shutter one.
 */
fun CameraExposure.IsoSensitivity.toStr(): String {
    return when (this) {
        CameraExposure.IsoSensitivity.ISO_50 -> "50"
        CameraExposure.IsoSensitivity.ISO_64 -> "64"
        CameraExposure.IsoSensitivity.ISO_80 -> "80"
        CameraExposure.IsoSensitivity.ISO_100 -> "100"
        CameraExposure.IsoSensitivity.ISO_125 -> "125"
        CameraExposure.IsoSensitivity.ISO_160 -> "160"
        CameraExposure.IsoSensitivity.ISO_200 -> "200"
        CameraExposure.IsoSensitivity.ISO_250 -> "250"
        CameraExposure.IsoSensitivity.ISO_320 -> "320"
        CameraExposure.IsoSensitivity.ISO_400 -> "400"
        CameraExposure.IsoSensitivity.ISO_500 -> "500"
        CameraExposure.IsoSensitivity.ISO_640 -> "640"
        CameraExposure.IsoSensitivity.ISO_800 -> "800"
        CameraExposure.IsoSensitivity.ISO_1200 -> "1200"
        CameraExposure.IsoSensitivity.ISO_1600 -> "1600"
        CameraExposure.IsoSensitivity.ISO_2500 -> "2500"
        CameraExposure.IsoSensitivity.ISO_3200 -> "3200"
    }
}

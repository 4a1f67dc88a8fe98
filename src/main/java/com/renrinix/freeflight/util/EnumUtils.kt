/*
 * Turns camera setting enum values from the ground SDK into short display labels and drawable
 * resource IDs for the UI. Each function is an exhaustive when over one enum, so adding a constant
 * to any of these enums stops the matching function from compiling until a branch is added. The
 * functions share no state and can be called in any order. fileFormatToString joins the
 * file-format label and the photo-format label into one string.
 */
package com.renrinix.freeflight.util

import android.support.annotation.DrawableRes
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.freeflight.R

/**
 * Gives the exposure time as a fraction of a second, e.g. ONE_OVER_250 would need its own branch,
 * while ONE_OVER_1_5 yields "1/1.5" and ONE yields plain "1" with no fraction.
 */
fun CameraExposure.ShutterSpeed.toStr() = when (this) {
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
    CameraExposure.ShutterSpeed.ONE_OVER_1_5 -> "1/1.5"
    CameraExposure.ShutterSpeed.ONE -> "1"
}

/**
 * The label is the bare number with no "ISO" prefix, e.g. ISO_1200 gives "1200", so callers add
 * any unit text themselves.
 */
fun CameraExposure.IsoSensitivity.toStr() = when (this) {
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

/**
 * Each label carries an explicit sign and one decimal digit, with third-stop values rounded to
 * tenths: EV_MINUS_2_67 gives "-2.7", EV_0_33 gives "+0.3", and EV_0 gives "+0.0" rather than "0".
 */
fun CameraEvCompensation.toStr() = when (this) {
    CameraEvCompensation.EV_MINUS_3 -> "-3.0"
    CameraEvCompensation.EV_MINUS_2_67 -> "-2.7"
    CameraEvCompensation.EV_MINUS_2_33 -> "-2.3"
    CameraEvCompensation.EV_MINUS_2 -> "-2.0"
    CameraEvCompensation.EV_MINUS_1_67 -> "-1.7"
    CameraEvCompensation.EV_MINUS_1_33 -> "-1.3"
    CameraEvCompensation.EV_MINUS_1 -> "-1.0"
    CameraEvCompensation.EV_MINUS_0_67 -> "-0.7"
    CameraEvCompensation.EV_MINUS_0_33 -> "-0.3"
    CameraEvCompensation.EV_0 -> "+0.0"
    CameraEvCompensation.EV_0_33 -> "+0.3"
    CameraEvCompensation.EV_0_67 -> "+0.7"
    CameraEvCompensation.EV_1 -> "+1.0"
    CameraEvCompensation.EV_1_33 -> "+1.3"
    CameraEvCompensation.EV_1_67 -> "+1.7"
    CameraEvCompensation.EV_2 -> "+2.0"
    CameraEvCompensation.EV_2_33 -> "+2.3"
    CameraEvCompensation.EV_2_67 -> "+2.7"
    CameraEvCompensation.EV_3 -> "+3.0"
}

/**
 * RES_UHD_4K and RES_DCI_4K both give "4K", so this label alone cannot tell them apart; toSizeStr
 * gives them distinct pixel sizes.
 */
fun CameraRecording.Resolution.toStr() = when (this) {
    CameraRecording.Resolution.RES_480P -> "480p"
    CameraRecording.Resolution.RES_720P -> "720p"
    CameraRecording.Resolution.RES_1080P -> "1080p"
    CameraRecording.Resolution.RES_2_7K -> "2.7K"
    CameraRecording.Resolution.RES_UHD_4K -> "4K"
    CameraRecording.Resolution.RES_DCI_4K -> "4K"
}

/**
 * Width and height are joined with the multiplication sign × rather than the letter x, e.g.
 * RES_DCI_4K gives "4096×2160" and RES_UHD_4K gives "3840×2160".
 */
fun CameraRecording.Resolution.toSizeStr() = when (this) {
    CameraRecording.Resolution.RES_480P -> "856×480"
    CameraRecording.Resolution.RES_720P -> "1280×720"
    CameraRecording.Resolution.RES_1080P -> "1920×1080"
    CameraRecording.Resolution.RES_2_7K -> "2704×1520"
    CameraRecording.Resolution.RES_UHD_4K -> "3840×2160"
    CameraRecording.Resolution.RES_DCI_4K -> "4096×2160"
}

/**
 * The frame rate is the bare number with no "fps" suffix, e.g. FPS_120 gives "120".
 */
fun CameraRecording.Framerate.toStr() = when (this) {
    CameraRecording.Framerate.FPS_24 -> "24"
    CameraRecording.Framerate.FPS_25 -> "25"
    CameraRecording.Framerate.FPS_30 -> "30"
    CameraRecording.Framerate.FPS_48 -> "48"
    CameraRecording.Framerate.FPS_50 -> "50"
    CameraRecording.Framerate.FPS_60 -> "60"
    CameraRecording.Framerate.FPS_96 -> "96"
    CameraRecording.Framerate.FPS_100 -> "100"
    CameraRecording.Framerate.FPS_120 -> "120"
}

/**
 * FULL_FRAME is labelled "WIDE" and RECTILINEAR is shortened to "RECT", so the labels do not
 * follow the constant names.
 */
fun CameraPhoto.Format.toStr() = when (this) {
    CameraPhoto.Format.RECTILINEAR -> "RECT"
    CameraPhoto.Format.LARGE -> "LARGE"
    CameraPhoto.Format.FULL_FRAME -> "WIDE"
}

fun CameraPhoto.FileFormat.toStr() = when (this) {
    CameraPhoto.FileFormat.JPEG -> "JPEG"
    CameraPhoto.FileFormat.DNG -> "DNG"
    CameraPhoto.FileFormat.DNG_AND_JPEG -> "DNG+JPEG"
}

/**
 * For DNG_AND_JPEG the photo format is left out, giving just "DNG+JPEG"; any other file format
 * gets the photo-format label after a space, e.g. JPEG with FULL_FRAME gives "JPEG WIDE".
 */
fun fileFormatToString(fileFormat: CameraPhoto.FileFormat, format: CameraPhoto.Format): String =
        if (fileFormat == CameraPhoto.FileFormat.DNG_AND_JPEG) {
            fileFormat.toStr()
        } else {
            "${fileFormat.toStr()} ${format.toStr()}"
        }

@DrawableRes
fun CameraPhoto.Format.toIconRes(): Int = when (this) {
    CameraPhoto.Format.RECTILINEAR -> R.drawable.video_settings_rect_selector
    CameraPhoto.Format.LARGE, CameraPhoto.Format.FULL_FRAME -> R.drawable.video_settings_wide_selector
}

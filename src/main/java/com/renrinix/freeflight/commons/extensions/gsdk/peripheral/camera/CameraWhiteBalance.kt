/*
 * Maps ground SDK white-balance values to display data: a colour temperature becomes its Kelvin
 * number as text, and a white-balance mode becomes an Android string resource id and a drawable
 * resource id. The three functions are independent extensions with no shared state, so they can be
 * called in any order. The two mode mappings cover the same seven modes, and each sends any other
 * mode through an else branch instead of failing.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance
import com.renrinix.freeflight.R

/**
 * Returns the number from the constant name as plain digits, with no unit and no grouping; for
 * example K_4250 yields "4250" and K_15000 yields "15000", so the text is four or five characters
 * long.
 */
fun CameraWhiteBalance.Temperature.toStr(): String {
    // This when has no else branch, so it must name every constant of the enum; a temperature
    // added to the enum stops this file from compiling until it gets its own line here.
    return when (this) {
        // The cases step by 250 K from 1500 to 15000, and each string repeats the number in its
        // constant's name.
        CameraWhiteBalance.Temperature.K_1500 -> "1500"
        CameraWhiteBalance.Temperature.K_1750 -> "1750"
        CameraWhiteBalance.Temperature.K_2000 -> "2000"
        CameraWhiteBalance.Temperature.K_2250 -> "2250"
        CameraWhiteBalance.Temperature.K_2500 -> "2500"
        CameraWhiteBalance.Temperature.K_2750 -> "2750"
        CameraWhiteBalance.Temperature.K_3000 -> "3000"
        CameraWhiteBalance.Temperature.K_3250 -> "3250"
        CameraWhiteBalance.Temperature.K_3500 -> "3500"
        CameraWhiteBalance.Temperature.K_3750 -> "3750"
        CameraWhiteBalance.Temperature.K_4000 -> "4000"
        CameraWhiteBalance.Temperature.K_4250 -> "4250"
        CameraWhiteBalance.Temperature.K_4500 -> "4500"
        CameraWhiteBalance.Temperature.K_4750 -> "4750"
        CameraWhiteBalance.Temperature.K_5000 -> "5000"
        CameraWhiteBalance.Temperature.K_5250 -> "5250"
        CameraWhiteBalance.Temperature.K_5500 -> "5500"
        CameraWhiteBalance.Temperature.K_5750 -> "5750"
        CameraWhiteBalance.Temperature.K_6000 -> "6000"
        CameraWhiteBalance.Temperature.K_6250 -> "6250"
        CameraWhiteBalance.Temperature.K_6500 -> "6500"
        CameraWhiteBalance.Temperature.K_6750 -> "6750"
        CameraWhiteBalance.Temperature.K_7000 -> "7000"
        CameraWhiteBalance.Temperature.K_7250 -> "7250"
        CameraWhiteBalance.Temperature.K_7500 -> "7500"
        CameraWhiteBalance.Temperature.K_7750 -> "7750"
        CameraWhiteBalance.Temperature.K_8000 -> "8000"
        CameraWhiteBalance.Temperature.K_8250 -> "8250"
        CameraWhiteBalance.Temperature.K_8500 -> "8500"
        CameraWhiteBalance.Temperature.K_8750 -> "8750"
        CameraWhiteBalance.Temperature.K_9000 -> "9000"
        CameraWhiteBalance.Temperature.K_9250 -> "9250"
        CameraWhiteBalance.Temperature.K_9500 -> "9500"
        CameraWhiteBalance.Temperature.K_9750 -> "9750"
        CameraWhiteBalance.Temperature.K_10000 -> "10000"
        CameraWhiteBalance.Temperature.K_10250 -> "10250"
        CameraWhiteBalance.Temperature.K_10500 -> "10500"
        CameraWhiteBalance.Temperature.K_10750 -> "10750"
        CameraWhiteBalance.Temperature.K_11000 -> "11000"
        CameraWhiteBalance.Temperature.K_11250 -> "11250"
        CameraWhiteBalance.Temperature.K_11500 -> "11500"
        CameraWhiteBalance.Temperature.K_11750 -> "11750"
        CameraWhiteBalance.Temperature.K_12000 -> "12000"
        CameraWhiteBalance.Temperature.K_12250 -> "12250"
        CameraWhiteBalance.Temperature.K_12500 -> "12500"
        CameraWhiteBalance.Temperature.K_12750 -> "12750"
        CameraWhiteBalance.Temperature.K_13000 -> "13000"
        CameraWhiteBalance.Temperature.K_13250 -> "13250"
        CameraWhiteBalance.Temperature.K_13500 -> "13500"
        CameraWhiteBalance.Temperature.K_13750 -> "13750"
        CameraWhiteBalance.Temperature.K_14000 -> "14000"
        CameraWhiteBalance.Temperature.K_14250 -> "14250"
        CameraWhiteBalance.Temperature.K_14500 -> "14500"
        CameraWhiteBalance.Temperature.K_14750 -> "14750"
        CameraWhiteBalance.Temperature.K_15000 -> "15000"
    }
}

/**
 * The inferred return type is the Int id of a label string, not the text, so callers still resolve
 * it through a Context or Resources; any mode not listed below maps to common_empty.
 */
fun CameraWhiteBalance.Mode.getStringRes() = when (this) {
    CameraWhiteBalance.Mode.AUTOMATIC -> R.string.piloting_video_settings_wb_auto
    CameraWhiteBalance.Mode.INCANDESCENT -> R.string.piloting_video_settings_wb_incandescent
    CameraWhiteBalance.Mode.FLUORESCENT -> R.string.piloting_video_settings_wb_fluo
    CameraWhiteBalance.Mode.SUNNY -> R.string.piloting_video_settings_wb_sunny
    CameraWhiteBalance.Mode.CLOUDY -> R.string.piloting_video_settings_wb_cloudy
    CameraWhiteBalance.Mode.SHADED -> R.string.piloting_video_settings_wb_shaded
    CameraWhiteBalance.Mode.CUSTOM -> R.string.piloting_video_settings_wb_custom
    else -> R.string.common_empty
}

/**
 * Returns the Int id of the mode's icon; any mode not listed gives 0, which Android uses as the
 * null resource id, so a caller should check for 0 before loading an image from it.
 */
fun CameraWhiteBalance.Mode.getDrawableRes() = when (this) {
    CameraWhiteBalance.Mode.AUTOMATIC -> R.drawable.video_settings_auto
    CameraWhiteBalance.Mode.INCANDESCENT -> R.drawable.video_settings_wb_incandescent
    CameraWhiteBalance.Mode.FLUORESCENT -> R.drawable.video_settings_wb_fluo
    CameraWhiteBalance.Mode.SUNNY -> R.drawable.video_settings_wb_sunny
    CameraWhiteBalance.Mode.CLOUDY -> R.drawable.video_settings_wb_cloudy
    CameraWhiteBalance.Mode.SHADED -> R.drawable.video_settings_wb_shaded
    CameraWhiteBalance.Mode.CUSTOM -> R.drawable.video_settings_wb_custom
    else -> 0
}

/*
 * Extension helpers that translate ground SDK photo settings to and from the app's PhotoMode,
 * apply mode and variant changes, and turn photo formats into short labels. photoMode() is the
 * reading side: it derives the app mode from the SDK mode, the camera type and saved preferences.
 * isLapseMode and switchPhotoMode both build on it. Changes sent to the drone are skipped while
 * the setting isUpdating. For the main camera, the chosen mode is saved in CameraSettingsPrefs,
 * which photoMode reads back to recognise custom single modes.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import android.content.Context
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode.PhotoMode
import com.renrinix.freeflight.util.CameraMode.PhotoModeVariant
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.PanoramaMode

/**
 * A null setting gives false; lapse covers GPS lapse and both timelapse variants.
 */
fun CameraPhoto.Setting?.isLapseMode(context: Context, camera: Camera?): Boolean =
    this?.let { settings ->
        arrayOf(PhotoMode.GPSLAPSE, PhotoMode.TIMELAPSE, PhotoMode.TIMELAPSE_THERMAL)
            .contains(settings.photoMode(context, camera))
    } ?: false

fun CameraPhoto.Setting.switchPhotoMode(context: Context, camera: Camera?, photoMode: PhotoMode) {
    // Null when an update is already in flight or the mode is already current; then nothing is
    // sent to the drone.
    val newPhotoMode = photoMode.takeUnless { isUpdating }
        ?.takeIf { photoMode != photoMode(context, camera) }

    if (newPhotoMode != null) {
        // Any pending countdown is cancelled before the mode changes.
        CountDownHandler.cancelCountDown(1)
        setMode(photoMode.toCameraPhotoMode())
    }

    // Runs even when setMode was skipped, so the preference follows the user's choice; the thermal
    // camera never stores it, matching photoMode, which ignores prefs for it.
    if (camera is MainCamera) {
        CameraSettingsPrefs(context).photoMode = photoMode
    }
}

fun CameraPhoto.Setting.switchPhotoModeVariant(context: Context, variant: PhotoModeVariant) {
    // variant.data is cast according to the mode, so data of another type throws
    // ClassCastException. Timer and panorama values only go to preferences, with no isUpdating
    // check.
    when (variant.mode) {
        PhotoMode.BURST ->
            if (!isUpdating) {
                // Burst ignores variant.data and always uses 4 shots over 1 s.
                setBurstValue(CameraPhoto.BurstValue.BURST_4_OVER_1S)
            }
        PhotoMode.BRACKETING ->
            if (!isUpdating && bracketingValue() != variant.data as CameraPhoto.BracketingValue) {
                setBracketingValue(variant.data as CameraPhoto.BracketingValue)
            }
        PhotoMode.TIMER -> CameraSettingsPrefs(context).photoTimerValue = variant.data as Int
        PhotoMode.PANORAMA ->
            CameraSettingsPrefs(context).panoramaMode = variant.data as PanoramaMode
        PhotoMode.GPSLAPSE ->
            if (!isUpdating && gpslapseInterval() != variant.data as Double) {
                setGpslapseInterval((variant.data as Number).toDouble())
            }
        PhotoMode.TIMELAPSE, PhotoMode.TIMELAPSE_THERMAL ->
            if (!isUpdating && timelapseInterval() != variant.data as Double) {
                setTimelapseInterval((variant.data as Number).toDouble())
            }
        else -> Unit
    }
}

fun CameraPhoto.Format.toStr(): String =
    when (this) {
        CameraPhoto.Format.RECTILINEAR -> "RECT"
        CameraPhoto.Format.LARGE -> "LARGE"
        CameraPhoto.Format.FULL_FRAME -> "WIDE"
    }

fun CameraPhoto.FileFormat.toStr(): String =
    when (this) {
        CameraPhoto.FileFormat.JPEG -> "JPEG"
        CameraPhoto.FileFormat.DNG -> "DNG"
        CameraPhoto.FileFormat.DNG_AND_JPEG -> "DNG+JPEG"
    }

val CameraPhoto.FileFormat?.isDngFormat: Boolean
    get() = this == CameraPhoto.FileFormat.DNG || this == CameraPhoto.FileFormat.DNG_AND_JPEG

/**
 * For example, SDK SINGLE on the main camera with a saved custom single mode returns that saved
 * mode; unlisted SDK modes fall back to SINGLE.
 */
fun CameraPhoto.Setting.photoMode(context: Context, camera: Camera?): PhotoMode =
    when {
        mode() == CameraPhoto.Mode.BURST -> PhotoMode.BURST
        mode() == CameraPhoto.Mode.BRACKETING -> PhotoMode.BRACKETING
        mode() == CameraPhoto.Mode.GPS_LAPSE -> PhotoMode.GPSLAPSE
        mode() == CameraPhoto.Mode.TIME_LAPSE && camera !is ThermalCamera -> PhotoMode.TIMELAPSE
        mode() == CameraPhoto.Mode.TIME_LAPSE && camera is ThermalCamera -> PhotoMode.TIMELAPSE_THERMAL
        // thermal camera single mode is always the plain single mode
        mode() == CameraPhoto.Mode.SINGLE && camera is ThermalCamera -> PhotoMode.SINGLE
        // separate custom mode from default single
        mode() == CameraPhoto.Mode.SINGLE && CameraSettingsPrefs(context).photoMode.isCustomSingleMode -> {
            // use the saved custom mode
            CameraSettingsPrefs(context).photoMode
        }
        else -> PhotoMode.SINGLE
    }

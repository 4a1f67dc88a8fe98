/*
 * Null-safe queries over a camera's spectrum, mode, photo and recording state and exposure
 * settings, plus two actions that change the exposure mode or release the exposure lock. The
 * queries return false or null on a null camera instead of throwing, while the two actions need a
 * non-null camera.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import android.content.Context
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isLapseMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isLockEnabled
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.piloting.controllers.getExposureModeFromVideoMode
import com.renrinix.freeflight.util.Spectrum

fun Camera?.getSpectrum(): Spectrum? = when (this) {
    is MainCamera -> Spectrum.VISIBLE
    is ThermalCamera, is BlendedThermalCamera -> Spectrum.THERMAL
    else -> null
}

val Camera?.isInManualExposure: Boolean
    get() = this?.exposure()?.mode() == CameraExposure.Mode.MANUAL

/**
 * Checks id photo hardware mode is active.
 *
 * @receiver Camera
 * @return true if active
 */
val Camera?.isPhotoMode: Boolean
    get() = this?.mode()?.value == Camera.Mode.PHOTO

/**
 * Checks id video hardware mode is active.
 *
 * @receiver Camera
 * @return true if active
 */
val Camera?.isRecordingMode: Boolean
    get() = this?.mode()?.value == Camera.Mode.RECORDING


/**
 * True only when the photo mode is a lapse mode and photo capture has started; a null camera, a
 * missing photo setting or a non-lapse mode all end as false through the final comparison with
 * true.
 */
fun Camera?.isLapseActive(context: Context): Boolean {
    return this?.photo()
            ?.takeIf { it.isLapseMode(context, this) }
            ?.let {
                photoState().get() == CameraPhoto.State.FunctionState.STARTED
            } == true
}


val Camera?.isTakingPhotos: Boolean
    get() = this?.photoState()
            ?.get() == CameraPhoto.State.FunctionState.STARTED


fun Camera?.isRecording(): Boolean {
    return this?.recordingState()
            ?.get() == CameraRecording.State.FunctionState.STARTED
}


/**
 * Only the three automatic exposure modes are replaced by the mode derived from the preset; manual
 * or any other mode is left as it is.
 */
fun Camera.resetExposureModeToPreset(presetMode: Preset.Mode) {
    when (exposure().mode()) {
        CameraExposure.Mode.AUTOMATIC,
        CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY,
        CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED -> {
            exposure().setMode(getExposureModeFromVideoMode(presetMode))
        }
        else -> {

        }
    }
}


/**
 * Lock is offered only when isHdrActive is false and exposure is not manual; a null camera gives
 * false.
 */
val Camera?.isExposureLockAvailable: Boolean
    get() = this?.let {
        !isHdrActive && it.exposure().mode() != CameraExposure.Mode.MANUAL
    } ?: false


fun Camera.disableLockExposure() {
    // Nothing happens when the camera has no exposure lock or the lock is still updating, so a
    // repeated call during an update is dropped.
    exposureLock()?.takeIf { !it.isUpdating }?.unlock()
}


/**
 * Needs at least one supported manual shutter speed and isLockEnabled reporting false for the
 * camera's exposure lock.
 */
val Camera?.isManualShutterSpeedAvailable: Boolean
    get() = this?.exposure()
            ?.supportedManualShutterSpeeds()
            ?.isNotEmpty() == true && !this?.exposureLock().isLockEnabled()

/**
 * Same rule as shutter speed, applied to manual ISO values.
 */
val Camera?.isManualIsoSensitivityAvailable: Boolean
    get() = this?.exposure()
            ?.supportedManualIsoSensitivities()
            ?.isNotEmpty() == true && !this?.exposureLock().isLockEnabled()

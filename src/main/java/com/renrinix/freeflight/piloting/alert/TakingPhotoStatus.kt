package com.renrinix.freeflight.piloting.alert

import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto.State.FunctionState
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto.State.FunctionState.ERROR_INSUFFICIENT_STORAGE
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto.State.FunctionState.ERROR_INTERNAL
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto.State.FunctionState.STARTED
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isPhotoMode

/**
 * Helper class to monitor photo taking error states.
 */
internal class TakingPhotoStatus : TransientStatus<FunctionState> {

    /**
     * A set, so the same error reported repeatedly is stored once. It persists until a STARTED
     * state is seen.
     */
    override val errors = mutableSetOf<FunctionState>()

    /**
     * Updates taking photo errors status.
     *
     * Errors are cleared when photo taking starts.
     *
     * @param camera current camera
     */
    fun updatePhotoErrors(camera: Camera?) {
        // A null camera or a missing photo state leaves the stored errors unchanged.
        camera?.photoState()?.let {
            when (val functionState = it.get()) {
                ERROR_INSUFFICIENT_STORAGE, ERROR_INTERNAL -> addError(functionState)
                // Only STARTED clears. Every other state keeps the errors, so a failure stays
                // flagged until the next capture starts.
                STARTED -> clearErrors()
                else -> {
                }
            }
        }
    }

    /**
     * Returns test on insufficient storage space.
     *
     * @return `true` if camera encounters insufficient storage space
     */
    fun hasStorageSpaceError(camera: Camera?) =
        hasPhotoError(camera, ERROR_INSUFFICIENT_STORAGE)

    /**
     * Returns test on internal error.
     *
     * @return `true` if camera encounters internal photo error
     */
    fun hasInternalError(camera: Camera?) = hasPhotoError(camera, ERROR_INTERNAL)

    /**
     * Errors are reported only in photo mode. They stay stored while hidden.
     */
    private fun hasPhotoError(camera: Camera?, errorState: FunctionState) =
        camera.isPhotoMode && hasError(errorState)
}

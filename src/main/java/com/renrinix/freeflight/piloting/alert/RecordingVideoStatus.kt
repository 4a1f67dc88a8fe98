package com.renrinix.freeflight.piloting.alert

import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording.State.FunctionState
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording.State.FunctionState.ERROR_INSUFFICIENT_STORAGE_SPACE
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording.State.FunctionState.ERROR_INSUFFICIENT_STORAGE_SPEED
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording.State.FunctionState.ERROR_INTERNAL
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording.State.FunctionState.STARTED
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording.State.FunctionState.STOPPED
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isRecordingMode

/**
 * Helper class to monitor recording video error states.
 */
internal class RecordingVideoStatus : TransientStatus<FunctionState> {

    /**
     * A set, so repeated reports of the same error state are stored once. Errors persist across
     * updates until a STARTED or STOPPED state is seen.
     */
    override val errors = mutableSetOf<FunctionState>()

    /**
     * Updates video recording errors status.
     *
     * Errors are cleared when recording start or stop.
     *
     * @param camera current camera
     */
    fun updateRecordingErrors(camera: Camera?) {
        // A null camera or a missing recording state leaves the stored errors unchanged.
        camera?.recordingState()?.let {
            when (val functionState = it.get()) {
                ERROR_INSUFFICIENT_STORAGE_SPEED, ERROR_INSUFFICIENT_STORAGE_SPACE,
                ERROR_INTERNAL -> addError(functionState)
                // Any other state falls to the empty branch and neither adds nor clears, so an
                // error stays reported through intermediate states.
                STOPPED, STARTED -> clearErrors()
                else -> {
                }
            }
        }
    }

    /**
     * Returns test on insufficient storage speed.
     *
     * @return `true` if camera encounters insufficient storage speed
     */
    fun hasStorageSpeedError(camera: Camera?) =
        hasRecordingError(camera, ERROR_INSUFFICIENT_STORAGE_SPEED)

    /**
     * Returns test on insufficient storage space.
     *
     * @return `true` if camera encounters insufficient storage space
     */
    fun hasStorageSpaceError(camera: Camera?) =
        hasRecordingError(camera, ERROR_INSUFFICIENT_STORAGE_SPACE)

    /**
     * Returns test on internal error.
     *
     * @return `true` if camera encounters internal recording error
     */
    fun hasInternalError(camera: Camera?) = hasRecordingError(camera, ERROR_INTERNAL)

    /**
     * Stored errors are reported only in recording mode. They are kept while hidden, so they show
     * again when recording mode returns.
     */
    private fun hasRecordingError(camera: Camera?, errorState: FunctionState): Boolean {
        return camera.isRecordingMode && hasError(errorState)
    }
}

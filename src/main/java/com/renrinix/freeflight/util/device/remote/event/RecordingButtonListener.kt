/*
 * Turns presses of the rear-right gamepad button into camera actions on the current drone.
 * setDrone registers peripheral observers, and these keep the cached camera, thermal control and
 * animation interface up to date. A press then reads only those caches. In photo mode a press
 * cancels a running panorama animation, starts a capture (immediate, delayed through
 * CountDownHandler, or as a panorama animation), or stops a running lapse capture. In recording
 * mode a press toggles recording. All state lives in this singleton, so presses do nothing useful
 * until setDrone has supplied peripherals.
 */
package com.renrinix.freeflight.util.device.remote.event

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as UAButtonEvent
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.gsdk.loge
import com.renrinix.freeflight.commons.extensions.gsdk.device.currentCamera
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isLapseMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.deactivate
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.animation.isPanorama
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad

object RecordingButtonListener: DroneSupport, ButtonEventListener {

    /**
     * Holds a single entry that pairs the rear-right button of both gamepad variants, so one value
     * covers whichever controller is connected.
     */
    val grabbedButtons = setOf(SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.REAR_RIGHT, SkyController3Gamepad.Button.REAR_RIGHT_BUTTON))

    private const val TAG = "RecordingButtonListener"

    // Id of the photo timer countdown in CountDownHandler
    private const val SC_COUNT_DOWN_TAKE_PICTURE = 1

    /**
     * These are cached peripherals that the observer callbacks registered in setDrone replace.
     * They stay null until a drone provides them.
     */
    private var camera: Camera? = null
    private var animationItf: AnimationItf? = null

    /**
     * Kept so that updateThermalControl can read the drone's current camera again.
     */
    private var currentDrone: Drone? = null

    private var thermalControl: ThermalControl? = null

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        // Each getter registers an observer whose callback writes into the matching cache, so
        // later peripheral changes reach this object without another setDrone call.
        drone.getPeripheral(ThermalControl::class.java, referenceCapabilities) { updateThermalControl(it) }
        drone.getCurrentCameraPeripheral(referenceCapabilities) { updateCamera(it) }
        drone.getAnimationItf(referenceCapabilities) { updateAnimationItf(it) }
    }

    internal fun updateCamera(camera: Camera?) {
        this.camera = camera
    }

    internal fun updateThermalControl(thermalControl: ThermalControl?) {
        this.thermalControl = thermalControl
        // A thermal control change reads the drone's current camera again. The cached camera then
        // follows the drone's choice, not only the camera observer.
        updateCamera(currentDrone?.currentCamera)
    }

    internal fun updateAnimationItf(animationItf: AnimationItf?) {
        this.animationItf = animationItf
    }

    /**
     * A match on either argument is enough, because each controller variant reports through its
     * own parameter.
     */
    override fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: UAButtonEvent?) {
        if (buttonSC3Event == ButtonEvent.REAR_RIGHT_BUTTON ||
                buttonUaEvent == UAButtonEvent.REAR_RIGHT_BUTTON) {
            onRecordButtonPressed()
        }
    }

    /**
     * Releases have no effect; every action fires on press.
     */
    override fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: UAButtonEvent?) {

    }

    private fun onRecordButtonPressed() {
        this.camera?.let { camera ->
            when (camera.mode().value) {
                Camera.Mode.PHOTO -> {
                    // While a panorama animation is active, a press only deactivates it and
                    // returns, so no photo capture starts.
                    animationItf?.currentAnimation?.let {
                        if(it.isPanorama()) {
                            animationItf?.deactivate()
                            return
                        }
                    }
                    // STOPPED starts a new capture. STARTED stops the capture only in lapse mode,
                    // so other running captures are left to finish. Any other state is just
                    // logged.
                    when (camera.photoState().get()) {
                        CameraPhoto.State.FunctionState.STOPPED -> {
                            takePicture()
                        }
                        CameraPhoto.State.FunctionState.STARTED -> {
                            if (camera.photo().isLapseMode(FF6Application.appContext, camera)) {
                                stopPhotoCapture()
                            }
                        }
                        else -> {
                            loge(TAG, "Could not start/stop photo capture on ${camera::class.simpleName}. PhotoState = ${camera.photoState().get()}")
                        }
                    }
                }
                Camera.Mode.RECORDING -> {
                    when (camera.recordingState().get()) {
                        // STARTING, STARTED and STOPPING all lead to a stop, so a press during a
                        // transition never restarts recording. stopRecording still checks
                        // canStopRecording.
                        CameraRecording.State.FunctionState.STARTING,
                        CameraRecording.State.FunctionState.STARTED,
                        CameraRecording.State.FunctionState.STOPPING -> {
                            stopRecording()
                        }
                        CameraRecording.State.FunctionState.STOPPED -> {
                            startRecording()
                        }
                        else -> {
                            loge(TAG, "Could not start/stop recording on ${camera::class.simpleName}. RecordingState = ${camera.recordingState().get()}")
                        }
                    }
                }
                else -> {}
            }
        } ?: run {
            // No camera available: drop any pending photo timer
            CountDownHandler.cancelCountDown(SC_COUNT_DOWN_TAKE_PICTURE)
        }
    }

    private fun startRecording() {
        // The canStartRecording check makes the press a silent no-op when the camera refuses to
        // start.
        camera?.takeIf { it.canStartRecording() }?.startRecording()
    }

    private fun stopRecording() {
        camera?.takeIf { it.canStopRecording() }?.stopRecording()
    }

    private fun takePicture() {
        // Preferences are read on each press, so the timer length and panorama mode follow the
        // current settings.
        val prefs = CameraSettingsPrefs(FF6Application.appContext)
        // canStartPhotoCapture gates every branch, including the panorama animation.
        camera?.takeIf { it.canStartPhotoCapture() }?.let {
            val photoMode = it.photo().photoMode(FF6Application.appContext, this.camera)
            when (photoMode) {
                CameraMode.PhotoMode.TIMER -> {
                    // The countdown length comes from photoTimerValue. When it ends, the cached
                    // camera is read and checked again, because it may have been replaced or
                    // cleared during the wait.
                    CountDownHandler.startCountDown(SC_COUNT_DOWN_TAKE_PICTURE, prefs.photoTimerValue.toLong(), false) {
                        this.camera?.takeIf { it.canStartPhotoCapture() }?.startPhotoCapture()
                    }
                }
                CameraMode.PhotoMode.PANORAMA -> {
                    // A panorama is performed as a drone animation built from the saved panorama
                    // mode, not as a camera capture.
                    this.animationItf?.startAnimation(DroneAnimation.getPanoramaConfig(prefs.panoramaMode))
                }
                else -> {
                    it.startPhotoCapture()
                }
            }
        }
    }

    private fun stopPhotoCapture() {
        // This is reached only from the STARTED lapse-mode branch.
        camera?.stopPhotoCapture()
    }
}

/*
 * Drives the FPV settings panel where the user picks photo or video recording and a photo or video
 * mode with its variant. setDrone hands the drone to the four list views and subscribes to the
 * main, thermal and blended thermal camera peripherals, whose callbacks store the cameras in
 * fields. A recording-mode toggle is sent to the cameras at once through updateCameraMode, while
 * mode and variant picks are only kept in fields and pushed to the main camera by
 * applyCameraSettings in onDestroy. updateViews recomputes which groups are visible from the
 * requested mode, falling back to the mode the camera reports. The listeners exist only after
 * initViewsEvents is called.
 */
package com.renrinix.freeflight.feature.fpv.settings.controller

import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.disableLockExposure
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchPhotoModeVariant
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.videoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchVideoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchVideoModeVariant
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isVideo
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.PhotoModeVariantsListView
import com.renrinix.freeflight.commons.view.PhotoModesListView
import com.renrinix.freeflight.commons.view.VideoModeVariantsListView
import com.renrinix.freeflight.commons.view.VideoModesListView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvPhotoModeVariantsGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvPhotoModesGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvRecordingModeGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvVideoModeVariantsGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvVideoModesGroupView
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetRecordingModeView
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.CountDownHandler

/**
 * Controller for the FPV recording-mode settings panel.
 */
class FpvRecordingModeController(rootView: ViewGroup) : AbsViewController(rootView), LifeCycleObserver {

    @BindView(R.id.fpv_settings_recording_mode)
    lateinit var recordingModeGroupView: FpvRecordingModeGroupView

    @BindView(R.id.fpv_settings_photo_mode_variants)
    lateinit var photoModeVariantsGroupView: FpvPhotoModeVariantsGroupView

    @BindView(R.id.fpv_settings_photo_modes)
    lateinit var photoModesGroupView: FpvPhotoModesGroupView

    @BindView(R.id.fpv_settings_video_mode_variants)
    lateinit var videoModeVariantsGroupView: FpvVideoModeVariantsGroupView

    @BindView(R.id.fpv_settings_video_modes)
    lateinit var videoModesGroupView: FpvVideoModesGroupView

    /**
     * Set by the peripheral callbacks; each stays null until its callback supplies a camera.
     */
    private var mainCamera: Camera? = null
    private var thermalCamera: Camera? = null
    private var blendedThermalCamera: Camera? = null

    /**
     * currentCameraMode mirrors the main camera's reported value, while requestedCameraMode holds
     * the user's toggle and takes priority in getCurrentCameraMode.
     */
    private var currentCameraMode: Camera.Mode? = null
    private var requestedCameraMode: Camera.Mode? = null

    /**
     * The selected values stay null until the user picks one different from the stored value; a
     * null pick leaves that camera setting untouched in applyCameraSettings.
     */
    private var selectedPhotoMode: CameraMode.PhotoMode? = null
    private var selectedPhotoModeVariant: CameraMode.PhotoModeVariant? = null

    private var selectedVideoMode: CameraMode.VideoMode? = null
    private var selectedVideoModeVariant: CameraMode.VideoModeVariant? = null

    init {
        // Binding must run before any view field is read, since setDrone and initViews use the
        // lateinit views.
        ButterKnife.bind(this, rootView)
    }

    override fun onDestroy() {
        // Pending picks are pushed before the base teardown runs, while mainCamera is still held.
        applyCameraSettings()
        super.onDestroy()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // The list views get the drone first, before any camera callback can call updateViews,
        // which reads their availableItems.
        photoModesGroupView.photoModesView.setDrone(drone, referenceCapabilities)
        photoModeVariantsGroupView.variantsView.setDrone(drone, referenceCapabilities)
        videoModesGroupView.videoModesView.setDrone(drone, referenceCapabilities)
        videoModeVariantsGroupView.variantsView.setDrone(drone, referenceCapabilities)

        if (null != drone) {
            // initViews runs only when a main camera peripheral is returned; it reads the
            // mainCamera field, so it does nothing until updateMainCamera has stored a camera.
            var found = drone.getPeripheral(
                MainCamera::class.java,
                referenceCapabilities) { c -> updateMainCamera(c) } != null

            if (found) {
                initViews()
            }

            // The thermal cameras are only stored; updateCameraMode uses them to mirror mode
            // switches.
            drone.getPeripheral(
                ThermalCamera::class.java,
                referenceCapabilities) { c -> updateThermalCamera(c) }

            drone.getPeripheral(
                BlendedThermalCamera::class.java,
                referenceCapabilities) { c -> updateBlendedThermalCamera(c) }
        }
    }

    /**
     * Each main camera update re-reads its mode and retries any pending requested mode, so a
     * switch skipped while the camera was updating is sent on a later update.
     */
    private fun updateMainCamera(camera: Camera?) {
        mainCamera = camera
        updateCameraMode()
        updateViews()
    }

    private fun updateThermalCamera(camera: Camera?) {
        thermalCamera = camera
    }

    private fun updateBlendedThermalCamera(camera: Camera?) {
        blendedThermalCamera = camera
    }

    fun initViews() {
        // Feeds the camera's current photo and video modes to both the mode lists and the variant
        // lists so they show the active choice; the selected fields are left null, so nothing is
        // re-applied unless the user changes something.
        mainCamera?.let { camera ->
            val photoMode = camera.photo()
                .photoMode(rootView.context, camera)

            val videoMode = camera.recording()
                .videoMode()

            photoModesGroupView.photoModesView.setPhotoMode(photoMode)
            photoModeVariantsGroupView.variantsView.setPhotoMode(photoMode)

            videoModesGroupView.videoModesView.setVideoMode(videoMode)
            videoModeVariantsGroupView.variantsView.setVideoMode(videoMode)

            updateViews()
        }
    }

    fun initViewsEvents() {
        recordingModeGroupView.setRecordingModeListener(object : PilotingMenuWidgetRecordingModeView.RecordingModeListener {
            override fun onRecordingModeChanged(isVideo: Boolean) {
                // A true toggle maps to RECORDING, false to PHOTO.
                requestedCameraMode = if (isVideo) Camera.Mode.RECORDING else Camera.Mode.PHOTO
                updateCameraMode()
                updateViews()
            }
        })

        photoModesGroupView.setPhotoModeListener(object : PhotoModesListView.PhotoModeListener {
            override fun onModeSelected(photoMode: CameraMode.PhotoMode) {
                // Equal picks are ignored, so reselecting the current mode does not reload its
                // variants.
                if (selectedPhotoMode != photoMode) {
                    selectedPhotoMode = photoMode
                    // The variant list is reloaded for the new mode before updateViews checks its
                    // availableItems to decide whether to show it.
                    photoModeVariantsGroupView.variantsView.setPhotoMode(photoMode)
                    updateViews()
                }
            }
        })

        photoModeVariantsGroupView.setPhotoModeVariantListener(object : PhotoModeVariantsListView.PhotoModeVariantListener {
            override fun onVariantSelected(photoModeVariant: CameraMode.PhotoModeVariant) {
                if (selectedPhotoModeVariant != photoModeVariant) {
                    selectedPhotoModeVariant = photoModeVariant
                    updateViews()
                }
            }
        })

        videoModesGroupView.setVideoModeListener(object : VideoModesListView.VideoModesListener {
            override fun onModeSelected(videoMode: CameraMode.VideoMode) {
                if (selectedVideoMode != videoMode) {
                    selectedVideoMode = videoMode
                    videoModeVariantsGroupView.variantsView.setVideoMode(videoMode)
                    updateViews()
                }
            }
        })

        videoModeVariantsGroupView.setVideoModeVariantListener(object : VideoModeVariantsListView.VideoModeVariantListener {
            override fun onVariantSelected(videoModeVariant: CameraMode.VideoModeVariant) {
                if (selectedVideoModeVariant != videoModeVariant) {
                    selectedVideoModeVariant = videoModeVariant
                    updateViews()
                }
            }
        })
    }

    private fun getCurrentCameraMode(): Camera.Mode? {
        // The user's request overrides the reported mode; e.g. if video is tapped while the camera
        // still reports PHOTO, this returns RECORDING.
        return this.requestedCameraMode ?: this.currentCameraMode
    }

    private fun updateViews() {
        val currentMode = getCurrentCameraMode()

        // With no mode known yet, the toggle shows PHOTO.
        recordingModeGroupView.recordingModeView.setCameraMode(currentMode ?: Camera.Mode.PHOTO)
        // The photo and video mode groups are shown for opposite outcomes of the same isVideo
        // check, so exactly one is visible.
        photoModesGroupView.visibility = if (currentMode.isVideo()) View.GONE else View.VISIBLE
        videoModesGroupView.visibility = if (currentMode.isVideo()) View.VISIBLE else View.GONE

        // A variants group is shown only if its list has items and the matching mode is active;
        // e.g. a photo mode with no variants hides the group.
        photoModeVariantsGroupView.visibility = when (!photoModeVariantsGroupView.variantsView.availableItems.isEmpty()
                && !currentMode.isVideo()) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        videoModeVariantsGroupView.visibility = when (!videoModeVariantsGroupView.variantsView.availableItems.isEmpty()
                && currentMode.isVideo()) {
            true -> View.VISIBLE
            false -> View.GONE
        }

    }

    private fun applyCameraSettings() {
        mainCamera?.let { camera ->
            if (getCurrentCameraMode().isVideo()) {
                selectedVideoMode?.let {
                    // The mode is switched before its variant so the variant is set against the
                    // new mode.
                    camera.recording().switchVideoMode(rootView.context, it)
                }
                selectedVideoModeVariant?.let {
                    camera.recording().switchVideoModeVariant(it)
                }

            } else {
                selectedPhotoMode?.let {
                    camera.photo().switchPhotoMode(rootView.context, mainCamera, it)
                }
                selectedPhotoModeVariant?.let {
                    camera.photo().switchPhotoModeVariant(rootView.context, it)
                }
            }
        }
    }

    private fun updateCameraMode() {
        // Refreshed on every call; null when no main camera is held.
        currentCameraMode = mainCamera?.mode()?.value

        requestedCameraMode?.let { targetMode ->
            val mainCamera = this.mainCamera?.takeIf {
                !it.mode().isUpdating
            }?.takeIf {
                it.mode().value != targetMode
            }

            mainCamera?.let {
                // Before the main camera changes mode, its exposure lock is disabled and countdown
                // 1 is cancelled.
                it.disableLockExposure()
                CountDownHandler.cancelCountDown(1)
                it.mode()?.setValue(targetMode)
            }

            // Thermal cameras get the same target under the same guards, independently of the main
            // camera; since their callbacks only store the camera, a skipped switch is retried
            // only on the next main camera update or toggle.
            val thermalCamera = this.thermalCamera?.takeIf {
                !it.mode().isUpdating
            }?.takeIf{
                it.mode().value != targetMode
            }

            thermalCamera?.let { it.mode()?.setValue(targetMode) }

            val blendedThermalCamera = this.blendedThermalCamera?.takeIf {
                !it.mode().isUpdating
            }?.takeIf {
                it.mode().value != targetMode
            }

            blendedThermalCamera?.let { it.mode()?.setValue(targetMode) }
        }
    }
}

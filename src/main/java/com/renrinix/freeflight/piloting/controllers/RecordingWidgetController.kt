/*
 * Drives the piloting menu's record/photo widget from the live state of the connected drone.
 * setDrone subscribes to the camera, removable storage, media store, animation interface and
 * device state; each callback stores the latest value in a field and then refreshes the mode
 * display, the button's checked and enabled state, the storage error banner and the
 * remaining-capacity readout. The fields camera, removableUserStorage, animationItf,
 * isStorageReady and isRestarting are shared by all these refreshes, so a refresh can read a value
 * written by an earlier callback. CountDownHandler countdowns tagged with this widget's request
 * code drive the timer view and, after a reconfiguration, start the video again. A tap on the
 * record button is passed on as a rear-right gamepad button press instead of acting on the camera
 * directly.
 */
package com.renrinix.freeflight.piloting.controllers

import android.os.Handler
import android.content.SharedPreferences
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.device.animationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isUAModel
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isRecordingMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isTakingPhotos
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getRemainingPhotoCount
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getRemainingRecordingTime
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.videoMode
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.getPhotoFormat
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.alert.RecordingVideoStatus
import com.renrinix.freeflight.piloting.alert.TakingPhotoStatus
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetRecordingView
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.PanoramaMode
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener

/**
 * Countdown callbacks carry any request code; each handler below acts only on
 * RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE.
 */
class RecordingWidgetController(rootView: ViewGroup) : AbsViewController(rootView), LifeCycleObserver, CountDownHandler.CountDownListener {

    // Preferences listener, kept to hold a strong reference
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * Closed and replaced on every setDrone call, so only the latest drone's state is observed.
     */
    private var droneStateRef: Ref<DeviceState>? = null

    // Current state
    private var camera: Camera? = null
    /**
     * While null, updateErrorFromRemovableStorage does nothing and the capacity readout falls back
     * to its default text.
     */
    private var removableUserStorage: RemovableUserStorage? = null
    /**
     * Only used to check which panorama animations are available; updateRecordingButton reads the
     * running animation through currentDrone instead.
     */
    private var animationItf: AnimationItf? = null

    /**
     * Set when a reconfiguration or spectrum-resume countdown starts and cleared when it ends or
     * photo mode is entered. While it is set, setMode keeps the timer view, the preference
     * listener leaves the countdown running and a STOPPED state does not start a second countdown.
     */
    private var isRestarting = false
    /**
     * Written only by the two error checks: first the removable storage check, then the camera
     * check, which runs only if the storage check passed.
     */
    private var isStorageReady = false

    // Video recording state
    private var isUpdatingRecordDuration = false
    /**
     * Milliseconds; the camera's value is taken on each camera update, and the ticking runnable
     * adds UPDATE_INTERVAL between updates. The initial -1 shows as "00:00" because -1 / 1000 is 0
     * in integer division.
     */
    private var recordingDuration = -1L
    /**
     * -1 means no media store; updatePhotoCount shows it as "0".
     */
    private var photoCount = -1

    // Handler to update current recording duration
    private var handler = Handler()
    /**
     * Rebuilt on every startUpdatingDuration call, so only one tick chain exists at a time.
     */
    private var runnable: Runnable? = null

    // Preferences
    private val cameraSettingsPrefs by lazy(LazyThreadSafetyMode.NONE) { CameraSettingsPrefs(rootView.context) }

    // Data
    private val recordingVideoStatus by lazy(LazyThreadSafetyMode.NONE) { RecordingVideoStatus() }
    /**
     * Both status objects are refreshed from the camera before the error checks read them.
     */
    private val takingPhotoStatus by lazy(LazyThreadSafetyMode.NONE) { TakingPhotoStatus() }

    /**
     * Set by ButterKnife in init; every callback below writes to it, so the binding must happen
     * first.
     */
    @BindView(R.id.view_piloting_menu_recording)
    lateinit var recordingView: PilotingMenuWidgetRecordingView

    init {
        // Runs in the constructor, before setDrone can deliver any peripheral callback that
        // touches recordingView.
        ButterKnife.bind(this, rootView)
    }

    override fun onResume() {
        super.onResume()
        // The widget listens for countdowns only between onResume and onPause.
        CountDownHandler.addListener(this)
    }

    override fun onPause() {
        // Removed before super.onPause, the reverse of the order in onResume.
        CountDownHandler.removeListener(this)
        super.onPause()
    }

    /**
     * Subscribes to the new drone's peripherals through referenceCapabilities. With a null drone,
     * only the preference listener is registered and the camera fields keep their last values.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // Closing first stops the previous drone's state observer before a new one is created.
        droneStateRef?.close()
        droneStateRef = null

        // listen camera, storage and drone state
        drone?.apply {
            // listen camera or thermal camera
            drone.getCurrentCameraPeripheral(referenceCapabilities, this@RecordingWidgetController::updateCamera)

            // listen removable storage
            drone.getPeripheral(RemovableUserStorage::class.java, referenceCapabilities, this@RecordingWidgetController::updateStorageInfo)

            // track photo resources to update media count
            drone.getPeripheral(MediaStore::class.java, referenceCapabilities, this@RecordingWidgetController::updateMediaStore)

            // watch animation itf to detect panorama mode
            drone.getAnimationItf(referenceCapabilities, this@RecordingWidgetController::updateAnimationItf)

            // observe if connection is established
            droneStateRef = this.getState(object : Ref.Observer<DeviceState> {
                // Also called with null, which updateDroneState treats like a disconnection.
                override fun onChanged(state: DeviceState?) {
                    updateDroneState(state)
                }
            })
        }

        // create listener
        val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
                // Only these three keys react; any other preference change is ignored.
                when (key) {
                    "photo_timer_delay" -> {
                        // updateCamera re-runs setMode, which passes the new photoTimerValue to
                        // initTimerMode when the camera is in TIMER mode.
                        updateCamera(camera)
                    }
                    "photo_mode",
                    "panorama_mode" -> {
                        // The mode shown and the panorama support check both depend on these keys,
                        // so both are refreshed.
                        updateCamera(camera)
                        updateButtonIsEnabled()

                        // If the changed value's ordinal is not TIMER's, a pending countdown
                        // with this widget's code is cancelled, unless a video restart is pending.
                        // A missing value reads as SINGLE, so it also cancels.
                        if (prefs.getInt(
                                key,
                                CameraMode.PhotoMode.SINGLE.ordinal
                            ) != CameraMode.PhotoMode.TIMER.ordinal && !isRestarting
                        ) {
                            // Same code as the video restart countdown. A pending restart is left
                            // to run, so the video still starts again when it ends.
                            CountDownHandler.cancelCountDown(RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE)
                        }
                    }
                }
            }
        }

        //register
        cameraSettingsPrefs.registerListener(listener)

        // keep the object
        strongReferenceSharePrefListener = listener
    }

    /**
     * A null or disconnected state resets the view. The enabled and error states are always
     * recomputed because both depend on the connection.
     */
    private fun updateDroneState(state: DeviceState?) {
        if(state == null || !state.isConnected()) {
            recordingView.resetViewState()
        }
        updateButtonIsEnabled()
        updateErrorState()
    }

    /**
     * Central refresh for each camera update, in this order: store the camera, set the button's
     * checked state (which also recomputes enabled), handle the current mode, extract errors, show
     * errors, then refresh capacity.
     */
    private fun updateCamera(cam: Camera?) {
        camera = cam
        // Without a camera the tick chain stops, so the shown duration stops growing.
        if (cam == null) stopUpdatingDuration()
        // update button enabled/disabled
        updateRecordingButton()
        camera?.apply {
            // Modes other than RECORDING and PHOTO skip this block, but errors and capacity are
            // still refreshed below.
            when (mode().value) {
                Camera.Mode.RECORDING -> {
                    setMode(Camera.Mode.RECORDING)

                    // The camera's reported duration replaces the locally ticked value;
                    // setRecordingDuration redraws only when the value changes.
                    setRecordingDuration(recordingState().recordDuration())

                    when (recordingState().get()) {
                        CameraRecording.State.FunctionState.STARTING,
                        CameraRecording.State.FunctionState.STARTED -> {
                            // startUpdatingDuration stops any running chain first, so repeated
                            // STARTING/STARTED updates do not stack tick chains.
                            startUpdatingDuration()

                            // hide content when video is still being recorded
                            hideRecordingModeContent()
                        }
                        CameraRecording.State.FunctionState.CONFIGURATION_CHANGE -> {
                            // When this countdown ends, onCountDownEnd sees isRestarting and calls
                            // startRecording.
                            isRestarting = true
                            // start reconfiguration count down
                            CountDownHandler.startCountDown(
                                RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE,
                                cameraSettingsPrefs.reconfigurationTimerValue.toLong()
                            )
                        }
                        CameraRecording.State.FunctionState.STOPPED -> {
                            // restart recording if requested for the current spectrum
                            if (ThermalController.spectrumToResumeRecordingOn == cam?.getSpectrum() && !isRestarting) {
                                // start timer
                                isRestarting = true
                                // start reconfiguration count down
                                CountDownHandler.startCountDown(
                                    RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE,
                                    cameraSettingsPrefs.reconfigurationTimerValue.toLong()
                                )
                                // Cleared so that the next STOPPED update does not schedule
                                // another restart.
                                ThermalController.spectrumToResumeRecordingOn = null
                            }

                            stopUpdatingDuration()
                        }
                        else -> stopUpdatingDuration()
                    }
                }
                Camera.Mode.PHOTO -> {
                    // Clearing the flag means a countdown that ends after the switch to photo mode
                    // does not start a video.
                    isRestarting = false
                    setMode(Camera.Mode.PHOTO)
                }
            }
        }

        // extract errors
        recordingVideoStatus.updateRecordingErrors(camera)
        // Errors are extracted before updateErrorState, which reads them through
        // updateErrorStateFromCamera.
        takingPhotoStatus.updatePhotoErrors(camera)

        // handle the errors reported to the camera
        updateErrorState()

        // update storage information
        updateRemainingRecordingCapacity()
    }

    /**
     * While the duration is ticking, the runnable refreshes capacity every second, so it is
     * skipped here.
     */
    private fun updateStorageInfo(rsu: RemovableUserStorage?) {
        removableUserStorage = rsu

        // force update of the error state
        updateErrorState()

        if (!isUpdatingRecordDuration) {
            updateRemainingRecordingCapacity()
        }
    }

    /**
     * A null store gives -1, which is shown as "0".
     */
    private fun updateMediaStore(mediaStore: MediaStore?) {
        setPhotoCount(mediaStore?.photoResourceCount ?: -1)
    }

    private fun updateAnimationItf(itf: AnimationItf?) {
        animationItf = itf
        updateButtonIsEnabled()
    }

    /**
     * The button is enabled only when the drone is connected. For a non-thermal camera in photo
     * mode with a panorama selected, the drone must also list the matching animation type.
     * Example: PANORAMA_360 selected without SPHERICAL_PHOTO_PANORAMA in availableAnimations gives
     * a disabled button.
     */
    private fun updateButtonIsEnabled() {
        var isEnabled = currentDrone?.isConnected() == true

        //if panorama mode enabled, disable capture button if not supported by drone
        if (camera.isPhotoMode && camera !is ThermalCamera && camera !is BlendedThermalCamera) {
            //determine if selected panorama animation is supported by drone
            if (cameraSettingsPrefs.isPanoramaMode) {
                // A null interface or list counts as unsupported, so the button stays disabled
                // until the interface announces the animation.
                val animationSupported = {animationType: Animation.Type
                    -> //animation available indicates support of the animation type
                    animationItf?.availableAnimations?.contains(animationType) ?: false
                }

                //and wait for support to be announced and available
                isEnabled = isEnabled && when (cameraSettingsPrefs.panoramaMode) {
                    PanoramaMode.PANORAMA_HORIZONTAL -> animationSupported(Animation.Type.HORIZONTAL_180_PHOTO_PANORAMA)
                    PanoramaMode.PANORAMA_VERTICAL -> animationSupported(Animation.Type.VERTICAL_180_PHOTO_PANORAMA)
                    PanoramaMode.PANORAMA_360 -> animationSupported(Animation.Type.SPHERICAL_PHOTO_PANORAMA)
                }
            }
        }

        // enabled button if the drone is connected
        recordingView.setEnabledIfNoError(isEnabled)
    }

    /**
     * Checks in priority order: storage space (video or photo), then storage speed (video only),
     * then internal errors. The first match shows its message; only when none match is the storage
     * marked ready.
     */
    private fun updateErrorStateFromCamera() {
        isStorageReady = false

        if (recordingVideoStatus.hasStorageSpaceError(camera) || takingPhotoStatus.hasStorageSpaceError(
                camera
            )
        ) {
            onErrorInsufficientStorage()
        } else if (recordingVideoStatus.hasStorageSpeedError(camera)) {
            onErrorMediaTooSlow()
        } else if (recordingVideoStatus.hasInternalError(camera) || takingPhotoStatus.hasInternalError(
                camera
            )
        ) {
            onErrorSdCard()
        } else {
            isStorageReady = true
        }
    }

    /**
     * The camera is consulted only if the removable storage check passed. Example: storage
     * AVAILABLE and READY sets isStorageReady, a camera space error then clears it, and the view
     * is flagged as in error while connected.
     */
    private fun updateErrorState() {
        updateErrorFromRemovableStorage()
        if (isStorageReady) {
            updateErrorStateFromCamera()
        }

        // Errors are flagged only while the drone is connected, so a disconnected widget shows no
        // error.
        recordingView.setHasError(isStorageReady.not() && currentDrone?.isConnected() == true)
    }

    /**
     * The flag starts false and only AVAILABLE with a READY file system sets it true; a null
     * storage leaves the flag as it was.
     */
    private fun updateErrorFromRemovableStorage() {
        removableUserStorage?.apply {
            isStorageReady = false

            when (physicalState) {
                RemovableUserStorage.PhysicalState.NO_MEDIA -> {
                    onErrorNoSdCard()
                }
                RemovableUserStorage.PhysicalState.MEDIA_TOO_SLOW -> {
                    onErrorMediaTooSlow()
                }
                RemovableUserStorage.PhysicalState.MEDIA_TOO_SMALL -> {
                    onErrorInsufficientStorage()
                }
                // USB mass storage is never treated as ready; only the locked and error states
                // show their own message.
                RemovableUserStorage.PhysicalState.USB_MASS_STORAGE -> when (fileSystemState) {
                    RemovableUserStorage.FileSystemState.PASSWORD_NEEDED -> onLockedSdCard()
                    RemovableUserStorage.FileSystemState.NEED_FORMAT,
                    RemovableUserStorage.FileSystemState.ERROR -> onErrorSdCard()
                    else -> onMountingSdCard()
                }
                // File system states not listed leave the storage not ready without showing a
                // message.
                RemovableUserStorage.PhysicalState.AVAILABLE -> when (fileSystemState) {
                    RemovableUserStorage.FileSystemState.READY -> isStorageReady = true
                    RemovableUserStorage.FileSystemState.MOUNTING -> onMountingSdCard()
                    RemovableUserStorage.FileSystemState.FORMATTING -> onFormattingSdCard()
                    RemovableUserStorage.FileSystemState.PASSWORD_NEEDED -> onLockedSdCard()
                    RemovableUserStorage.FileSystemState.NEED_FORMAT,
                    RemovableUserStorage.FileSystemState.ERROR -> onErrorSdCard()
                    else -> {
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Each handler below only sets the view's message, level and icon; none of them changes
     * isStorageReady.
     */
    private fun onErrorNoSdCard() {
        val message = rootView.resources.getString(R.string.piloting_sd_error_not_found)
        recordingView.setError(
            message,
            PilotingMenuWidgetRecordingView.ErrorLevel.CRITICAL,
            ContextCompat.getDrawable(rootView.context, R.drawable.ic_sd_missing)
        )
    }

    private fun onErrorMediaTooSlow() {
        val message = rootView.resources.getString(R.string.piloting_sd_error_slow)
        recordingView.setError(
            message,
            PilotingMenuWidgetRecordingView.ErrorLevel.CRITICAL,
            ContextCompat.getDrawable(rootView.context, R.drawable.ic_sd_error)
        )
    }

    /**
     * Unlike the other handlers, no icon is passed for a full card.
     */
    private fun onErrorInsufficientStorage() {
        val message = rootView.resources.getString(R.string.piloting_sd_error_full)
        recordingView.setError(
            message,
            PilotingMenuWidgetRecordingView.ErrorLevel.CRITICAL
        )
    }

    private fun onErrorSdCard() {
        val message = rootView.resources.getString(R.string.piloting_sd_error)
        recordingView.setError(
            message,
            PilotingMenuWidgetRecordingView.ErrorLevel.CRITICAL,
            ContextCompat.getDrawable(rootView.context, R.drawable.ic_sd_error)
        )
    }

    /**
     * Mounting and formatting use the same text and WARNING level and differ only by icon.
     */
    private fun onMountingSdCard() {
        val message = rootView.resources.getString(R.string.piloting_sd_busy)
        recordingView.setError(
            message,
            PilotingMenuWidgetRecordingView.ErrorLevel.WARNING,
            ContextCompat.getDrawable(rootView.context, R.drawable.ic_sd_mounted)
        )
    }

    private fun onFormattingSdCard() {
        val message = rootView.resources.getString(R.string.piloting_sd_busy)
        recordingView.setError(
            message,
            PilotingMenuWidgetRecordingView.ErrorLevel.WARNING,
            ContextCompat.getDrawable(rootView.context, R.drawable.ic_sd_formatting)
        )
    }

    private fun onLockedSdCard() {
        val message = rootView.resources.getString(R.string.sd_locked)
        recordingView.setError(
            message,
            PilotingMenuWidgetRecordingView.ErrorLevel.CRITICAL,
            ContextCompat.getDrawable(rootView.context, R.drawable.ic_encrypted)
        )
    }

    /**
     * Public entry that lays out the widget for a mode; both branches end with a capacity refresh.
     */
    fun setMode(mode: Camera.Mode) {
        when (mode) {
            Camera.Mode.RECORDING -> {
                // configure UI for video mode
                recordingView.setRecordingMode()

                // update mode information
                camera
                    ?.recording()
                    ?.videoMode()
                    ?.run {
                        // Looked up once and used for the icon or label in the branches below.
                        val activeVariantForMode =
                            CameraMode.VideoMode.getActiveVariantForMode(camera, this)

                        hideRecordingModeContent()
                        // STANDARD and CINEMA show nothing extra, HIGH_FRAMERATE shows an icon,
                        // and HYPERLAPSE and SLOMO show a text label.
                        when (this) {
                            CameraMode.VideoMode.STANDARD,
                            CameraMode.VideoMode.CINEMA -> {
                            }
                            CameraMode.VideoMode.HIGH_FRAMERATE -> {
                                activeVariantForMode?.apply {
                                    recordingView.showRecordingModeIcon(iconRes)
                                }
                            }
                            CameraMode.VideoMode.HYPERLAPSE,
                            CameraMode.VideoMode.SLOMO -> {
                                activeVariantForMode?.apply {
                                    val context = rootView.context
                                    recordingView.showRecordingModeLabel(
                                        CameraMode.VideoMode.createVariantTitle(
                                            context,
                                            this
                                        )
                                    )
                                }
                            }
                        }
                    }
                    ?: run {
                        // Reached with no camera or no video mode, leaving no mode icon or label.
                        hideRecordingModeContent()
                    }

                // finish timer in video mode when changing mode
                if (!isRestarting) {
                    // While a restart is pending, the reconfiguration countdown stays visible.
                    recordingView.finishTimer()
                }

                // update recording information
                updateRecordingDuration()
            }
            Camera.Mode.PHOTO -> {
                camera
                    ?.run {
                        // Derived from the camera's photo settings; it, not the stored preference,
                        // chooses the branch below.
                        val photoModeFromCamera =
                            photo().photoMode(rootView.context, camera)
                        val activeVariantForMode =
                            CameraMode.PhotoMode.getActiveVariantForMode(
                                camera,
                                cameraSettingsPrefs,
                                photoModeFromCamera
                            )

                        // configure UI for photo mode
                        recordingView.setPhotoMode()
                        recordingView.hideRecordingModeIcon()
                        recordingView.hideRecordingModeLabel()

                        when (photoModeFromCamera) {
                            CameraMode.PhotoMode.TIMER -> {
                                recordingView.initTimerMode(cameraSettingsPrefs.photoTimerValue)
                            }
                            CameraMode.PhotoMode.BURST -> {
                                recordingView.showRecordingModeIcon(R.drawable.photo_mode_burst_fast)
                            }
                            CameraMode.PhotoMode.BRACKETING,
                            CameraMode.PhotoMode.PANORAMA -> {
                                activeVariantForMode?.apply {
                                    recordingView.showRecordingModeIcon(iconRes)
                                }
                            }
                            CameraMode.PhotoMode.TIMELAPSE,
                            CameraMode.PhotoMode.TIMELAPSE_THERMAL,
                            CameraMode.PhotoMode.GPSLAPSE -> {
                                // During an active lapse, a stop button replaces the mode icon.
                                if (isTakingPhotos) {
                                    recordingView.showStopLapseButton()
                                } else {
                                    activeVariantForMode?.apply {
                                        recordingView.showRecordingModeIcon(iconRes)
                                    }
                                }
                            }
                            else -> {
                            }
                        }

                        // finish timer in photo mode when not in timer mode
                        if (photoModeFromCamera != CameraMode.PhotoMode.TIMER) {
                            // In TIMER mode the timer view set up by initTimerMode is kept.
                            recordingView.finishTimer()
                        }
                        // In photo mode, the duration field shows the media photo count.
                        updatePhotoCount()
                    }
                    ?: run {
                        hideRecordingModeContent()
                    }
            }
        }

        // update recording information
        updateRemainingRecordingCapacity()
    }

    /**
     * Does nothing when there is no camera or when canStartRecording returns false.
     */
    private fun startRecording() {
        camera
            ?.run { if (canStartRecording()) this else null }
            ?.startRecording()
    }

    private fun startUpdatingDuration() {
        stopUpdatingDuration()

        // Each tick adds one interval, redraws the duration and capacity, then posts itself again
        // for the next second.
        runnable = Runnable {
            recordingDuration += UPDATE_INTERVAL
            updateRecordingDuration()
            updateRemainingRecordingCapacity()
            handler.postDelayed(runnable, UPDATE_INTERVAL)
        }
        handler.postDelayed(runnable, UPDATE_INTERVAL)
        isUpdatingRecordDuration = true
    }

    /**
     * Clears the flag first so updateStorageInfo resumes its own capacity refresh.
     */
    private fun stopUpdatingDuration() {
        isUpdatingRecordDuration = false
        handler.removeCallbacks(runnable)
    }

    /**
     * Example: two updates reporting 5000 ms redraw only once.
     */
    private fun setRecordingDuration(durationMs: Long) {
        if (recordingDuration != durationMs) {
            recordingDuration = durationMs
            updateRecordingDuration()
        }
    }

    /**
     * Example: 125000 ms gives 125 s, shown as "02:05". Nothing is drawn outside recording mode.
     */
    private fun updateRecordingDuration() {
        if (camera.isRecordingMode) {
            val seconds = recordingDuration / 1000
            val text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            recordingView.setDurationText(text)
        }
    }

    /**
     * Same change guard as setRecordingDuration.
     */
    private fun setPhotoCount(photoCount: Int) {
        if (this.photoCount != photoCount) {
            this.photoCount = photoCount
            updatePhotoCount()
        }
    }

    /**
     * Nothing is drawn outside photo mode, so a count stored earlier shows on the next photo-mode
     * refresh.
     */
    private fun updatePhotoCount() {
        if (camera.isPhotoMode) {
            val durationText = if (photoCount < 0) {
                "0"
            } else {
                photoCount.toString()
            }
            recordingView.setDurationText(durationText)
        }
    }

    /**
     * Both a camera and storage are needed; otherwise the default text is shown. In photo mode the
     * remaining photo count is shown: 0..5 red, 6..10 orange, anything else (including negative
     * values) the default colour. Example: 8 remaining gives orange.
     */
    private fun updateRemainingRecordingCapacity() {
        camera?.let { camera ->
            removableUserStorage?.run {
                if (camera.isPhotoMode) {
                    camera.photo()
                        ?.run { getPhotoFormat(fileFormat(), format()) }
                        ?.run { getRemainingPhotoCount(this) }
                        ?.run {
                            recordingView.setRemainingStorageText(toString())
                            recordingView.showRemainingStorageIcon()

                            recordingView.setRemainingStorageColor(
                                when (this) {
                                    in 6..10 -> {
                                        R.color.media_memory_used_orange
                                    }
                                    in 0..5 -> {
                                        R.color.media_memory_used_red
                                    }
                                    else -> {
                                        R.color.media_memory_non_used
                                    }
                                }
                            )
                        }
                        ?: run { resetRemainingRecordingCapacity() }
                } else if (camera.isRecordingMode) {
                    // The remaining value v is shown as v / 60 and v % 60, two digits each, and
                    // coloured by v / 60: 0 red, 1..4 orange, otherwise default. Example: v = 150
                    // gives "02:30", and 150 / 60 = 2 gives orange.
                    camera.recording()
                        ?.bitrate()
                        ?.takeIf { it > 0 }
                        ?.run { getRemainingRecordingTime(this) }
                        ?.run {
                            String.format("%02d:%02d", this / 60, this % 60).apply {
                                recordingView.setRemainingStorageText(this)
                            }
                            recordingView.showRemainingStorageIcon()
                            recordingView.setRemainingStorageColor(
                                when (this / 60) {
                                    in 1..4 -> {
                                        R.color.media_memory_used_orange
                                    }
                                    in 0..0 -> {
                                        R.color.media_memory_used_red
                                    }
                                    else -> {
                                        R.color.media_memory_non_used
                                    }
                                }
                            )
                        }
                        ?: run { resetRemainingRecordingCapacity() }
                }
            } ?: run {
                // Reached when no removable storage is known.
                resetRemainingRecordingCapacity()
            }
        } ?: run {
            // Reached when there is no camera.
            resetRemainingRecordingCapacity()
        }
    }

    /**
     * The default state is the SD card label with the icon hidden and the unused colour.
     */
    private fun resetRemainingRecordingCapacity() {
        // set default text
        val text = recordingView.rootView.resources.getString(R.string.sd_card)
        recordingView.setRemainingStorageText(text)
        recordingView.showRemainingStorageIcon(false)
        recordingView.setRemainingStorageColor(R.color.media_memory_non_used)
    }

    private fun hideRecordingModeContent() {
        recordingView.hideRecordingModeIcon()
        recordingView.hideRecordingModeLabel()
    }

    private fun setRecordingButtonChecked(checked: Boolean) {
        recordingView.recordButtonView.isChecked = checked
    }

    /**
     * Only changed in the photo STOPPED branch; other states leave it as last set.
     */
    private fun setRecordingViewClickable(clickable: Boolean) {
        recordingView.isClickable = clickable
    }

    /**
     * Public; mirrors the camera's photo or recording state into the button's checked state, then
     * recomputes whether it is enabled.
     */
    fun updateRecordingButton() {
        camera?.run {
            when (mode().value) {
                Camera.Mode.PHOTO -> when (photoState().get()) {
                    CameraPhoto.State.FunctionState.STARTED -> setRecordingButtonChecked(true)
                    CameraPhoto.State.FunctionState.STOPPED -> {
                        // While a panorama animation runs, the photo function reports STOPPED, so
                        // the button stays checked and the view is made non-clickable until the
                        // animation ends.
                        val isPanoramaAnimation = currentDrone?.animationItf?.currentAnimation?.type
                        .let {
                            when (it) {
                                Animation.Type.VERTICAL_180_PHOTO_PANORAMA,
                                Animation.Type.HORIZONTAL_180_PHOTO_PANORAMA,
                                Animation.Type.SPHERICAL_PHOTO_PANORAMA -> {
                                    true
                                }
                                else -> {
                                    false
                                }
                            }
                        }

                        setRecordingButtonChecked(isPanoramaAnimation)
                        setRecordingViewClickable(!isPanoramaAnimation)
                    }
                    else -> setRecordingButtonChecked(false)
                }
                // Recording states not listed leave the checked state unchanged.
                Camera.Mode.RECORDING -> when (recordingState().get()) {
                    CameraRecording.State.FunctionState.STARTING,
                    CameraRecording.State.FunctionState.STARTED -> setRecordingButtonChecked(true)
                    CameraRecording.State.FunctionState.STOPPING,
                    CameraRecording.State.FunctionState.STOPPED,
                    CameraRecording.State.FunctionState.UNAVAILABLE,
                    CameraRecording.State.FunctionState.ERROR_INSUFFICIENT_STORAGE_SPACE,
                    CameraRecording.State.FunctionState.ERROR_INSUFFICIENT_STORAGE_SPEED,
                    CameraRecording.State.FunctionState.ERROR_INTERNAL -> setRecordingButtonChecked(
                        false
                    )
                    else -> {
                    }
                }
            }
        }

        // update enable/disable button
        updateButtonIsEnabled()
    }

    /**
     * Picks the UA or SkyController 3 event type from the drone model, so the capture goes through
     * the same path as a rear-right button press on the controller.
     */
    @OnClick(R.id.view_piloting_menu_recording_button)
    fun onRecordButtonClicked() {
        if (currentDrone?.isUAModel == true) {
            SkyControllerEventListener.onButtonEvent(
                com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.REAR_RIGHT_BUTTON,
                com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.State.PRESSED
            )
        } else {
            SkyControllerEventListener.onButtonEvent(
                com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent.REAR_RIGHT_BUTTON,
                com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent.State.PRESSED
            )
        }
    }

    /**
     * Sets up the timer view with the countdown's full duration, cast to Int.
     */
    override fun onCountDownReady(requestCode: Int, duration: Long) {
        if (requestCode == RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE) {
            recordingView.initTimerMode(duration.toInt())
        }
    }

    /**
     * Passes the remaining time and progress on to the timer view.
     */
    override fun onCountDownUpdated(requestCode: Int, time: Long, progress: Int) {
        if (requestCode == RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE) {
            recordingView.updateTimerCounter(time.toInt(), progress)
        }
    }

    /**
     * Resets the timer view, sets the photo timer up again in photo mode, then starts the video if
     * a restart was pending.
     */
    override fun onCountDownEnd(requestCode: Int) {
        if (requestCode == RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE) {
            // reset the timer view
            recordingView.finishTimer()

            // in photo mode, reset timer mode
            if (camera.isPhotoMode) {
                recordingView.initTimerMode(cameraSettingsPrefs.photoTimerValue)
            }

            // in case of resume reconfiguration, start video here
            if (isRestarting) {
                // The flag is cleared even if startRecording did nothing because the camera could
                // not start.
                startRecording()
                isRestarting = false
            }
        }
    }

    /**
     * Only resets the view; isRestarting is not changed here.
     */
    override fun onCountDownCanceled(requestCode: Int) {
        if (requestCode == RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE) {
            recordingView.finishTimer()
        }
    }

    companion object {
        /**
         * Milliseconds between duration ticks, also added to recordingDuration on each tick.
         */
        private const val UPDATE_INTERVAL = 1000L
        /**
         * Shared by the reconfiguration countdown and the cancel call in the preference listener.
         */
        private const val RECORDING_COUNT_DOWN_HANDLER_REQUEST_CODE = 4
    }
}

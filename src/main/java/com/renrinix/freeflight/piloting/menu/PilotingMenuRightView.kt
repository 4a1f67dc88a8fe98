/*
 * Lays out the right-hand quick menu bar shown while piloting and keeps it in step with the
 * drone's camera, thermal control and exposure values. setDrone subscribes to three drone
 * components, and each callback stores the latest object, then runs updateMenu or
 * updateMenuVisibility. These refresh the widget contents and decide which child widgets show.
 * Visibility also depends on state set from outside (spectrum, bar mode, HDR and auto-exposure
 * permission flags), and every setter for it re-runs updateMenuVisibility. Clicks on the mode, HDR
 * and auto-exposure widgets go to caller-supplied lambdas that default to no-ops. Child widgets
 * are bound in onFinishInflate, so anything touching them must run after inflation.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.CameraExposureValues
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposureLock
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isExposureLockAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.videoMode
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport
import com.renrinix.freeflight.piloting.menu.PilotingMenuController.BarLevel0Mode
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.Spectrum

/**
 * View holding quick menu bar content displayed during piloting.
 *
 * This view holds all elements of quick menu bar:
 * - back, HDR and auto exposure icons
 * - expand left arrow
 * - recording mode view
 * - photo or video mode view
 * - thermal mode view
 * - video settings quick access view
 * - recording start stop view
 */
class PilotingMenuRightView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), DroneSupport, MinimalModeSupport {

    /**
     * Child widgets bound by ButterKnife in onFinishInflate; as lateinit properties, reading any
     * of them before binding throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.piloting_menu_back)
    lateinit var backView: CheckableImageView

    @BindView(R.id.piloting_menu_hdr)
    lateinit var hdrView: CheckableImageView

    @BindView(R.id.piloting_menu_auto_exposure)
    lateinit var autoExposureView: CheckableImageView

    /**
     * Shown only when the bar mode is LEFT_OPENED; in every other bar mode it is hidden and the
     * mode and settings widgets show instead.
     */
    @BindView(R.id.piloting_menu_right_expand)
    lateinit var expandArrow: PilotingMenuWidgetImageView

    @BindView(R.id.piloting_menu_recording_mode)
    lateinit var recordingModeView: PilotingMenuWidgetRecordingModeView

    @BindView(R.id.piloting_menu_video_or_photo_mode)
    lateinit var videoOrPhotoModeView: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_spectrum_mode)
    lateinit var spectrumModeView: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_video_settings)
    lateinit var videoSettingsView: PilotingMenuWidgetVideoSettingsView

    @BindView(R.id.view_piloting_menu_recording)
    lateinit var recordingView: PilotingMenuWidgetRecordingView

    private var currentDrone: Drone? = null

    /**
     * Run by onVideoOrPhotoModeClick when the recording-mode widget is not in photo mode; the
     * empty default makes a click do nothing until a listener is set.
     */
    private var videoModesClickListener: () -> Unit = {}

    private var photoModesClickListener: () -> Unit = {}

    /**
     * Last camera delivered by the drone callback; while it is null, updateMenu leaves every
     * widget as it was.
     */
    private var currentCamera: Camera? = null

    private var hdrModeClickListener: () -> Unit = {}

    private var autoExposureModeClickListener: () -> Unit = {}

    /**
     * Stays 0 until setThermalPaletteType runs; a null argument there also resolves to 0.
     */
    private var currentPaletteType: Int = 0

    private var thermalControl: ThermalControl? = null

    /**
     * Starts as VISIBLE, so the visible-spectrum layout applies until setSpectrum is called.
     */
    private var currentSpectrum: Spectrum = Spectrum.VISIBLE

    /**
     * BOTH_OPENED is not LEFT_OPENED, so by default the expand arrow is hidden and the mode and
     * settings widgets are shown.
     */
    private var currentBarMode: PilotingMenuController.BarLevel0Mode = BarLevel0Mode.BOTH_OPENED

    /**
     * Created on first access, which happens in the init block; NONE means no synchronization, so
     * access it from one thread only.
     */
    private val cameraSettingsPrefs: CameraSettingsPrefs by lazy(LazyThreadSafetyMode.NONE) {
        CameraSettingsPrefs(context)
    }

    /**
     * Refreshed from the camera on each updateMenu; it is one of three conditions that must all
     * hold for the HDR icon to show.
     */
    private var hdrAvailable: Boolean = false

    /**
     * Set from outside; without it the HDR icon stays hidden even when the camera supports HDR.
     */
    private var hdrViewVisibilityAllowed: Boolean = false

    /**
     * Set from outside; while false the auto-exposure icon stays hidden, whatever the camera
     * reports.
     */
    private var autoExposureViewVisibilityAllowed: Boolean = false

    private var isAutoHideEnabled: Boolean = false

    // Shared preferences only hold a weak reference to their listeners, so a strong reference is kept here
    // to make sure the listener stays notified.
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    init {
        // Preference changes re-run the camera update so the photo mode and timer shown in the bar
        // follow the stored settings.
        strongReferenceSharePrefListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(preferences: SharedPreferences, s: String?) {
                // Only these two keys react; any other key, or a null key, matches no branch and
                // is ignored.
                when (s) {
                    "photo_mode", "video_settings_full_auto" -> updateCamera(currentCamera)
                }
            }
        }

        // Registration happens at construction, before the children are bound; a callback reaches
        // the views only once a camera is held, because updateMenu does nothing without one.
        cameraSettingsPrefs.registerListener(strongReferenceSharePrefListener!!)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come first, since every call below dereferences a lateinit child.
        ButterKnife.bind(this)

        expandArrow.setIcon(R.drawable.left_arrow)
        expandArrow.setLeftBackground()

        recordingModeView.setLeftBackground()

        videoOrPhotoModeView.hideIcon()
        // The title starts as the video label with "-" as content until a camera mode is known;
        // setPhotoMode or setRecordingMode replaces both.
        videoOrPhotoModeView.titleName = resources.getString(R.string.piloting_label_video_mode)
        videoOrPhotoModeView.setContent("-")
        videoOrPhotoModeView.setMinContentSize(R.dimen.min_width_photo_or_video_mode)
        videoOrPhotoModeView.setCenterBackground()

        spectrumModeView.hideIcon()
        spectrumModeView.titleName = resources.getString(R.string.piloting_label_mode)
        spectrumModeView.setMinContentSize(R.dimen.min_width_spectrum_mode)
        spectrumModeView.setCenterBackground()

        videoSettingsView.setCenterBackground()
        recordingView.setRightBackground()
    }

    /**
     * Enables or disables only the five mode, settings and recording widgets; the back, HDR,
     * auto-exposure and arrow icons keep their own state.
     */
    override fun setEnabled(enabled: Boolean) {
        recordingModeView.isEnabled = enabled
        videoOrPhotoModeView.isEnabled = enabled
        spectrumModeView.isEnabled = enabled
        videoSettingsView.isEnabled = enabled
        recordingView.isEnabled = enabled
        super.setEnabled(enabled)
    }

    /**
     * Each getter hands its component to a callback that may receive null; the capabilities are
     * passed through unchanged.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone

        // A null thermal control is stored as is, then the menu is recomputed from the current
        // camera.
        drone.getPeripheral(ThermalControl::class.java, referenceCapabilities) { thermalCtrl -> updateThermalControl(thermalCtrl) }

        drone.getCurrentCameraPeripheral(referenceCapabilities) { camera -> updateCamera(camera) }

        drone.getInstrument(CameraExposureValues::class.java, referenceCapabilities) { cameraExposureValues -> updateCameraExposure(cameraExposureValues) }
    }

    private fun updateThermalControl(thermalCtrl: ThermalControl?) {
        thermalControl = thermalCtrl
        updateMenu()
    }

    /**
     * Also called from the preference listener with the camera already held, to recompute the
     * display without new drone data.
     */
    private fun updateCamera(camera: Camera?) {
        currentCamera = camera

        updateMenu()
    }

    private fun updateMenu() {
        // With no camera, contents and visibility stay as they were.
        currentCamera?.let { camera ->
            val updating = camera.mode().isUpdating
            // The whole bar is disabled while a camera mode change is still being applied, and
            // re-enabled on the next update where it has settled.
            isEnabled = !updating

            updateVideoSettings(camera)

            // HDR
            hdrView.isChecked = camera.autoHdr().isEnabled
            hdrAvailable = camera.isHdrAvailable

            // Checked only when an exposure lock exists and its mode is not NONE; a camera without
            // a lock reads as unchecked.
            autoExposureView.isChecked = camera.exposureLock()?.let { it.mode() != CameraExposureLock.Mode.NONE } ?: false

            // Mode
            recordingModeView.setCameraMode(camera.mode().value)
            // Only PHOTO and RECORDING update the mode label; any other mode value leaves the
            // previous label in place.
            when (camera.mode().value) {
                Camera.Mode.PHOTO ->
                    setPhotoMode(camera.photo().photoMode(context, camera))

                Camera.Mode.RECORDING ->
                    setRecordingMode(camera.recording().videoMode())
            }


            // Runs last, because visibility reads hdrAvailable and hdrView's checked state, which
            // are set just above.
            updateMenuVisibility()
        }
    }

    /**
     * Null exposure values are ignored; only the shutter speed is forwarded, and visibility is
     * recomputed afterwards.
     */
    private fun updateCameraExposure(cameraExposureValues: CameraExposureValues?) {
        cameraExposureValues?.let {
            val shutterSpeed = it.shutterSpeed
            videoSettingsView.setShutterSpeedValue(shutterSpeed)
            updateMenuVisibility()
        }
    }

    fun setVideoModesClickListener(videoModesClickListener: () -> Unit) {
        this.videoModesClickListener = videoModesClickListener
    }

    fun setPhotoModesClickListener(photoModesClickListener: () -> Unit) {
        this.photoModesClickListener = photoModesClickListener
    }

    /**
     * The same listener serves the settings widget and the back icon, so tapping either triggers
     * the same action.
     */
    fun setVideoSettingsClickListener(videoSettingsClickListener: View.OnClickListener?) {
        videoSettingsView.setOnClickListener(videoSettingsClickListener)
        backView.setOnClickListener(videoSettingsClickListener)
    }

    fun setRecordingModeListener(recordingModeListener: PilotingMenuWidgetRecordingModeView.RecordingModeListener?) {
        recordingModeView.recordingModeListener = recordingModeListener
    }

    fun setHdrModeClickListener(hdrModeClickListener: () -> Unit) {
        this.hdrModeClickListener = hdrModeClickListener
    }

    fun setAutoExposureModeClickListener(autoExposureModeClickListener: () -> Unit) {
        this.autoExposureModeClickListener = autoExposureModeClickListener
    }

    fun setSpectrumModeListener(spectrumModesListener: View.OnClickListener?) {
        spectrumModeView.setOnClickListener(spectrumModesListener)
    }

    fun setExpandArrowListener(onClickListener: View.OnClickListener) {
        expandArrow.setOnClickListener(onClickListener)
    }

    /**
     * Exposes the back icon so callers can treat it as the bar's close control.
     */
    val closeView: View
        get() = backView

    /**
     * Clears only the three selectable widgets; the HDR and auto-exposure checks follow the camera
     * instead.
     */
    fun unCheckAll() {
        videoOrPhotoModeView.isChecked = false
        videoSettingsView.isChecked = false
        spectrumModeView.isChecked = false
    }

    fun lockCameraModeToRecording() {
        // Writes RECORDING to the camera's mode setting when a camera is held; the widget is
        // locked even without one.
        currentCamera?.mode()?.value = Camera.Mode.RECORDING
        recordingModeView.lockMode()
    }

    fun unlockCameraMode() {
        recordingModeView.unlockMode()
    }

    fun lockSettings() {
        // Removes only clickability; the enabled state set by setEnabled is separate and
        // unchanged.
        videoSettingsView.isClickable = false
    }

    fun unlockSettings() {
        videoSettingsView.isClickable = true
    }

    fun changeBarLevelMode(barLevelMode: BarLevel0Mode) {
        currentBarMode = barLevelMode
        updateMenuVisibility()
    }

    private fun updateMenuVisibility() {
        // True for every bar mode except LEFT_OPENED. For example, BOTH_OPENED gives true, so the
        // arrow is GONE and the mode widgets are VISIBLE.
        val leftArrowBroken = currentBarMode != BarLevel0Mode.LEFT_OPENED
        when (currentSpectrum) {
            Spectrum.VISIBLE -> {
                expandArrow.visibility = if (!leftArrowBroken) View.VISIBLE else View.GONE
                recordingModeView.visibility = if (leftArrowBroken) View.VISIBLE else View.GONE
                spectrumModeView.visibility = View.GONE
                videoOrPhotoModeView.visibility = if (leftArrowBroken) View.VISIBLE else View.GONE
                videoSettingsView.visibility = if (leftArrowBroken) View.VISIBLE else View.GONE
            }

            Spectrum.THERMAL -> {
                expandArrow.visibility = if (!leftArrowBroken) View.VISIBLE else View.GONE
                recordingModeView.visibility = if (leftArrowBroken) View.VISIBLE else View.GONE
                spectrumModeView.visibility = if (leftArrowBroken) View.VISIBLE else View.GONE
                // In thermal, the photo/video mode widget shows only for a camera in photo mode,
                // and video settings are always hidden.
                videoOrPhotoModeView.visibility = if (leftArrowBroken && currentCamera.isPhotoMode) View.VISIBLE else View.GONE
                videoSettingsView.visibility = View.GONE
            }

            else -> {}
        }

        // Null when no camera or style is available, which fails the STANDARD check and hides HDR.
        val styleMode = currentCamera?.style()?.style()

        // All three must hold. For example, allowed and available but a non-standard style gives
        // GONE.
        hdrView.visibility = if (hdrViewVisibilityAllowed && hdrAvailable && styleMode === CameraStyle.Style.STANDARD) View.VISIBLE else View.GONE
        // Hidden if HDR is checked, if not allowed, or if the camera cannot lock exposure; only
        // allowed, lock available and HDR unchecked gives VISIBLE.
        autoExposureView.visibility = if (hdrView.isChecked || !autoExposureViewVisibilityAllowed || !currentCamera.isExposureLockAvailable)
            View.GONE
        else
            View.VISIBLE

    }

    @OnClick(R.id.piloting_menu_video_or_photo_mode)
    internal fun onVideoOrPhotoModeClick() {
        // The choice follows the recording-mode widget's state, not the camera's mode value.
        if (recordingModeView.isPhotoMode)
            photoModesClickListener()
        else
            videoModesClickListener()
    }

    @OnClick(R.id.piloting_menu_hdr)
    fun onHDRClick() {
        hdrModeClickListener()
    }

    @OnClick(R.id.piloting_menu_auto_exposure)
    fun onAutoExposureClick() {
        autoExposureModeClickListener()
    }

    private fun updateVideoSettings(camera: Camera?) {
        camera?.let { cam ->
            val exposure = cam.exposureCompensation()
            videoSettingsView.setEvValue(exposure.value)

            val framerate = cam.recording().framerate()
            videoSettingsView.setFpsValue(framerate)

            val resolution = cam.recording().resolution()
            videoSettingsView.setResolutionValue(resolution)

            // Panorama always shows JPEG with RECTILINEAR, whatever file format and format the
            // camera reports.
            if (cam.photo().photoMode(context, cam) === CameraMode.PhotoMode.PANORAMA)
                videoSettingsView.setFormatValue(CameraPhoto.FileFormat.JPEG, CameraPhoto.Format.RECTILINEAR)
            else
                videoSettingsView.setFormatValue(cam.photo().fileFormat(), cam.photo().format())
            // Passes the camera mode to the settings widget along with the values above.
            videoSettingsView.setCameraMode(cam.mode().value)
        }
    }

    /**
     * Also switches the widget title to the photo label, so a later setRecordingMode is needed to
     * restore the video label.
     */
    fun setPhotoMode(mode: CameraMode.PhotoMode) {
        videoOrPhotoModeView.titleName = resources.getString(R.string.piloting_label_photo_mode)

        val modeName = when (mode) {
            CameraMode.PhotoMode.SINGLE -> {
                // SINGLE ends any running timer on the recording view; TIMER starts it with the
                // stored timer value; other modes leave the timer untouched.
                recordingView.finishTimer()
                resources.getString(R.string.piloting_photo_mode_single)
            }

            CameraMode.PhotoMode.BURST -> resources.getString(R.string.piloting_photo_mode_burst)

            CameraMode.PhotoMode.BRACKETING -> resources.getString(R.string.piloting_photo_mode_bracketing)

            CameraMode.PhotoMode.TIMER -> {
                recordingView.initTimerMode(cameraSettingsPrefs.photoTimerValue)
                resources.getString(R.string.piloting_photo_mode_timer)
            }

            CameraMode.PhotoMode.PANORAMA -> resources.getString(R.string.piloting_photo_mode_panorama)

            // Both timelapse variants share one label.
            CameraMode.PhotoMode.TIMELAPSE, CameraMode.PhotoMode.TIMELAPSE_THERMAL -> resources.getString(R.string.piloting_photo_mode_timelapse)

            CameraMode.PhotoMode.GPSLAPSE -> resources.getString(R.string.piloting_photo_mode_gpslapse)
        }

        videoOrPhotoModeView.setContent(modeName)
    }

    fun setRecordingMode(mode: CameraMode.VideoMode) {
        // Resets the title to the video label that setPhotoMode replaced, then fills in the
        // matching video mode name.
        videoOrPhotoModeView.titleName = resources.getString(R.string.piloting_label_video_mode)

        val modeName = when (mode) {
            CameraMode.VideoMode.STANDARD -> resources.getString(R.string.piloting_video_mode_hq)

            CameraMode.VideoMode.CINEMA -> resources.getString(R.string.piloting_video_mode_cinema)

            CameraMode.VideoMode.HYPERLAPSE -> resources.getString(R.string.piloting_video_mode_hyperlapse)

            CameraMode.VideoMode.SLOMO -> resources.getString(R.string.piloting_video_mode_slomo)

            CameraMode.VideoMode.HIGH_FRAMERATE -> resources.getString(R.string.piloting_video_mode_hiframe)
        }

        videoOrPhotoModeView.setContent(modeName)
    }

    /**
     * Changing the spectrum swaps between the visible and thermal layouts immediately.
     */
    fun setSpectrum(spectrum: Spectrum) {
        currentSpectrum = spectrum
        updateMenuVisibility()
    }

    fun setThermalPaletteType(paletteType: Int?) {
        currentPaletteType = paletteType ?: 0

        // 1 shows the relative label and 2 the spot label; any other value, including the 0 from a
        // null argument, shows the absolute label.
        val modeNameRes = when (currentPaletteType) {
            1 -> R.string.piloting_thermal_mode_relative
            2 -> R.string.piloting_thermal_mode_spot
            else -> R.string.piloting_thermal_mode_absolute
        }

        spectrumModeView.setContent(modeNameRes)
    }

    /**
     * Applies at once by recomputing visibility.
     */
    fun setHdrViewVisibilityAllowed(hdrViewVisibilityAllowed: Boolean) {
        this.hdrViewVisibilityAllowed = hdrViewVisibilityAllowed
        updateMenuVisibility()
    }

    /**
     * Applies at once; the HDR check and lock availability still apply.
     */
    fun setAutoExposureViewVisibilityAllowed(autoExposureViewVisibilityAllowed: Boolean) {
        this.autoExposureViewVisibilityAllowed = autoExposureViewVisibilityAllowed
        updateMenuVisibility()
    }

    /**
     * Visibility is recomputed first, then minimal mode is passed to all nine child widgets.
     */
    override fun enableMinimalMode(isEnabled: Boolean) {
        this.isAutoHideEnabled = isEnabled

        updateMenuVisibility()

        backView.enableMinimalMode(isEnabled)
        hdrView.enableMinimalMode(isEnabled)
        autoExposureView.enableMinimalMode(isEnabled)
        expandArrow.enableMinimalMode(isEnabled)
        recordingModeView.enableMinimalMode(isEnabled)
        videoOrPhotoModeView.enableMinimalMode(isEnabled)
        spectrumModeView.enableMinimalMode(isEnabled)
        videoSettingsView.enableMinimalMode(isEnabled)
        recordingView.enableMinimalMode(isEnabled)
    }
}

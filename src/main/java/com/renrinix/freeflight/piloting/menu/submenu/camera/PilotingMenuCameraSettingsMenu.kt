/*
 * A piloting-menu panel that shows the main camera's shutter speed, ISO, white balance, EV, style,
 * resolution, framerate and photo format as tappable items, and passes each tap to a listener.
 * setDrone subscribes to the MainCamera peripheral and the CameraExposureValues instrument. Each
 * update stores the newest object in currentCamera or currentExposure and redraws the items from
 * it. A full-auto flag in CameraSettingsPrefs is shared state: while it is set, shutter speed, ISO
 * and white balance stay disabled and the drone is pushed to automatic white balance. ButterKnife
 * binds the views in onFinishInflate, which must run before any update reaches the lateinit
 * fields.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.CameraExposureValues
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposureLock
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.uncheck
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isManualIsoSensitivityAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isManualShutterSpeedAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isLockEnabled
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isShutterSpeedAutomatic
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isIsoSensitivityAutomatic
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toVideoSettingsStyleMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.getDrawableRes
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.getPhotoFormat
import com.renrinix.freeflight.piloting.controllers.getExposureModeFromVideoMode
import com.renrinix.freeflight.piloting.menu.submenu.AbsPilotingMenuSubmenuConstraint
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.VideoSettingsStyleMode

/**
 * Owns only display and enable state. Every item tap is handed to the listener, and the camera is
 * only written to by sendFullAutoSettingsToDroneIfNecessary.
 */
class PilotingMenuCameraSettingsMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbsPilotingMenuSubmenuConstraint(context, attrs, defStyleAttr), DroneSupport {


    @BindView(R.id.piloting_menu_video_settings_menu_exposure_lock)
    lateinit var cameraSettingsExposureLock: ImageView

    @BindView(R.id.piloting_menu_video_settings_menu_item_shutter_speed)
    lateinit var cameraSettingsShutterSpeed: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_item_iso)
    lateinit var cameraSettingsIso: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_item_white_balance)
    lateinit var cameraSettingsWhiteBalance: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_item_ev)
    lateinit var cameraSettingsEv: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_item_style)
    lateinit var cameraSettingsStyle: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_item_resolution)
    lateinit var cameraSettingsResolution: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_item_fps)
    lateinit var cameraSettingsFps: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_item_format)
    lateinit var cameraSettingsFormat: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_item_pro)
    lateinit var cameraSettingsPro: PilotingMenuCameraSettingsItem

    @BindView(R.id.piloting_menu_video_settings_menu_locked_area)
    lateinit var videoSettingsLockedArea: View

    /**
     * Holds the persisted full-auto flag and the panorama flag, which are read on every update, so
     * the panel's state outlives a drone reconnect.
     */
    private val cameraPrefs: CameraSettingsPrefs = CameraSettingsPrefs(context)

    /**
     * The last camera passed to updateCamera, or null. The value and enable helpers read it later,
     * for example from the preference listener or toggleLock.
     */
    private var currentCamera: Camera? = null
    /**
     * Live exposure readings. When present, they take precedence over the camera's manual values
     * in the shutter speed and ISO labels.
     */
    private var currentExposure: CameraExposureValues? = null

    // Panorama photos are always shown as JPEG rectilinear; otherwise the camera's own format is shown.
    private val panoramaModeListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences,
                                               s: String?) {
            // Reacts only to the photo mode key, so changes to other preferences do not redraw the
            // format item.
            if (s == "photo_mode") {
                if (cameraPrefs.isPanoramaMode) {
                    setFileFormat(CameraPhoto.FileFormat.JPEG, CameraPhoto.Format.RECTILINEAR)
                } else {
                    currentCamera?.photo()?.let {
                        setFileFormat(it.fileFormat(), it.format())
                    }
                }
            }
        }
    }

    /**
     * Receives every item tap. When it is null, taps do nothing.
     */
    var listener: PilotingMenuVideoSettingsMenuListener? = null

    /**
     * Sets the fixed look of each item: unit texts, icons and background selectors for left,
     * center or right position. Dynamic values are filled in later by updateCamera.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // The binding must come first, because every lateinit view below is set by it and would
        // throw if accessed earlier.
        ButterKnife.bind(this)

        cameraSettingsPro.setLeftIcon(R.drawable.video_settings_locked_auto)
        cameraSettingsPro.setLeftBackgroundSelector()
        cameraSettingsPro.hideTitle()

        cameraSettingsShutterSpeed.setUnitText(cameraSettingsShutterSpeed.getResources().getString(R.string.unit_second))
        cameraSettingsShutterSpeed.setCenterBackgroundSelector()

        cameraSettingsIso.setUnitText(cameraSettingsIso.getResources().getString(R.string.unit_iso))
        cameraSettingsIso.setCenterBackgroundSelector()

        cameraSettingsWhiteBalance.titleName =
                cameraSettingsWhiteBalance.getResources().getString(R.string.piloting_video_settings_label_wb)
        cameraSettingsWhiteBalance.setCenterBackgroundSelector()

        cameraSettingsEv.setUnitText(cameraSettingsEv.getResources().getString(R.string.unit_ev))
        cameraSettingsEv.hideLeftIcon()
        cameraSettingsEv.setRightBackgroundSelector()

        cameraSettingsStyle.titleName =
                cameraSettingsStyle.getResources().getString(R.string.piloting_video_settings_label_style).toUpperCase()
        cameraSettingsStyle.hideLeftIcon()
        cameraSettingsStyle.setBackgroundSelector()

        cameraSettingsResolution.titleName =
                cameraSettingsResolution.getResources().getString(R.string.piloting_video_settings_label_4k)
        cameraSettingsResolution.setLeftIcon(R.drawable.video_settings_resolution_selector)
        cameraSettingsResolution.setLeftBackgroundSelector()

        // A placeholder title until the first camera update supplies the real framerate.
        cameraSettingsFps.titleName = "_"
        cameraSettingsFps.setUnitText(cameraSettingsFps.getResources().getString(R.string.unit_fps))
        cameraSettingsFps.textUnit.setTextSize(11f)
        cameraSettingsFps.hideLeftIcon()
        cameraSettingsFps.setRightBackgroundSelector()

        cameraSettingsFormat.titleName = "_"
        cameraSettingsFormat.setBackgroundSelector()

        // Applies the stored full-auto state before any camera arrives, so the locked overlay and
        // disabled items are already correct on first display.
        setFullAutoSettingsToUi()

        // Registered only after the views are bound, because the listener writes to
        // cameraSettingsFormat.
        cameraPrefs.registerListener(panoramaModeListener)
    }

    /**
     * A null drone skips both subscriptions but still refreshes the connection-dependent style
     * item.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        drone?.apply {
            getPeripheral(MainCamera::class.java, referenceCapabilities) {
                updateCamera(it)
            }
            getInstrument(CameraExposureValues::class.java, referenceCapabilities) {
                updateCameraExposure(it)
            }
        }

        // Runs once per setDrone call rather than per peripheral update, so the style item's
        // enabled state follows whichever drone was last set.
        handleDroneConnectionStatus(drone)
    }

    /**
     * The style item is the only one whose enabled state depends on connection.
     */
    private fun handleDroneConnectionStatus(drone: Drone?) {
        val connected = drone.isConnected()
        cameraSettingsStyle.setEnabled(connected)
        cameraSettingsStyle.showRightIcon()
    }

    /**
     * Only the two labels fed by live exposure readings are refreshed here, and the rest of the
     * panel is left as it is.
     */
    private fun updateCameraExposure(cameraExposure: CameraExposureValues?) {
        currentExposure = cameraExposure

        updateShutterSpeedValue()
        updateIsoSensitivityValue()
    }

    /**
     * A null camera skips all redrawing, so the labels keep their last values. The enable checks
     * at the end still run, which turns the EV item off and, outside full-auto, the white balance
     * item too.
     */
    private fun updateCamera(camera: Camera?) {
        currentCamera = camera
        camera?.apply {
            // This runs before setExposureLock on purpose. The auto icons are recomputed on each
            // update, and a lock can then hide them again.
            setUpAutoIcons(exposure().mode())

            updateShutterSpeedValue()
            updateIsoSensitivityValue()

            val wb = whiteBalance().mode()
            setWhiteBalanceMode(wb)

            val ev = exposureCompensation().getValue()
            setEvCompensation(ev)

            val resolution = recording().resolution()
            setResolutionMode(resolution)

            val framerate = recording().framerate()
            setFpsMode(framerate)

            // Panorama photos are forced to JPEG rectilinear here as well, matching the preference
            // listener, so both paths show the same format.
            if (photo().photoMode(context, this) === CameraMode.PhotoMode.PANORAMA) {
                setFileFormat(CameraPhoto.FileFormat.JPEG, CameraPhoto.Format.RECTILINEAR)
            } else {
                setFileFormat(photo().fileFormat(), photo().format())
            }

            val style = style().style()
            setStyleMode(style.toVideoSettingsStyleMode())

            setExposureLock(exposureLock())

            // Resolution and FPS are shown only in recording mode, and the file format only in
            // photo mode. Any other mode leaves the previous visibility unchanged.
            when (mode().getValue()) {
                Camera.Mode.RECORDING -> {
                    cameraSettingsResolution.visibility = VISIBLE
                    cameraSettingsFps.visibility = VISIBLE
                    cameraSettingsFormat.visibility = GONE
                }
                Camera.Mode.PHOTO -> {
                    cameraSettingsResolution.visibility = GONE
                    cameraSettingsFps.visibility = GONE
                    cameraSettingsFormat.visibility = VISIBLE
                }
                else -> {
                }
            }

            // Runs on every camera update, so while full-auto is set, the exposure mode and white
            // balance are re-sent each time the camera reports a change.
            sendFullAutoSettingsToDroneIfNecessary()
        }

        // These come after the values so that the enabled states reflect the camera just stored.
        enableOrDisableSpeedIsoWbAccess()
        enableOrDisableEvAccess()
    }

    /**
     * Clears the checked state of every value item. The pro item and the lock icon are not
     * touched.
     */
    fun unCheckAllItems() {
        cameraSettingsShutterSpeed.uncheck()
        cameraSettingsIso.uncheck()
        cameraSettingsEv.uncheck()
        cameraSettingsWhiteBalance.uncheck()
        cameraSettingsStyle.uncheck()
        cameraSettingsResolution.uncheck()
        cameraSettingsFps.uncheck()
        cameraSettingsFormat.uncheck()
    }

    /**
     * Styles other than the four listed leave the previous right icon in place.
     */
    fun setStyleMode(styleMode: VideoSettingsStyleMode) {
        when (styleMode) {
            VideoSettingsStyleMode.P_LOG -> cameraSettingsStyle.setRightIcon(R.drawable.video_settings_style_p_log_selector)
            VideoSettingsStyleMode.NATURAL -> cameraSettingsStyle.setRightIcon(R.drawable.video_settings_style_nat_selector)
            VideoSettingsStyleMode.INTENSE -> cameraSettingsStyle.setRightIcon(R.drawable.video_settings_style_intense_selector)
            VideoSettingsStyleMode.PASTEL -> cameraSettingsStyle.setRightIcon(R.drawable.video_settings_style_pastel_selector)
            else -> {}
        }
    }

    /**
     * The order matters. The flag is persisted first because both following steps read it back
     * from prefs instead of taking it as a parameter.
     */
    fun toggleLock() {
        val fullAuto = !cameraPrefs.isVideoSettingsFullAuto
        cameraPrefs.isVideoSettingsFullAuto = fullAuto

        setFullAutoSettingsToUi()
        sendFullAutoSettingsToDroneIfNecessary()
    }

    /**
     * In full-auto, setFullAutoSettingsToUi has already disabled these three items. Returning
     * early stops a camera update from re-enabling them.
     */
    private fun enableOrDisableSpeedIsoWbAccess() {
        if (cameraPrefs.isVideoSettingsFullAuto) {
            return
        }

        cameraSettingsShutterSpeed.setEnabled(currentCamera.isManualShutterSpeedAvailable)
        cameraSettingsIso.setEnabled(currentCamera.isManualIsoSensitivityAvailable)
        // White balance is enabled only when a camera exists and reports at least one supported
        // mode. Both a null camera and an empty or null list give false.
        val isWbEnabled = currentCamera?.let {
            it.whiteBalance().supportedModes().isNullOrEmpty().not()
        } ?: false
        cameraSettingsWhiteBalance.setEnabled(isWbEnabled)
    }

    /**
     * Unlike the method above, this ignores full-auto, so EV stays adjustable while locked
     * whenever the camera offers values.
     */
    private fun enableOrDisableEvAccess() {
        val isEvAvailable = currentCamera?.let {
            it.exposureCompensation().getAvailableValues().isNullOrEmpty().not()
        } ?: false

        cameraSettingsEv.setEnabled(isEvAvailable)
    }

    /**
     * A left icon is shown on shutter speed and ISO only when the exposure mode makes that
     * parameter automatic. For example, a mode that automates shutter speed but not ISO shows the
     * icon on the shutter speed item only.
     */
    private fun setUpAutoIcons(exposureMode: CameraExposure.Mode) {
        cameraSettingsShutterSpeed.leftIcon
                .visibility = if (exposureMode.isShutterSpeedAutomatic()) VISIBLE else GONE

        cameraSettingsIso.leftIcon
                .visibility = if (exposureMode.isIsoSensitivityAutomatic()) VISIBLE else GONE
    }

    /**
     * The live instrument reading wins over the camera's manual setting. If neither is available,
     * the apply block is skipped and the previous label stays.
     */
    private fun updateShutterSpeedValue() = (currentExposure?.shutterSpeed ?: currentCamera?.exposure()?.manualShutterSpeed())?.apply {
        cameraSettingsShutterSpeed.titleName = toStr()
    }

    /**
     * Uses the same precedence as shutter speed: the live ISO reading first, then the camera's
     * manual ISO, and no change when both are null.
     */
    private fun updateIsoSensitivityValue() = (currentExposure?.isoSensitivity ?: currentCamera?.exposure()?.manualIsoSensitivity())?.apply {
        cameraSettingsIso.titleName = toStr()
    }

    /**
     * Automatic white balance clears the color selector and shows the generic auto icon. Any other
     * mode tints its own mode-specific icon.
     */
    private fun setWhiteBalanceMode(whiteBalanceMode: CameraWhiteBalance.Mode) {
        if (whiteBalanceMode === CameraWhiteBalance.Mode.AUTOMATIC) {
            cameraSettingsWhiteBalance.setIconColorSelector(null)
            cameraSettingsWhiteBalance.setLeftIcon(R.drawable.video_settings_auto_selector)
        } else {
            cameraSettingsWhiteBalance.setIconColorSelector(R.color.piloting_menu_video_settings_color_selector)
            cameraSettingsWhiteBalance.setLeftIcon(whiteBalanceMode.getDrawableRes())
        }
    }

    private fun setEvCompensation(evCompensation: CameraEvCompensation) {
        cameraSettingsEv.titleName = evCompensation.toStr()
    }

    /**
     * When the lock is enabled, the shutter speed and ISO labels use the auto text colors and
     * their auto icons are hidden. When it is disabled, only the text color is reset, and icon
     * visibility is left to setUpAutoIcons.
     */
    private fun setExposureLock(exposureLock: CameraExposureLock) {
        cameraSettingsExposureLock.visibility = if (exposureLock.isLockEnabled()) VISIBLE else GONE
        if (exposureLock.isLockEnabled()) {
            cameraSettingsShutterSpeed.setTextColorSelector(R.color.piloting_menu_video_settings_auto_text_selector)
            cameraSettingsShutterSpeed.hideLeftIcon()
            cameraSettingsIso.setTextColorSelector(R.color.piloting_menu_video_settings_auto_text_selector)
            cameraSettingsIso.hideLeftIcon()
        } else {
            cameraSettingsShutterSpeed.setTextColorSelector(R.color.piloting_menu_video_settings_color_selector)
            cameraSettingsIso.setTextColorSelector(R.color.piloting_menu_video_settings_color_selector)
        }
    }

    private fun setResolutionMode(resolutionMode: CameraRecording.Resolution) {
        cameraSettingsResolution.titleName = resolutionMode.toStr()
    }

    private fun setFpsMode(fpsMode: CameraRecording.Framerate) {
        cameraSettingsFps.titleName = fpsMode.toStr()
    }

    /**
     * getPhotoFormat may yield null for a pairing it does not map. In that case the format item
     * keeps its previous title and icon.
     */
    private fun setFileFormat(fileFormat: CameraPhoto.FileFormat, format: CameraPhoto.Format) = getPhotoFormat(fileFormat, format)?.apply {
        cameraSettingsFormat.titleName = getName(context)
        cameraSettingsFormat.setLeftIcon(toIconRes())
    }

    /**
     * In full-auto, the locked area is shown and the three exposure-related items are disabled
     * outright. Otherwise, the overlay is hidden and their enabled states are recomputed from the
     * current camera.
     */
    private fun setFullAutoSettingsToUi() {
        if (cameraPrefs.isVideoSettingsFullAuto) {
            videoSettingsLockedArea.visibility = VISIBLE
            cameraSettingsPro.setLeftIcon(R.drawable.video_settings_locked_auto)
            cameraSettingsPro.setBackgroundResource(R.drawable.video_settings_menu_background_left_lock_on)
            cameraSettingsShutterSpeed.setEnabled(false)
            cameraSettingsIso.setEnabled(false)
            cameraSettingsWhiteBalance.setEnabled(false)
        } else {
            videoSettingsLockedArea.visibility = GONE
            cameraSettingsPro.setLeftIcon(R.drawable.video_settings_pro)
            cameraSettingsPro.setLeftBackgroundSelector()
            enableOrDisableSpeedIsoWbAccess()
        }
    }

    /**
     * Does nothing unless full-auto is set and a camera is known. An enabled exposure lock blocks
     * only the exposure-mode change, so white balance is still forced to automatic.
     */
    private fun sendFullAutoSettingsToDroneIfNecessary() {
        if (cameraPrefs.isVideoSettingsFullAuto) {
            currentCamera?.apply {
                if (exposureLock().isLockEnabled().not()) {
                    // The target exposure mode is derived from the preset mode saved in
                    // BehaviourPrefs, which is read fresh on each call.
                    exposure().setMode(getExposureModeFromVideoMode(BehaviourPrefs(context).presetMode))
                }

                whiteBalance().setMode(CameraWhiteBalance.Mode.AUTOMATIC)
            }
        }
    }

    /**
     * Computes the inverted flag without storing it, so the listener learns which state a toggle
     * would produce. The stored flag changes only in toggleLock.
     */
    @OnClick(R.id.piloting_menu_video_settings_menu_item_pro)
    internal fun onProClick() {
        val fullAuto = !cameraPrefs.isVideoSettingsFullAuto
        listener?.onCameraSettingsProClick(fullAuto)
    }

    @OnClick(R.id.piloting_menu_video_settings_menu_item_shutter_speed)
    internal fun onShutterSpeedClick() {
        listener?.onCameraSettingsShutterSpeedClick()
    }

    @OnClick(R.id.piloting_menu_video_settings_menu_item_iso)
    internal fun onIsoClick() {
        listener?.onCameraSettingsIsoClick()
    }

    @OnClick(R.id.piloting_menu_video_settings_menu_item_white_balance)
    internal fun onWhiteBalanceClick() {
        listener?.onCameraSettingsWhiteBalanceClick()
    }

    @OnClick(R.id.piloting_menu_video_settings_menu_item_ev)
    internal fun onEvClick() {
        listener?.onCameraSettingsEvClick()
    }

    @OnClick(R.id.piloting_menu_video_settings_menu_item_style)
    internal fun onStyleClick() {
        listener?.onCameraSettingsStyleClick()
    }

    @OnClick(R.id.piloting_menu_video_settings_menu_item_resolution)
    internal fun onResolutionClick() {
        listener?.onCameraSettingsResolutionClick()
    }

    @OnClick(R.id.piloting_menu_video_settings_menu_item_fps)
    internal fun onFpsClick() {
        listener?.onCameraSettingsFpsClick()
    }


    @OnClick(R.id.piloting_menu_video_settings_menu_item_format)
    internal fun onFormatClick() {
        listener?.onCameraSettingsFormatClick()
    }

    /**
     * Callbacks for item taps. Only the pro callback carries data: true when the tap would switch
     * full-auto on.
     */
    interface PilotingMenuVideoSettingsMenuListener {
        fun onCameraSettingsProClick(isEnablingAuto: Boolean)
        fun onCameraSettingsShutterSpeedClick()
        fun onCameraSettingsIsoClick()
        fun onCameraSettingsWhiteBalanceClick()
        fun onCameraSettingsEvClick()
        fun onCameraSettingsStyleClick()
        fun onCameraSettingsResolutionClick()
        fun onCameraSettingsFpsClick()
        fun onCameraSettingsFormatClick()
    }
}

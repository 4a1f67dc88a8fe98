package com.renrinix.freeflight.piloting.menu

import android.view.View
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposureLock
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.disableLockExposure
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isExposureLockAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isLockEnabled
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.videoMode
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.controllers.SpotAEController
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuAnimations
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuBehaviourControl
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuModeTypes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuPhotoModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuPilotingModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuSpectrum
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuSpectrumModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuVideoModes
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsMenu
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFormat
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFps
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuResolution
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuStyle
import com.renrinix.freeflight.piloting.menu.submenu.camera.ev.PilotingMenuCameraSettingsEvCompensationSubmenuView
import com.renrinix.freeflight.piloting.menu.submenu.camera.iso.PilotingMenuCameraSettingsIsoSubmenuView
import com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed.PilotingMenuCameraSettingsShutterSpeedSubmenuView
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.VideoSettingsStyleMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

class PilotingMenuController : AbsViewController(), AnimationProgressBarController.ProgressBarListener, PilotingControlsManager.OnPilotingStyleChangeListener, PilotingModeStore.Observer, PilotingMenuSubmenuPilotingModes.PilotingMenuSubmenuPilotingModesListener, PilotingMenuSubmenuModeTypes.PilotingMenuSubmenuPilotingModeTypesListener, PilotingMenuSubmenuPhotoModes.PilotingMenuSubmenuPhotoModesListener, PilotingMenuSubmenuVideoModes.PilotingMenuSubmenuVideoModesListener, PilotingMenuSubmenuBehaviourControl.PilotingMenuSubmenuBehaviourControlListener, PilotingMenuSubmenuSpectrum.PilotingMenuSubmenuSpectrumListener, PilotingMenuSubmenuSpectrumModes.PilotingMenuSubmenuSpectrumModesListener, PilotingMenuSubmenuAnimations.PilotingMenuSubmenuAnimationsStateListener, PilotingMenuCameraSettingsMenu.PilotingMenuVideoSettingsMenuListener, PilotingMenuWidgetRecordingModeView.RecordingModeListener, PilotingMenuCameraSettingsSubmenuFps.PilotingMenuVideoSettingsSubmenuFpsListener, PilotingMenuCameraSettingsSubmenuStyle.PilotingMenuVideoSettingsSubmenuStyleListener, PilotingMenuCameraSettingsSubmenuResolution.PilotingMenuVideoSettingsSubmenuResolutionListener, PilotingMenuCameraSettingsSubmenuFormat.PilotingMenuVideoSettingsSubmenuFormatListener, ThermalController.ThermalControllerListener, LifeCycleObserver, LightModeCapable {

    private val alreadyOpenedSubmenuLevel2: MutableSet<MenuBar>
    private var blendedThermalCamera: BlendedThermalCamera? = null
    private var currentCamera: Camera? = null
    private var editor: PilotingModeStore.Editor? = null
    private var isLightModeEnabled: Boolean = false

    @BindView(R.id.view_piloting_menu_left)
    lateinit var menuLeftView: PilotingMenuLeftView
    private var mainCamera: MainCamera? = null

    @BindView(R.id.view_piloting_menu_right)
    internal lateinit var menuRightView: PilotingMenuRightView
    private val spotAEController: SpotAEController
    private var thermalCamera: ThermalCamera? = null

    internal var currentPilotingMode: PilotingMode? = null

    /**
     * Pushes the new photo/video mode to every camera except the current one, so all cameras stay
     * in the same mode. Cameras that are null, current, or still applying an earlier mode change
     * are skipped.
     */
    private fun updateOtherCameraMode(isVideo: Boolean) {
        for (item in listOf<Camera?>(mainCamera, thermalCamera, blendedThermalCamera)) {
            var camera: Camera? = item
            if (camera != null) {
                if (camera == currentCamera) {
                    camera = null
                }
                if (camera != null && !camera.mode().isUpdating) {
                    camera.mode().setValue(if (isVideo) Camera.Mode.RECORDING else Camera.Mode.PHOTO)
                }
            }
        }
    }

    override fun switchStyleMode(styleMode: VideoSettingsStyleMode) {
        // No new style is sent while a previous style change is still updating. The submenu is
        // still updated to the requested style.
        this.currentCamera?.style()?.takeUnless { style -> style.isUpdating }?.setStyle(when (styleMode) {
            VideoSettingsStyleMode.NATURAL -> CameraStyle.Style.STANDARD
            VideoSettingsStyleMode.P_LOG -> CameraStyle.Style.PLOG
            VideoSettingsStyleMode.INTENSE -> CameraStyle.Style.INTENSE
            VideoSettingsStyleMode.PASTEL -> CameraStyle.Style.PASTEL
        })
        // The submenu shows the requested style even when the camera style was not changed.
        submenuVideoSettingsView.setStyleMode(styleMode)
        autoCloseMenuWithDelay { onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsStyle, videoSettingsSubmenuStyleView) }
    }

    override fun onAdjustmentsClick() {
        if (currentCamera != null) {
            // The right menu is hidden and every submenu closed so that the adjustments view is
            // the only panel shown.
            menuRightView.setVisibility(View.GONE)
            closeAllSubMenus()
            // The close listener restores the state hidden above. It reopens the video settings
            // menu with the style submenu and shows the right menu again.
            videoSettingsStyleAdjustmentsView.setOnCloseClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    videoSettingsStyleAdjustmentsView.setVisibility(View.GONE)
                    onMenuLevel0Clicked(menuRightView.videoSettingsView, submenuVideoSettingsView, true)
                    onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsStyle, videoSettingsSubmenuStyleView)
                    menuRightView.setVisibility(View.VISIBLE)
                }
            })
            videoSettingsStyleAdjustmentsView.setVisibility(View.VISIBLE)
        }
    }

    override fun switchResolutionMode(resolutionMode: CameraRecording.Resolution) {
        val currentCamera = this.currentCamera
        if (currentCamera != null) {
            // Exposure lock is released before the resolution change is sent. If the recording
            // setting is still updating, nothing is sent, but the menu still auto-closes.
            currentCamera.recording().takeUnless { setting -> setting.isUpdating }?.let { recording ->
                currentCamera.disableLockExposure()
                // The resolution is stored as the standard-mode preference only when the applied
                // setting reports the STANDARD video mode. Changes made in other video modes do
                // not overwrite it.
                recording.setResolution(resolutionMode)?.takeIf { set -> set.videoMode() == CameraMode.VideoMode.STANDARD }?.run { videoPrefs.standardModeResolution = resolutionMode }
            }
        }
        autoCloseMenuWithDelay { onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsResolution, videoSettingsSubmenuResolutionView) }
    }

    override fun switchFpsMode(fpsMode: CameraRecording.Framerate) {
        val currentCamera = this.currentCamera
        if (currentCamera != null) {
            currentCamera.recording().takeUnless { setting -> setting.isUpdating }?.let { recording ->
                currentCamera.disableLockExposure()
                // The frame rate is stored as the standard-mode preference only when the applied
                // setting is in STANDARD video mode, as for resolution.
                recording.setFramerate(fpsMode)?.takeIf { set -> set.videoMode() == CameraMode.VideoMode.STANDARD }?.run { videoPrefs.standardModeFps = fpsMode }
            }
        }
        autoCloseMenuWithDelay { onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsFps, videoSettingsSubmenuFpsView) }
    }

    override fun switchFormat(fileFormat: CameraPhoto.FileFormat, format: CameraPhoto.Format) {
        val currentCamera = this.currentCamera
        if (currentCamera != null) {
            currentCamera.photo().takeUnless { setting -> setting.isUpdating }?.let { settings ->
                currentCamera.disableLockExposure()
                // Only the format changes here. Each mode's current parameter (bracketing value,
                // burst value, GPS-lapse or time-lapse interval) is passed back unchanged. Any
                // other photo mode keeps its format.
                when (settings.mode()) {
                    CameraPhoto.Mode.SINGLE -> settings.setSingleMode(format, fileFormat)
                    CameraPhoto.Mode.BRACKETING -> settings.setBracketingMode(format, fileFormat, settings.bracketingValue())
                    CameraPhoto.Mode.BURST -> settings.setBurstMode(format, fileFormat, settings.burstValue())
                    CameraPhoto.Mode.GPS_LAPSE -> settings.setGpslapseMode(format, fileFormat, settings.gpslapseInterval())
                    CameraPhoto.Mode.TIME_LAPSE -> settings.setTimelapseMode(format, fileFormat, settings.timelapseInterval())
                    else -> {} // not managed
                }
            }
        }
        autoCloseMenuWithDelay { onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsFormat, videoSettingsSubmenuFormatView) }
    }

    private fun showSpotAETutoIfNecessary() {
        if (!ff6Prefs.isSpotAETutorialGotten && currentDrone.isConnected) {
            // The tutorial is shown at most once, and only when HDR is not active, exposure is not
            // manual and no exposure lock is enabled. In any of those states spot AE would not
            // apply.
            if (currentCamera?.isHdrActive != true && currentCamera?.exposure()?.mode() != CameraExposure.Mode.MANUAL && !currentCamera?.exposureLock().isLockEnabled) {
                spotAEController.showSpotTargetTutorial()
                ff6Prefs.userGotTutorialSpotAE()
            }
        }
    }

    private fun updateSpotAEInteractions(enabled: Boolean? = null) {
        // A null argument counts as enabled, so the default call depends only on lock availability
        // and whether the video settings menu is checked.
        spotAEController.setInteractionEnabled(enabled != false && currentCamera.isExposureLockAvailable && menuRightView.videoSettingsView.isChecked)
    }

    private fun updateSpectrum() {
        // Cameraman, Follow Me and Dronie are not kept in the thermal spectrum. The piloting mode
        // falls back to FREE_FLIGHT, both in the submenu and in the stored mode.
        if (currentSpectrum == Spectrum.THERMAL && listOf(PilotingMode.CAMERAMAN, PilotingMode.FOLLOW_ME, PilotingMode.DRONIE).contains(currentPilotingMode)) {
            submenuPilotingModesView.checkCurrentMode(PilotingMode.FREE_FLIGHT)
            editor?.setPilotingMode(PilotingMode.FREE_FLIGHT, true)
        }
        menuLeftView.setSpectrum(currentSpectrum)
        menuRightView.setSpectrum(currentSpectrum)
        submenuSpectrumView.checkCurrentMode(currentSpectrum)
    }

    private fun toggleHDRMode() {
        // The toggle is skipped while auto HDR is still applying a previous change.
        currentCamera?.autoHdr()?.takeUnless { setting -> setting.isUpdating }?.let { it.setEnabled(!it.isEnabled) }
    }

    private fun toggleAutoExposureMode() {
        currentCamera?.exposureLock()?.takeUnless { setting -> setting.isUpdating }?.let {
            // NONE locks the current exposure values and closes the EV, shutter speed and ISO
            // submenus. CURRENT_VALUES and REGION unlock. Other lock modes are left unchanged.
            when (it.mode()) {
                CameraExposureLock.Mode.NONE -> {
                    it.lockCurrentValues()
                    closeExposureSubMenus()
                }
                CameraExposureLock.Mode.CURRENT_VALUES, CameraExposureLock.Mode.REGION -> it.unlock()
                else -> {} // not managed
            }
        }
    }

    private fun updateFormatMenu() {
        videoSettingsSubmenuFormatView.updateCamera(currentCamera)
    }

    private fun closeExposureSubMenus() {
        alreadyOpenedSubmenuLevel2
                .filter { (it is PilotingMenuCameraSettingsEvCompensationSubmenuView || it is PilotingMenuCameraSettingsShutterSpeedSubmenuView || it is PilotingMenuCameraSettingsIsoSubmenuView) && it.isOpened }
                .forEach { it.close();submenuVideoSettingsView.unCheckAllItems() }
    }

    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette?) {
        menuRightView.setThermalPaletteType(palette?.type)
    }

    override fun isLightModeEnabled(): Boolean {
        return isLightModeEnabled
    }

    fun openThermalPaletteMenu() {
        // The stored palette type is checked before the submenu opens, so the submenu shows the
        // saved choice.
        submenuSpectrumModesView.checkCurrentMode(thermalPrefs.paletteType)
        submenuSpectrumModesView.open()
    }

    fun closeThermalPaletteMenu() {
        // Every submenu is closed here, not only the palette submenu.
        closeAllSubMenus()
    }

}

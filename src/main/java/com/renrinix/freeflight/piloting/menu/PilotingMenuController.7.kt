package com.renrinix.freeflight.piloting.menu

import butterknife.BindView
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.updateManualPreset
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.disableLockExposure
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.startThermal
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.videoMode
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.PilotingModeStore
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
import com.renrinix.freeflight.piloting.menu.submenu.camera.iso.PilotingMenuCameraSettingsIsoSubmenuView
import com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed.PilotingMenuCameraSettingsShutterSpeedSubmenuView
import com.renrinix.freeflight.piloting.menu.submenu.camera.wb.PilotingMenuCameraSettingsWhiteBalanceSubmenuView
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.UnavailabilityReason
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * Drives the left and right piloting menus. It receives every submenu callback and opens, closes
 * and auto-closes submenus in response.
 */
class PilotingMenuController(      private val listener: PilotingMenuControllerListener):
        AbsViewController(), AnimationProgressBarController.ProgressBarListener,
        PilotingControlsManager.OnPilotingStyleChangeListener,
        PilotingModeStore.Observer,
        PilotingMenuSubmenuPilotingModes.PilotingMenuSubmenuPilotingModesListener,
        PilotingMenuSubmenuModeTypes.PilotingMenuSubmenuPilotingModeTypesListener,
        PilotingMenuSubmenuPhotoModes.PilotingMenuSubmenuPhotoModesListener,
        PilotingMenuSubmenuVideoModes.PilotingMenuSubmenuVideoModesListener,
        PilotingMenuSubmenuBehaviourControl.PilotingMenuSubmenuBehaviourControlListener,
        PilotingMenuSubmenuSpectrum.PilotingMenuSubmenuSpectrumListener,
        PilotingMenuSubmenuSpectrumModes.PilotingMenuSubmenuSpectrumModesListener,
        PilotingMenuSubmenuAnimations.PilotingMenuSubmenuAnimationsStateListener,
        PilotingMenuCameraSettingsMenu.PilotingMenuVideoSettingsMenuListener,
        PilotingMenuWidgetRecordingModeView.RecordingModeListener,
        PilotingMenuCameraSettingsSubmenuFps.PilotingMenuVideoSettingsSubmenuFpsListener,
        PilotingMenuCameraSettingsSubmenuStyle.PilotingMenuVideoSettingsSubmenuStyleListener,
        PilotingMenuCameraSettingsSubmenuResolution.PilotingMenuVideoSettingsSubmenuResolutionListener,
        PilotingMenuCameraSettingsSubmenuFormat.PilotingMenuVideoSettingsSubmenuFormatListener,
        ThermalController.ThermalControllerListener,
        LifeCycleObserver,
        LightModeCapable {

    // Reports why Disco, FPV or Arcade cannot be used, as an UnavailabilityReason.
    interface PilotingMenuAlertListener {
        fun onDiscoUnavailable(reason: UnavailabilityReason)
        fun onFpvUnavailable(reason: UnavailabilityReason)
        fun onArcadeUnavailable(reason: UnavailabilityReason)
    }

    @BindView(R.id.view_piloting_menu_left)
    internal lateinit var menuLeftView: PilotingMenuLeftView

    @BindView(R.id.view_piloting_menu_right)
    internal lateinit var menuRightView: PilotingMenuRightView

    private var alertListener: PilotingMenuAlertListener? = null
    // Submenus that have been opened, per level. Entries may since have been closed, so callers
    // check isOpened() before acting on one.
    private val alreadyOpenedSubmenuLevel1 = mutableSetOf<MenuBar>()
    private val alreadyOpenedSubmenuLevel2  = mutableSetOf<MenuBar>()
    // Lets onCameraSettingsProClick skip the level-2 scan when no level-2 submenu was opened.
    private var anyMenuLevel2Opened = false
    private var autoCloseEnabled = false
    private var currentCamera: Camera? = null
    private var cameraLive: CameraLive? = null
    private var currentThermalControl: ThermalControl? = null
    private var hasToSwitchToPhotoMode: Boolean = false

    override fun switchBehaviourMode(mode: Preset.Mode) {
        // presetMode is stored before presetModePreference is read, so the preset is read with the
        // new mode already in place.
        behaviourPrefs.presetMode = mode
        val currentPreset = behaviourPrefs.presetModePreference

        // With no drone, only the preferences and the view are updated.
        currentDrone?.run {
            updateManualPreset(mode, currentPreset)
        }

        updateBehaviourModeView(mode)
        autoCloseMenuWithDelay {
            onMenuLevel0Clicked(menuLeftView.mBehaviourControlView, submenuBehaviourControlView)
        }
    }

    override fun switchControlMode(style: PilotingControlsManager.PilotingStyle) {
        // Arcade needs both a connected remote and a flying drone. The remote is checked first, so
        // REMOTE_NOT_CONNECTED is reported when both conditions fail. Unchecking the control mode
        // reverts the selection the user just made.
        if (style.isArcade && currentRemote.isNotConnected) {
            submenuBehaviourControlView.checkCurrentControlMode(false)
            alertListener?.onArcadeUnavailable(UnavailabilityReason.REMOTE_NOT_CONNECTED)
        }
        else if (style.isArcade && currentDrone?.isFlying != true) {
            submenuBehaviourControlView.checkCurrentControlMode(false)
            alertListener?.onArcadeUnavailable(UnavailabilityReason.DRONE_LANDED)
        }
        else {
            listener.onRequestPilotingControlStyleChange(style)
        }
        // The menu auto-closes whether the style change was accepted or refused.
        autoCloseMenuWithDelay {
            onMenuLevel0Clicked(menuLeftView.mBehaviourControlView, submenuBehaviourControlView)
        }
    }

    private fun updateBehaviourModeView(mode: Preset.Mode) {
        menuLeftView.setPreset(mode)
        submenuBehaviourControlView.checkCurrentBehaviourMode(mode)
    }

    override fun switchSpectrum(spectrum: Spectrum) {
        // Selecting the current spectrum again requests no video switch. The check mark is still
        // refreshed.
        if (currentSpectrum != spectrum) {
            listener.onVideoSwitchRequested {
                ThermalController.setSpectrum(spectrum)
                cameraLive?.stop()
            }
        }
        submenuSpectrumView.checkCurrentMode(spectrum)
        autoCloseMenuWithDelay {
            onMenuLevel0Clicked(menuLeftView.mSpectrumView, submenuSpectrumView)
        }
    }

    override fun switchPalette(paletteType: Int) {
        menuRightView.thermalPaletteType = paletteType
        submenuSpectrumModesView.checkCurrentMode(paletteType)
        thermalPrefs.paletteType = paletteType
        // Unlike the other switches, a palette change closes the menu only when autoCloseEnabled
        // is set.
        if (autoCloseEnabled) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.spectrumModeView, submenuSpectrumModesView)
            }
        }
    }

    override fun onCameraSettingsProClick(isEnablingAuto: Boolean) {
        configureTransitions(false, true)
        // Switching back to auto closes level-2 submenus only if shutter speed, ISO or white
        // balance is open. EV and the other submenus stay as they are. The lock is toggled in
        // every case.
        if (isEnablingAuto && anyMenuLevel2Opened) {
            var anyProConfigurationOpened = false
            alreadyOpenedSubmenuLevel2.forEach {
                if (it is PilotingMenuCameraSettingsShutterSpeedSubmenuView && it.isOpened())
                    anyProConfigurationOpened = true
                if (it is PilotingMenuCameraSettingsIsoSubmenuView && it.isOpened())
                    anyProConfigurationOpened = true
                if (it is PilotingMenuCameraSettingsWhiteBalanceSubmenuView && it.isOpened())
                    anyProConfigurationOpened = true
            }
            if (anyProConfigurationOpened) {
                closeAllSubMenusLevel2()
            }
        }
        submenuVideoSettingsView.toggleLock()
    }

    override fun onCameraSettingsShutterSpeedClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsShutterSpeed, shutterSpeedSubmenuController.menuBar)
    }

    override fun onCameraSettingsIsoClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsIso, isoSubmenuController.menuBar)
    }

    override fun onCameraSettingsWhiteBalanceClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsWhiteBalance, whiteBalanceSubmenuController.menuBar)
    }

    override fun onCameraSettingsEvClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsEv, compensationSubmenuController.menuBar)
    }

    override fun onCameraSettingsStyleClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsStyle, videoSettingsSubmenuStyleView)
    }

    override fun onCameraSettingsResolutionClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsResolution, videoSettingsSubmenuResolutionView)
    }

    override fun onCameraSettingsFpsClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsFps, videoSettingsSubmenuFpsView)
    }

    override fun onCameraSettingsFormatClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsFormat, videoSettingsSubmenuFormatView)
    }

    override fun onRecordingModeChanged(isVideo: Boolean) {
        // The other camera's mode is updated before the current one.
        updateOtherCameraMode(isVideo)
        updateCurrentCameraMode(isVideo)
    }

    private fun updateCurrentCameraMode(isVideo: Boolean) {
        currentCamera?.run {
            // A mode change that is still being applied makes cameraMode null, so a recording-mode
            // tap in that window is ignored entirely: no exposure unlock, no countdown cancel, no
            // menu changes.
            val cameraMode = if (mode().isUpdating) null else this
            cameraMode?.run camera@ {
                // Exposure lock is released and the countdown cancelled before the mode changes.
                // This applies in both directions.
                disableLockExposure()
                CountDownHandler.cancelCountDown(1)

                var shouldCloseFormatMenu = false
                var shouldClosePhotoModesMenu = false
                var shouldCloseVideoModesMenu = false

                if (isVideo) {
                    mode().setValue(Camera.Mode.RECORDING)
                    recording().run {
                        menuRightView.setRecordingMode(videoMode())
                    }
                    alreadyOpenedSubmenuLevel1.forEach {
                        if (it is PilotingMenuSubmenuPhotoModes && it.isOpened())
                            shouldClosePhotoModesMenu = true
                    }

                    alreadyOpenedSubmenuLevel2.forEach {
                        if (it is PilotingMenuCameraSettingsSubmenuFormat && it.isOpened())
                            shouldCloseFormatMenu = true
                    }
                }
                else {
                    // A blended thermal camera is not put into PHOTO mode here. Thermal is stopped
                    // through startThermal(false), and hasToSwitchToPhotoMode is raised instead of
                    // calling setValue.
                    if (this@camera is BlendedThermalCamera) {
                        hasToSwitchToPhotoMode = true
                        currentThermalControl.startThermal(false)
                    } else {
                        mode().setValue(Camera.Mode.PHOTO)
                    }
                    photo().run {
                        menuRightView.setPhotoMode(photoMode(rootView.context, this@camera))
                    }
                    alreadyOpenedSubmenuLevel1.forEach {
                        if (it is PilotingMenuSubmenuVideoModes && it.isOpened())
                            shouldCloseVideoModesMenu = true
                    }

                    alreadyOpenedSubmenuLevel2.forEach {
                        // In photo mode, FPS and resolution submenus no longer apply, so an open
                        // one closes every level-2 submenu. In video mode, the format submenu does
                        // the same.
                        if ((it is PilotingMenuCameraSettingsSubmenuFps
                                        || it is PilotingMenuCameraSettingsSubmenuResolution) && it.isOpened())
                            shouldCloseFormatMenu = true
                    }
                }

                // Only one of the photo/video modes flags can be true, because each is set in a
                // different branch. The when therefore swaps in at most one modes submenu, and the
                // format check runs independently of it.
                if (shouldCloseFormatMenu || shouldClosePhotoModesMenu || shouldCloseVideoModesMenu) {
                    configureTransitions(false, true)
                    // an opened modes submenu is replaced by the one matching the new recording mode
                    when {
                        shouldCloseVideoModesMenu -> {
                            submenuPhotoModesView.showModes()
                            onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuPhotoModesView)
                        }
                        shouldClosePhotoModesMenu -> {
                            submenuVideoModesView.showModes()
                            onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuVideoModesView)
                        }
                    }

                    if (shouldCloseFormatMenu)
                        closeAllSubMenusLevel2()
                }
            }
        }
    }

}

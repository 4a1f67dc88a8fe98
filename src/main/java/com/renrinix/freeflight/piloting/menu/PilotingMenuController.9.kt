package com.renrinix.freeflight.piloting.menu

import android.os.Handler
import android.view.View
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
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
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsStyleAdjustments
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFormat
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFps
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuResolution
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuStyle
import com.renrinix.freeflight.piloting.menu.submenu.camera.ev.PilotingMenuCameraSettingsEvCompensationController
import com.renrinix.freeflight.piloting.menu.submenu.camera.ev.PilotingMenuCameraSettingsEvCompensationSubmenuView
import com.renrinix.freeflight.piloting.menu.submenu.camera.iso.PilotingMenuCameraSettingsIsoSubmenuController
import com.renrinix.freeflight.piloting.menu.submenu.camera.iso.PilotingMenuCameraSettingsIsoSubmenuView
import com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed.PilotingMenuCameraSettingsShutterSpeedController
import com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed.PilotingMenuCameraSettingsShutterSpeedSubmenuView
import com.renrinix.freeflight.piloting.menu.submenu.camera.wb.PilotingMenuCameraSettingsWhiteBalanceSubmenuController
import com.renrinix.freeflight.piloting.menu.submenu.camera.wb.PilotingMenuCameraSettingsWhiteBalanceSubmenuView
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.prefs.VideoPrefs
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.UnavailabilityReason
import com.renrinix.freeflight.util.VideoSettingsStyleMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

class PilotingMenuController : AbsViewController(),
    AnimationProgressBarController.ProgressBarListener, PilotingControlsManager.OnPilotingStyleChangeListener,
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
    ThermalController.ThermalControllerListener, LifeCycleObserver, LightModeCapable {

    enum class BarLevel0Mode {
        LEFT_OPENED, RIGHT_OPENED, BOTH_OPENED
    }

    //#################################################################
    //region ---------- Life Cycle
    //#################################################################

    @Suppress("UNUSED_PARAMETER")
    override fun onStateUpdate(state: TProc.State) {
    }

    /**
     * While this is null, every reset method here does nothing.
     */
    private var currentCamera: Camera? = null

    private fun resetVideoMode() {
        // falls back to the first standard-mode resolution other than DCI 4K
        currentCamera?.recording()?.let { recordingSetting ->
            if (recordingSetting.mode() == CameraRecording.Mode.STANDARD && recordingSetting.resolution() == CameraRecording.Resolution.RES_DCI_4K ||
                recordingSetting.mode() != CameraRecording.Mode.STANDARD) {
                // The supported resolutions are asked for STANDARD explicitly, because the current
                // mode may not be STANDARD yet.
                val supportedResolutions = recordingSetting.supportedResolutionsFor(CameraRecording.Mode.STANDARD)
                // This takes the first entry in the order the camera lists them, not the closest
                // match to the current resolution.
                val resolution = supportedResolutions.firstOrNull { it != CameraRecording.Resolution.RES_DCI_4K }
                // frameRate is null whenever resolution is null, so a single check below covers
                // both cases.
                val frameRate = resolution?.let {
                    // This takes the first frame rate listed for the chosen resolution; the frame
                    // rate previously in use is not kept.
                    recordingSetting.supportedFrameratesFor(CameraRecording.Mode.STANDARD, it).firstOrNull()
                }
                // If there is no non-DCI-4K resolution or no frame rate for it, recording is left
                // untouched rather than partly changed.
                if (resolution != null && frameRate != null) {
                    recordingSetting.setStandardMode(resolution, frameRate)
                }
            }
        }
    }

    /**
     * Bracketing and burst both count as multi-shot; either one, or an active photo timer, forces
     * SINGLE.
     */
    private fun resetPhotoMode() {
        // This does nothing when there is no camera or the camera has no photo peripheral.
        currentCamera?.photo()?.let {
            val isMultiShotMode = it.mode() == CameraPhoto.Mode.BRACKETING || it.mode() == CameraPhoto.Mode.BURST
            // The timer state comes from prefs, not the camera, so an active timer alone triggers
            // the switch even when the camera is already in a single-shot mode.
            val isPhotoTimerActive = cameraSettingsPrefs.isPhotoTimerMode()
            if (isMultiShotMode || isPhotoTimerActive) {
                switchPhotoMode(CameraMode.PhotoMode.SINGLE)
            }
        }
    }

    private fun resetPhotoFormat() {
        currentCamera?.photo()?.let {
            val resultClipFormat = CameraPhoto.Format.RECTILINEAR
            val resultFileFormat = CameraPhoto.FileFormat.JPEG
            if (it.fileFormat() != resultFileFormat && it.format() != resultClipFormat) {
                switchFormat(resultFileFormat, resultClipFormat)
            }
        }
    }

    /**
     * Only a non-STANDARD style triggers a change. switchStyleMode takes the app-side
     * VideoSettingsStyleMode, so the request is NATURAL rather than an SDK style value.
     */
    private fun resetStyle() {
        currentCamera?.let {
            if (it.style().style() != CameraStyle.Style.STANDARD) {
                switchStyleMode(VideoSettingsStyleMode.NATURAL)
            }
        }
    }

    //#################################################################
    //endregion Life Cycle ----------
    //#################################################################


    //#################################################################
    //region ---------- Dependency Injection
    //#################################################################

    @Suppress("SpellCheckingInspection")
    private val ff6PrefsLazy: Lazy<FF6Prefs> =
        kodein.injector.Instance()

    @Suppress("SpellCheckingInspection")
    private val behaviourPrefsLazy: Lazy<BehaviourPrefs> =
        kodein.injector.Instance()

    @Suppress("SpellCheckingInspection")
    private val cameraSettingsPrefsLazy: Lazy<CameraSettingsPrefs> =
        kodein.injector.Instance()

    @Suppress("SpellCheckingInspection")
    private val videoPrefsLazy: Lazy<VideoPrefs> =
        kodein.injector.Instance()

    @Suppress("SpellCheckingInspection")
    private val thermalPrefsLazy: Lazy<ThermalSettingsPrefs> =
        kodein.injector.Instance()

    @Suppress("SpellCheckingInspection")
    private val interfacePrefsLazy: Lazy<InterfacePrefs> =
        kodein.injector.Instance()

    @Suppress("SpellCheckingInspection")
    private val viewsVisibilitySaverLazy: Lazy<ViewVisibilitySaver> =
        kodein.injector.Instance()

    @Suppress("SpellCheckingInspection")
    private val autoCloseMenuHandlerLazy: Lazy<Handler> =
        kodein.injector.Instance()

    /**
     * Each getter reads its Lazy, so an injected instance is resolved on first use instead of when
     * the controller is built.
     */
    private val ff6Prefs: FF6Prefs
        get() = ff6PrefsLazy.value

    internal val behaviourPrefs: BehaviourPrefs
        get() = behaviourPrefsLazy.value

    internal val thermalPrefs: ThermalSettingsPrefs
        get() = thermalPrefsLazy.value

    private val interfacePrefs: InterfacePrefs
        get() = interfacePrefsLazy.value

    private val autoCloseMenuHandler: Handler
        get() = autoCloseMenuHandlerLazy.value

    //#################################################################
    //endregion Dependency Injection ----------
    //#################################################################


    //#################################################################
    //region ---------- Members
    //#################################################################

    @BindView(com.renrinix.freeflight.R.id.view_piloting_menu_left)
    lateinit var menuLeftView: PilotingMenuLeftView

    /**
     * Submenu views are injected lazily, unlike menuLeftView, which comes from view binding. A
     * submenu is resolved only the first time one of the getters below reads it.
     */
    private val submenuBehaviourControlViewLazy: Lazy<PilotingMenuSubmenuBehaviourControl> =
        kodein.injector.Instance()

    private val submenuPilotingModesViewLazy: Lazy<PilotingMenuSubmenuPilotingModes> =
        kodein.injector.Instance()

    private val submenuModeTypesViewLazy: Lazy<PilotingMenuSubmenuModeTypes> =
        kodein.injector.Instance()

    private val submenuAnimationsViewLazy: Lazy<PilotingMenuSubmenuAnimations> =
        kodein.injector.Instance()

    private val submenuVideoModesViewLazy: Lazy<PilotingMenuSubmenuVideoModes> =
        kodein.injector.Instance()

    private val submenuPhotoModesViewLazy: Lazy<PilotingMenuSubmenuPhotoModes> =
        kodein.injector.Instance()

    private val submenuSpectrumViewLazy: Lazy<PilotingMenuSubmenuSpectrum> =
        kodein.injector.Instance()

    private val submenuSpectrumModesViewLazy: Lazy<PilotingMenuSubmenuSpectrumModes> =
        kodein.injector.Instance()

    private val submenuVideoSettingsViewLazy: Lazy<PilotingMenuCameraSettingsMenu> =
        kodein.injector.Instance()

    private val videoSettingsSubmenuStyleViewLazy: Lazy<PilotingMenuCameraSettingsSubmenuStyle> =
        kodein.injector.Instance()

    private val videoSettingsSubmenuResolutionViewLazy: Lazy<PilotingMenuCameraSettingsSubmenuResolution> =
        kodein.injector.Instance()

    private val videoSettingsSubmenuFpsViewLazy: Lazy<PilotingMenuCameraSettingsSubmenuFps> =
        kodein.injector.Instance()

    private val videoSettingsSubmenuFormatViewLazy: Lazy<PilotingMenuCameraSettingsSubmenuFormat> =
        kodein.injector.Instance()

    private val videoSettingsStyleAdjustmentsViewLazy: Lazy<PilotingMenuCameraSettingsStyleAdjustments> =
        kodein.injector.Instance()

    private val videoSettingsShutterSpeedViewLazy: Lazy<PilotingMenuCameraSettingsShutterSpeedSubmenuView> =
        kodein.injector.Instance()

    private val videoSettingsIsoViewLazy: Lazy<PilotingMenuCameraSettingsIsoSubmenuView> =
        kodein.injector.Instance()

    private val videoSettingsEvCompensationViewLazy: Lazy<PilotingMenuCameraSettingsEvCompensationSubmenuView> =
        kodein.injector.Instance()

    private val videoSettingsWhiteBalanceViewLazy: Lazy<PilotingMenuCameraSettingsWhiteBalanceSubmenuView> =
        kodein.injector.Instance()

    private val shutterSpeedSubmenuControllerLazy: Lazy<PilotingMenuCameraSettingsShutterSpeedController> =
        kodein.injector.Instance()

    private val isoSubmenuControllerLazy: Lazy<PilotingMenuCameraSettingsIsoSubmenuController> =
        kodein.injector.Instance()

    private val compensationSubmenuControllerLazy: Lazy<PilotingMenuCameraSettingsEvCompensationController> =
        kodein.injector.Instance()

    private val whiteBalanceSubmenuControllerLazy: Lazy<PilotingMenuCameraSettingsWhiteBalanceSubmenuController> =
        kodein.injector.Instance()

    /**
     * This is read by resetPhotoMode, so the first light-mode reset resolves the camera settings
     * prefs if nothing did earlier.
     */
    private val cameraSettingsPrefs: CameraSettingsPrefs
        get() = cameraSettingsPrefsLazy.value

    private val videoPrefs: VideoPrefs
        get() = videoPrefsLazy.value

    private val viewsVisibilitySaver: ViewVisibilitySaver
        get() = viewsVisibilitySaverLazy.value

    internal val submenuBehaviourControlView: PilotingMenuSubmenuBehaviourControl
        get() = submenuBehaviourControlViewLazy.value

    internal val submenuPilotingModesView: PilotingMenuSubmenuPilotingModes
        get() = submenuPilotingModesViewLazy.value

    internal val submenuModeTypesView: PilotingMenuSubmenuModeTypes
        get() = submenuModeTypesViewLazy.value

    internal val submenuAnimationsView: PilotingMenuSubmenuAnimations
        get() = submenuAnimationsViewLazy.value

    internal val submenuVideoModesView: PilotingMenuSubmenuVideoModes
        get() = submenuVideoModesViewLazy.value

    internal val submenuPhotoModesView: PilotingMenuSubmenuPhotoModes
        get() = submenuPhotoModesViewLazy.value

    internal val submenuSpectrumView: PilotingMenuSubmenuSpectrum
        get() = submenuSpectrumViewLazy.value

    internal val submenuSpectrumModesView: PilotingMenuSubmenuSpectrumModes
        get() = submenuSpectrumModesViewLazy.value

    internal val submenuVideoSettingsView: PilotingMenuCameraSettingsMenu
        get() = submenuVideoSettingsViewLazy.value

    private val videoSettingsSubmenuResolutionView: PilotingMenuCameraSettingsSubmenuResolution
        get() = videoSettingsSubmenuResolutionViewLazy.value

    private val videoSettingsSubmenuFpsView: PilotingMenuCameraSettingsSubmenuFps
        get() = videoSettingsSubmenuFpsViewLazy.value

    private val videoSettingsSubmenuStyleView: PilotingMenuCameraSettingsSubmenuStyle
        get() = videoSettingsSubmenuStyleViewLazy.value

    private val videoSettingsSubmenuFormatView: PilotingMenuCameraSettingsSubmenuFormat
        get() = videoSettingsSubmenuFormatViewLazy.value

    private val videoSettingsStyleAdjustmentsView: PilotingMenuCameraSettingsStyleAdjustments
        get() = videoSettingsStyleAdjustmentsViewLazy.value

    private val videoSettingsShutterSpeedView: PilotingMenuCameraSettingsShutterSpeedSubmenuView
        get() = videoSettingsShutterSpeedViewLazy.value

    private val videoSettingsIsoView: PilotingMenuCameraSettingsIsoSubmenuView
        get() = videoSettingsIsoViewLazy.value

    private val videoSettingsEvCompensationView: PilotingMenuCameraSettingsEvCompensationSubmenuView
        get() = videoSettingsEvCompensationViewLazy.value

    private val videoSettingsWhiteBalanceView: PilotingMenuCameraSettingsWhiteBalanceSubmenuView
        get() = videoSettingsWhiteBalanceViewLazy.value

    private val shutterSpeedSubmenuController: PilotingMenuCameraSettingsShutterSpeedController
        get() = shutterSpeedSubmenuControllerLazy.value

    private val isoSubmenuController: PilotingMenuCameraSettingsIsoSubmenuController
        get() = isoSubmenuControllerLazy.value

    private val compensationSubmenuController: PilotingMenuCameraSettingsEvCompensationController
        get() = compensationSubmenuControllerLazy.value

    private val whiteBalanceSubmenuController: PilotingMenuCameraSettingsWhiteBalanceSubmenuController
        get() = whiteBalanceSubmenuControllerLazy.value

    private var isLightModeEnabled = false

    override fun setLightModeEnabled(isLightModeEnabled: Boolean) {
        this.isLightModeEnabled = isLightModeEnabled
    }

    /**
     * The resets run only when isLightModeEnabled() is true after the flag update. Turning light
     * mode off does not restore the video, photo, format or style settings that were changed.
     */
    override fun enableLightMode(enabled: Boolean) {
        setLightModeEnabled(enabled)

        // The order matters: video mode is reset before photo mode, format and style, all before
        // the submenus are told about the new state.
        if (isLightModeEnabled()) {
            resetVideoMode()
            resetPhotoMode()
            resetPhotoFormat()
            resetStyle()
        }
        // Every affected view gets the same flag, so the menus stay consistent with each other
        // whichever way the flag changed.
        submenuBehaviourControlView.enableLightMode(isLightModeEnabled())
        submenuPilotingModesView.enableLightMode(isLightModeEnabled())
        menuLeftView.enableLightMode(isLightModeEnabled())
        // The preset is pushed again here so the left menu shows it under the new light mode
        // state.
        menuLeftView.setPreset(behaviourPrefs.getPresetMode())
        submenuVideoModesView.enableLightMode(isLightModeEnabled())
        submenuPhotoModesView.enableLightMode(isLightModeEnabled())
        videoSettingsSubmenuFormatView.enableLightMode(isLightModeEnabled())
        videoSettingsSubmenuResolutionView.enableLightMode(isLightModeEnabled())
        videoSettingsSubmenuStyleView.enableLightMode(isLightModeEnabled())
    }


    //#################################################################
    //endregion Members ----------
    //#################################################################

    companion object

    //#################################################################
    //region ---------- Listeners
    //#################################################################

    interface PilotingMenuImageSettingListener {
        fun onImageSettingMenuOpen()
        fun onImageSettingMenuClose()
    }

    /**
     * Each callback receives the reason the feature is unavailable, so one listener can report
     * different causes.
     */
    interface PilotingMenuAlertListener {
        fun onFpvUnavailable(reason: UnavailabilityReason)
        fun onDiscoUnavailable(reason: UnavailabilityReason)
        fun onArcadeUnavailable(reason: UnavailabilityReason)
    }

    interface PilotingMenuControllerListener {
        fun onViewsShown()

        /**
         * doWhenDone is nullable, so an implementer must handle a request that has nothing to run
         * afterwards.
         */
        fun onVideoSwitchRequested(doWhenDone: (() -> Unit)?)

        /**
         * A null style can be passed, so implementers must accept it.
         */
        fun onRequestPilotingControlStyleChange(style: PilotingControlsManager.PilotingStyle?)

        /**
         * The returned views are hidden through alpha while video settings are open. An empty set
         * hides nothing.
         */
        fun getViewsToHideWithAlphaWhenVideoSettingModeIsOpen(): Set<View>

        /**
         * doWhenDone may be null here as well.
         */
        fun ensureVideoIsInFullscreen(doWhenDone: (() -> Unit)?)
    }

    //#################################################################
    //endregion Listeners ----------
    //#################################################################
}

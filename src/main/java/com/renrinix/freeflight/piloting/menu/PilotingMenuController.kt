/*
 * Drives the two level 0 menu bars of the piloting screen and the level 1 and level 2 submenus
 * they open, and forwards choices made in those menus to the drone's camera, thermal control,
 * animation interface, mode store and preference stores. Each submenu view is inflated from a
 * ViewStub the first time it is read, and at that moment it adds itself to
 * alreadyOpenedSubmenuLevel1 or alreadyOpenedSubmenuLevel2; every open, close and transition then
 * walks those two sets. setDrone registers peripheral callbacks that keep currentCamera,
 * currentThermalControl and cameraLive current, and the switch callbacks act on those fields. Most
 * menu choices close their bar through one debounced handler, so only the last pending close runs.
 * Construction binds the views and registers one shared preference listener, which onDestroy
 * removes again.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposureLock
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.animationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.currentCamera
import com.renrinix.freeflight.commons.extensions.gsdk.device.hasThermalSupport
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.updateManualPreset
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isLockEnabled
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchPhotoModeVariant
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchVideoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchVideoModeVariant
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.videoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.disableLockExposure
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnBoard
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnDevice
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isExposureLockAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isLapseActive
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.startThermal
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.transitions.SlideSet
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.piloting.animation.DroneAnimationVariant
import com.renrinix.freeflight.piloting.controllers.RecordingWidgetController
import com.renrinix.freeflight.piloting.controllers.SpotAEController
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuAnimations
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuBehaviourControl
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuModeTypes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuPhotoModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuPilotingModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuSpectrum
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuSpectrumModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuVideoModes
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsItem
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
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.PilotingModeType
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.UnavailabilityReason
import com.renrinix.freeflight.util.VideoSettingsStyleMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

// Controls the piloting menu bars and their submenus.
class PilotingMenuController(
        private val mRootView: ViewGroup,
        /**
         * Listener notified of the menu controller events.
         */
        val listener: PilotingMenuControllerListener
) : AbsViewController(mRootView),
        AnimationProgressBarController.ProgressBarListener,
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

    // Which level 0 bar is expanded. setBarLevel0Mode hands the same value to both the left and
    // the right view, so the two sides always receive matching states.
    enum class BarLevel0Mode {
        LEFT_OPENED,
        RIGHT_OPENED,
        BOTH_OPENED
    }

    /**
     * Listener interface for handling the menu controller events.
     */
    interface PilotingMenuControllerListener {

        /**
         * switchSpectrum passes a block here that sets the new spectrum and stops the live stream.
         * This controller does not run that block itself; the spectrum changes only if the
         * listener calls it.
         */
        fun onVideoSwitchRequested(doWhenDone: () -> Unit)

        /**
         * Called from showOtherViews, right after the saved visibilities of the hidden views have
         * been restored.
         */
        fun onViewsShown()

        /**
         * Called from switchControlMode only after the arcade checks pass. The controller does not
         * change its own views here; they follow later through onPilotingStyleChanged.
         */
        fun onRequestPilotingControlStyleChange(style: PilotingControlsManager.PilotingStyle)

        /**
         * The set returned the first time viewsVisibilitySaver is built decides which views are
         * hidden while the image settings layout is shown.
         */
        fun getViewsToHideWithAlphaWhenVideoSettingModeIsOpen(): Set<View>

        /**
         * onMenuLevel0Clicked passes its whole open action here for the image settings menu
         * instead of running it, so that menu opens only when the listener invokes doWhenDone.
         */
        fun ensureVideoIsInFullscreen(doWhenDone: () -> Unit)
    }

    // Every call to this listener goes through alertListener?., so while it is null the refusals
    // are dropped without any other feedback.
    interface PilotingMenuAlertListener {

        fun onDiscoUnavailable(reason: UnavailabilityReason)

        /**
         * Sent by switchPilotingMode with DEVICE_IS_TABLET or REMOTE_NOT_CONNECTED. The switch
         * then goes ahead with the current piloting mode instead of FPV.
         */
        fun onFpvUnavailable(reason: UnavailabilityReason)

        /**
         * Sent by switchControlMode with REMOTE_NOT_CONNECTED or DRONE_LANDED when arcade style is
         * refused; the style change is then not requested.
         */
        fun onArcadeUnavailable(reason: UnavailabilityReason)

    }

    // The open call comes from onMenuLevel0Clicked when the camera settings menu opens as image
    // settings. The close call comes from hideVideoOrPhotoSettingsView, and only when the close
    // view was visible.
    interface PilotingMenuImageSettingListener {

        fun onImageSettingMenuOpen()

        fun onImageSettingMenuClose()
    }

    companion object {

        /**
         * Delay before the active sub menu of the piloting menu is closed automatically
         */
        const val DELAY_TO_AUTO_CLOSE_SUBMENU_MILLIS = 150L
    }

    // Filled by ButterKnife.bind in init. Because it is lateinit, reading it before binding
    // throws.
    @BindView(R.id.view_piloting_menu_right)
    lateinit var menuRightView: PilotingMenuRightView

    // haveToExpandMenu compares its right edge with the left edge of menuRightView to detect
    // overlap between the two bars.
    @BindView(R.id.view_piloting_menu_left)
    lateinit var menuLeftView: PilotingMenuLeftView

    // Both level 0 bars start open. It changes only through setBarLevel0Mode, which also updates
    // both bars.
    private var barLevel0Mode: BarLevel0Mode = BarLevel0Mode.BOTH_OPENED

    // Each stub below is replaced by its layout the first time the matching lazy view property is
    // read. A ViewStub can be inflated only once, so the stubs must only be reached through those
    // properties.
    @BindView(R.id.view_piloting_menu_submenu_spectrum_stub)
    lateinit var submenuSpectrumStub: ViewStub

    @BindView(R.id.view_piloting_menu_submenu_behaviour_control_stub)
    lateinit var submenuBehaviourControlStub: ViewStub

    @BindView(R.id.view_piloting_menu_submenu_piloting_modes_stub)
    lateinit var submenuPilotingModesStub: ViewStub

    @BindView(R.id.view_piloting_menu_submenu_mode_types_stub)
    lateinit var submenuModeTypesStub: ViewStub

    @BindView(R.id.view_piloting_menu_submenu_animations_stub)
    lateinit var submenuAnimationsStub: ViewStub

    @BindView(R.id.view_piloting_menu_submenu_photo_modes_stub)
    lateinit var submenuPhotoModesStub: ViewStub

    @BindView(R.id.view_piloting_menu_submenu_video_modes_stub)
    lateinit var submenuVideoModesStub: ViewStub

    @BindView(R.id.view_piloting_menu_submenu_spectrum_modes_stub)
    lateinit var submenuSpectrumModesStub: ViewStub

    /** top menu to handle video settings  */
    @BindView(R.id.view_piloting_menu_video_settings_menu_stub)
    lateinit var submenuVideoSettingsStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_resolution_stub)
    lateinit var videoSettingsSubmenuResolutionStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_format_stub)
    lateinit var videoSettingsSubmenuFormatStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_fps_stub)
    lateinit var videoSettingsSubmenuFpsStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_style_stub)
    lateinit var videoSettingsSubmenuStyleStub: ViewStub

    // The view from this stub is never added to either submenu set, so closeAllSubMenus and
    // configureTransitions leave it alone. Its visibility is switched by hand in
    // onAdjustmentsClick.
    @BindView(R.id.view_piloting_menu_video_settings_style_adjustments_stub)
    lateinit var videoSettingsStyleAdjustmentsStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_shutter_speed_stub)
    lateinit var videoSettingsShutterSpeedStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_iso_stub)
    lateinit var videoSettingsIsoStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_ev_stub)
    lateinit var videoSettingsEvCompensationStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_wb_stub)
    lateinit var videoSettingsWhiteBalanceStub: ViewStub

    /**
     * Gets current spectrum submenu view.
     *
     * @return Current spectrum submenu view
     */
    internal val submenuSpectrumView: PilotingMenuSubmenuSpectrum by lazy(LazyThreadSafetyMode.NONE) {
        (submenuSpectrumStub.inflate() as PilotingMenuSubmenuSpectrum).apply {
            // Registration happens at inflation, not at opening, so the set holds every level 1
            // bar ever inflated, open or closed. closeAllSubMenus and configureTransitions act on
            // all of them.
            alreadyOpenedSubmenuLevel1.add(this)
            this.listener = this@PilotingMenuController
        }
    }

    /**
     * Gets current behaviour control submenu view.
     *
     * @return Current behaviour control submenu view
     */
    val submenuBehaviourControlView: PilotingMenuSubmenuBehaviourControl by lazy(LazyThreadSafetyMode.NONE) {
        (submenuBehaviourControlStub.inflate() as PilotingMenuSubmenuBehaviourControl).apply {
            // Read in onResume to check the preset mode and in enableLightMode during onCreate, so
            // it is inflated early in the lifecycle.
            alreadyOpenedSubmenuLevel1.add(this)
            this.listener = this@PilotingMenuController
        }
    }

    // The three camera fields keep the latest peripheral of each kind even when it is not the
    // active one. updateOtherCameraMode uses them to keep inactive cameras in the same photo or
    // recording mode.
    private var mainCamera: MainCamera? = null
    private var thermalCamera: ThermalCamera? = null
    private var blendedThermalCamera: BlendedThermalCamera? = null
    // Null until the ThermalControl callback fires. currentSpectrum and the thermal tests in the
    // camera update methods call extensions on this nullable value directly, without a safe call.
    private var currentThermalControl: ThermalControl? = null
    // The camera that every menu action applies to. It is set only by updateCamera, which the
    // main, thermal and blended camera callbacks call depending on the thermal state.
    private var currentCamera: Camera? = null
    private var cameraGimbal: Gimbal? = null
    private var cameraLive: CameraLive? = null
    // Kept so that updateStreamServer can close the previous live observer before it registers a
    // new one.
    private var cameraLiveRef: Ref<CameraLive>? = null
    // Registered for both remote and drone updates at construction. It is then driven by the
    // lifecycle calls in onCreate, onResume, onPause and onDestroy.
    private val recordingWidgetController: RecordingWidgetController = RecordingWidgetController(mRootView).also {
        addToRemoteControlSupportItems(it)
        addToDroneSupportItems(it)
    }

    override var isLightModeEnabled: Boolean = false

    // Set when photo mode is chosen on a blended thermal camera. The PHOTO switch is then put off
    // until updateThermalControl sees a thermal mode setting that is no longer updating, and the
    // flag is cleared at that point.
    private var hasToSwitchToPhotoMode: Boolean = false

    // Its interactions are switched on or off only through updateSpotAEInteractions.
    val spotAEController: SpotAEController = SpotAEController(rootView).also {
        addToDroneSupportItems(it)
    }

    // Also added as a drone support item so it gets drone updates. enableLightMode reads it during
    // onCreate, so it is inflated by then at the latest.
    internal val submenuPilotingModesView: PilotingMenuSubmenuPilotingModes by lazy(LazyThreadSafetyMode.NONE) {
        (submenuPilotingModesStub.inflate() as PilotingMenuSubmenuPilotingModes).apply {
            alreadyOpenedSubmenuLevel1.add(this)
            addToDroneSupportItems(this)
            this.listener = this@PilotingMenuController
        }
    }

    // updatePilotingMode sets its list of mode types whenever the new mode has types.
    internal val submenuModeTypesView: PilotingMenuSubmenuModeTypes by lazy(LazyThreadSafetyMode.NONE) {
        (submenuModeTypesStub.inflate() as PilotingMenuSubmenuModeTypes).apply {
            alreadyOpenedSubmenuLevel1.add(this)
            this.listener = this@PilotingMenuController
        }
    }

    // This bar uses animStateListener rather than listener. Start and stop requests come back
    // through onStartAnimation and onStopAnimation.
    internal val submenuAnimationsView: PilotingMenuSubmenuAnimations by lazy(LazyThreadSafetyMode.NONE) {
        (submenuAnimationsStub.inflate() as PilotingMenuSubmenuAnimations).apply {
            alreadyOpenedSubmenuLevel1.add(this)
            addToDroneSupportItems(this)
            animStateListener = this@PilotingMenuController
        }
    }

    internal val submenuVideoModesView: PilotingMenuSubmenuVideoModes by lazy(LazyThreadSafetyMode.NONE) {
        (submenuVideoModesStub.inflate() as PilotingMenuSubmenuVideoModes).apply {
            alreadyOpenedSubmenuLevel1.add(this)
            this.listener = this@PilotingMenuController
            addToDroneSupportItems(this)
        }
    }

    internal val submenuPhotoModesView: PilotingMenuSubmenuPhotoModes by lazy(LazyThreadSafetyMode.NONE) {
        (submenuPhotoModesStub.inflate() as PilotingMenuSubmenuPhotoModes).apply {
            alreadyOpenedSubmenuLevel1.add(this)
            this.listener = this@PilotingMenuController
            addToDroneSupportItems(this)
        }
    }

    internal val submenuSpectrumModesView: PilotingMenuSubmenuSpectrumModes by lazy(LazyThreadSafetyMode.NONE) {
        (submenuSpectrumModesStub.inflate() as PilotingMenuSubmenuSpectrumModes).apply {
            alreadyOpenedSubmenuLevel1.add(this)
            this.listener = this@PilotingMenuController
            addToDroneSupportItems(this)
        }
    }

    // Level 1 bar holding the camera settings items. configureTransitions recognises it by type
    // when it is newly opened, slides in the left bar and shows the close view.
    val submenuVideoSettingsView: PilotingMenuCameraSettingsMenu by lazy(LazyThreadSafetyMode.NONE) {
        (submenuVideoSettingsStub.inflate() as PilotingMenuCameraSettingsMenu).apply {
            alreadyOpenedSubmenuLevel1.add(this)
            this.listener = this@PilotingMenuController
            addToDroneSupportItems(this)
        }
    }

    // Assigned FREE_FLIGHT in init and afterwards only by updatePilotingMode.
    // updateAnimationLabel, updateSpectrum, updateTargetSelected and switchPilotingMode read it.
    lateinit var currentPilotingMode: PilotingMode
        private set

    /**
     * General flag to know if a topbar sub menu is currently being displayed
     */
    //TODO replace by an enum
    private var anyMenuLevel1Opened: Boolean = false

    /**
     * General flag to know if a subsub menu is currently being displayed (= subsub menu under top menu)
     */
    //TODO replace by an enum
    private var anyMenuLevel2Opened: Boolean = false

    // The four camera settings submenus below register in alreadyOpenedSubmenuLevel2, so
    // closeAllSubMenusLevel2 closes them together with the exposure submenus.
    internal val videoSettingsSubmenuFormatView: PilotingMenuCameraSettingsSubmenuFormat by lazy(LazyThreadSafetyMode.NONE) {
        (videoSettingsSubmenuFormatStub.inflate() as PilotingMenuCameraSettingsSubmenuFormat).apply {
            alreadyOpenedSubmenuLevel2.add(this)
            this.listener = this@PilotingMenuController
            addToDroneSupportItems(this)
        }
    }

    internal val videoSettingsSubmenuStyleView: PilotingMenuCameraSettingsSubmenuStyle by lazy(LazyThreadSafetyMode.NONE) {
        (videoSettingsSubmenuStyleStub.inflate() as PilotingMenuCameraSettingsSubmenuStyle).apply {
            alreadyOpenedSubmenuLevel2.add(this)
            this.listener = this@PilotingMenuController
            addToDroneSupportItems(this)
        }
    }

    internal val videoSettingsSubmenuResolutionView: PilotingMenuCameraSettingsSubmenuResolution by lazy(LazyThreadSafetyMode.NONE) {
        (videoSettingsSubmenuResolutionStub.inflate() as PilotingMenuCameraSettingsSubmenuResolution).apply {
            alreadyOpenedSubmenuLevel2.add(this)
            this.listener = this@PilotingMenuController
            addToDroneSupportItems(this)
        }
    }

    internal val videoSettingsSubmenuFpsView: PilotingMenuCameraSettingsSubmenuFps by lazy(LazyThreadSafetyMode.NONE) {
        (videoSettingsSubmenuFpsStub.inflate() as PilotingMenuCameraSettingsSubmenuFps).apply {
            alreadyOpenedSubmenuLevel2.add(this)
            this.listener = this@PilotingMenuController
            addToDroneSupportItems(this)
        }
    }

    // Hidden right after inflation. From then on only onAdjustmentsClick and the close listener it
    // installs change its visibility.
    internal val videoSettingsStyleAdjustmentsView: PilotingMenuCameraSettingsStyleAdjustments by lazy(LazyThreadSafetyMode.NONE) {
        (videoSettingsStyleAdjustmentsStub.inflate() as PilotingMenuCameraSettingsStyleAdjustments).apply {
            addToDroneSupportItems(this)
            visibility = View.GONE
        }
    }

    private val videoSettingsShutterSpeedView: PilotingMenuCameraSettingsShutterSpeedSubmenuView by lazy(LazyThreadSafetyMode.NONE) {
        videoSettingsShutterSpeedStub.inflate() as PilotingMenuCameraSettingsShutterSpeedSubmenuView
    }

    private val videoSettingsIsoView: PilotingMenuCameraSettingsIsoSubmenuView by lazy(LazyThreadSafetyMode.NONE) {
        videoSettingsIsoStub.inflate() as PilotingMenuCameraSettingsIsoSubmenuView
    }

    private val videoSettingsEvCompensationView: PilotingMenuCameraSettingsEvCompensationSubmenuView by lazy(LazyThreadSafetyMode.NONE) {
        videoSettingsEvCompensationStub.inflate() as PilotingMenuCameraSettingsEvCompensationSubmenuView
    }

    private val videoSettingsWhiteBalanceView: PilotingMenuCameraSettingsWhiteBalanceSubmenuView by lazy(LazyThreadSafetyMode.NONE) {
        videoSettingsWhiteBalanceStub.inflate() as PilotingMenuCameraSettingsWhiteBalanceSubmenuView
    }

    // Building this controller forces its submenu view to inflate. The same applies to the three
    // controllers below. The raw views above are tracked in alreadyOpenedSubmenuLevel2 only
    // through these controllers.
    private val shutterSpeedSubmenuController: PilotingMenuCameraSettingsShutterSpeedController by lazy(LazyThreadSafetyMode.NONE) {
        // The shutter speed controller registers the view it wraps, the ISO and EV controllers
        // register the bar returned by getMenuBar, and the white balance controller registers
        // menuBar. getSubMenuViews reads the same bars to collect their views.
        PilotingMenuCameraSettingsShutterSpeedController(videoSettingsShutterSpeedView).apply {
            alreadyOpenedSubmenuLevel2.add(videoSettingsShutterSpeedView)
            addToDroneSupportItems(this)
        }
    }

    private val isoSubmenuController: PilotingMenuCameraSettingsIsoSubmenuController by lazy(LazyThreadSafetyMode.NONE) {
        PilotingMenuCameraSettingsIsoSubmenuController(videoSettingsIsoView).apply {
            alreadyOpenedSubmenuLevel2.add(getMenuBar())
            addToDroneSupportItems(this)
        }
    }

    private val compensationSubmenuController: PilotingMenuCameraSettingsEvCompensationController by lazy(LazyThreadSafetyMode.NONE) {
        PilotingMenuCameraSettingsEvCompensationController(videoSettingsEvCompensationView).apply {
            alreadyOpenedSubmenuLevel2.add(getMenuBar())
            addToDroneSupportItems(this)
        }
    }

    private val whiteBalanceSubmenuController: PilotingMenuCameraSettingsWhiteBalanceSubmenuController by lazy(LazyThreadSafetyMode.NONE) {
        PilotingMenuCameraSettingsWhiteBalanceSubmenuController(videoSettingsWhiteBalanceView).apply {
            alreadyOpenedSubmenuLevel2.add(menuBar)
            addToDroneSupportItems(this)
        }
    }

    // Starts on; the fragment turns it off while the stream is paused.
    var autoCloseEnabled: Boolean = true

    // Each preference wrapper below is built from the root view's context the first time it is
    // used.
    private val ff6Prefs: FF6Prefs by lazy(LazyThreadSafetyMode.NONE) { FF6Prefs(mRootView.context) }

    internal val behaviourPrefs: BehaviourPrefs by lazy(LazyThreadSafetyMode.NONE) { BehaviourPrefs(mRootView.context) }

    private val cameraSettingsPrefs: CameraSettingsPrefs by lazy(LazyThreadSafetyMode.NONE) { CameraSettingsPrefs(mRootView.context) }

    private val videoPrefs: VideoPrefs by lazy(LazyThreadSafetyMode.NONE) { VideoPrefs(mRootView.context) }

    internal val thermalPrefs: ThermalSettingsPrefs by lazy(LazyThreadSafetyMode.NONE) { ThermalSettingsPrefs(mRootView.context) }

    // Set from outside. While it is null, switchPilotingModeType and updateSpectrum skip their
    // writes to the mode store, and only the views change.
    var editor: PilotingModeStore.Editor? = null

    val interfacePrefs: InterfacePrefs by lazy(LazyThreadSafetyMode.NONE) { InterfacePrefs(mRootView.context) }


    //lists all opened menus and makes sure they close before opening a new one
    val alreadyOpenedSubmenuLevel1: MutableSet<MenuBar> = mutableSetOf()
    // Both sets only grow: bars are added when first inflated and are never removed. Closing
    // therefore means calling close on every member, and a membership test tells whether a bar has
    // been inflated.
    val alreadyOpenedSubmenuLevel2: MutableSet<MenuBar> = mutableSetOf()

    // Notified only around the image settings layout; a null value skips the notification.
    var imageSettingMenuListener: PilotingMenuImageSettingListener? = null

    var alertListener: PilotingMenuAlertListener? = null

    // The handler is created on first use, on the UI thread, so auto-close callbacks run there.
    private val autoCloseMenuHandler: Handler by lazy(PilotingMenuControllerAutoCloseMenuHandlerProvider)

    /**
     * SharedPreferences only keeps a weak reference to its listeners,
     * so a strong reference is kept here to not break the logic on GC
     */
    private val strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                when (key) {
                    "piloting_preset_mode" -> {
                        // The when block matches raw preference key strings. A key that is renamed
                        // in the preference classes would stop the matching refresh without any
                        // error.
                        updateBehaviourModeView(behaviourPrefs.presetMode)
                    }
                    "video_settings_full_auto" -> updateSpotAEInteractions()
                    "photo_mode" -> updateFormatMenu()
                    "interface_light_mode_activated" -> enableLightMode(interfacePrefs.lightModeActivated)
                }
            }

    // Set to true in updatePilotingMode and never cleared. After one overlap, every later mode
    // outside the forced list keeps LEFT_OPENED.
    private var isPreviousMenuExpanded = false

    // Created only on first use. toMutableList copies the listener's set the first time this is read, so
    // views added to that set afterwards are not covered by the saver.
    private val viewsVisibilitySaver: ViewVisibilitySaver by lazy(LazyThreadSafetyMode.NONE) {
        ViewVisibilitySaver(
            mutableListOf(),
            listener.getViewsToHideWithAlphaWhenVideoSettingModeIsOpen().toMutableList()
        )
    }

    init {
        // The menu starts in FREE_FLIGHT mode until the mode store says otherwise.
        currentPilotingMode = PilotingMode.FREE_FLIGHT

        // Binding fills menuRightView and the other @BindView fields. It must run before
        // setMenuLevel0Listeners, before menuRightView is used on the next lines, and before any
        // submenu view is read.
        ButterKnife.bind(this, mRootView)
        setMenuLevel0Listeners()

        // Only the right bar is added to the drone support items. The left bar changes only
        // through this controller's own calls.
        addToDroneSupportItems(menuRightView)

        // One listener is registered with three preference stores and switches on the key. Keys
        // not listed in the when block are ignored.
        cameraSettingsPrefs.registerListener(strongReferenceSharePrefListener)
        behaviourPrefs.registerListener(strongReferenceSharePrefListener)
        interfacePrefs.registerListener(strongReferenceSharePrefListener)
    }

    // Called from the two expand arrows and from updatePilotingMode. The new value is not compared
    // with the stored one, so repeating the current mode still runs a transition and updates both
    // bars.
    private fun setBarLevel0Mode(barLevel0Mode: BarLevel0Mode) {
        this.barLevel0Mode = barLevel0Mode

        beginDelayedTransition()

        // Both views always get the same value, so the two sides never disagree about the bar
        // mode.
        menuLeftView.changeBarLevelMode(barLevel0Mode)
        menuRightView.changeBarLevelMode(barLevel0Mode)
    }

    /**
     * Gets the current spectrum of the thermal control.
     *
     * @return the current spectrum.
     */
    val currentSpectrum: Spectrum
        get() = currentThermalControl.getCurrentSpectrum()

    // True when the left bar's right edge lies past the right bar's left edge, meaning the bars
    // overlap. For example, right 620 against left 600 gives true. The answer is only meaningful
    // after layout, which is why the first call comes from the pre-draw listener set in
    // initPilotingMenuView.
    private fun haveToExpandMenu(): Boolean = menuLeftView.right > menuRightView.left

    // Each click listener object receives both the bar it belongs to and this controller, and
    // opens the submenu through the controller.
    private fun setMenuLevel0Listeners() {
        with(menuLeftView) {
            setBehaviourControlClickListener(PilotingMenuControllerBehaviourControlClickListener(this, this@PilotingMenuController))
            setSpectrumClickListener(PilotingMenuControllerSpectrumClickListener(this, this@PilotingMenuController))
            setPilotingModesClickListener(PilotingMenuControllerPilotingModesClickListener(this, this@PilotingMenuController))
            setModeTypeClickListener(PilotingMenuControllerModeTypeClickListener(this, this@PilotingMenuController))
            setPilotingAnimationsClickListener(PilotingMenuControllerPilotingAnimationsClickListener(this, this@PilotingMenuController))
            // Each expand arrow selects its own side's open mode directly, without going through
            // updatePilotingMode.
            setExpandArrowListener(View.OnClickListener { setBarLevel0Mode(BarLevel0Mode.LEFT_OPENED) })
        }

        with(menuRightView) {
            setExpandArrowListener(View.OnClickListener { setBarLevel0Mode(BarLevel0Mode.RIGHT_OPENED) })
            setVideoModesClickListener(PilotingMenuControllerVideoModesClickListener(this, this@PilotingMenuController))
            setPhotoModesClickListener(PilotingMenuControllerPhotoModesClickListener(this, this@PilotingMenuController))
            setVideoSettingsClickListener(PilotingMenuControllerVideoSettingsClickListener(this, this@PilotingMenuController))
            setRecordingModeListener(this@PilotingMenuController)
            // The HDR and auto exposure buttons act on currentCamera directly. They do nothing
            // while there is no camera or while the setting is updating.
            setHdrModeClickListener {
                toggleHDRMode()
            }
            setAutoExposureModeClickListener {
                toggleAutoExposureMode()
            }
            setSpectrumModeListener(PilotingMenuControllerSpectrumModeListener(this, this@PilotingMenuController))
        }
    }

    // enableLightMode reads the stored light mode flag. When the flag is on, this first call
    // already resets video, photo, format and style on currentCamera; if no camera is set yet,
    // those resets do nothing.
    override fun onCreate() {
        super<LifeCycleObserver>.onCreate()
        recordingWidgetController.onCreate()
        initPilotingMenuView()
        enableLightMode(interfacePrefs.lightModeActivated)
    }

    // Refreshes the preset and thermal palette from the preference stores. It also locks the right
    // bar's settings when a lapse is active on currentCamera. It never unlocks them; that is left
    // to onStopPanorama and onStopLapse.
    override fun onResume() {
        recordingWidgetController.onResume()

        val presetMode = behaviourPrefs.presetMode
        menuLeftView.setPreset(presetMode)
        submenuBehaviourControlView.checkCurrentBehaviourMode(presetMode)
        menuRightView.setThermalPaletteType(thermalPrefs.getPaletteType())

        if (currentCamera.isLapseActive(rootView.context)) {
            menuRightView.lockSettings()
        }
    }

    // Pending auto-close callbacks stay on the handler, so a close posted just before pausing
    // still runs once its delay ends.
    override fun onPause() {
        recordingWidgetController.onPause()
        super<LifeCycleObserver>.onPause()
    }

    // Removes the same listener from the three stores it was added to in init. Preference
    // listeners are not touched in onPause, so they stay active while the controller is paused.
    override fun onDestroy() {
        // Unregister the local strong reference listener
        cameraSettingsPrefs.unregisterListener(strongReferenceSharePrefListener)
        behaviourPrefs.unregisterListener(strongReferenceSharePrefListener)
        interfacePrefs.unregisterListener(strongReferenceSharePrefListener)

        recordingWidgetController.onDestroy()
        super<LifeCycleObserver>.onDestroy()
    }

    // Registers one callback per peripheral type. Each callback only stores the new value, which
    // may be null, and refreshes the views that depend on it, so it can run again every time that
    // peripheral changes.
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // This callback only refreshes the label. The interface itself is read later through
        // currentDrone?.animationItf.
        drone.getAnimationItf(referenceCapabilities) { updateAnimationLabel() }
        // A null drone casts to a null provider, and getPeripheral is an extension that is called
        // on that nullable provider.
        val provider = drone as Peripheral.Provider?
        provider.getPeripheral(ThermalControl::class.java, referenceCapabilities) { updateThermalControl(it) }
        provider.getPeripheral(MainCamera::class.java, referenceCapabilities) { updateMainCamera(it)}
        provider.getPeripheral(ThermalCamera::class.java, referenceCapabilities) { updateThermalCamera(it)}
        provider.getPeripheral(BlendedThermalCamera::class.java, referenceCapabilities) {updateBlendedThermalCamera(it) }
        provider.getPeripheral(StreamServer::class.java, referenceCapabilities) { updateStreamServer(it) }
        provider.getPeripheral(Gimbal::class.java, referenceCapabilities) { onNewGimbal(it) }


        // Spectrum availability and the closing of the image settings layout follow the connection
        // state at the moment setDrone is called. This method does not react to later changes of
        // that state.
        menuLeftView.setSpectrumAvailable(drone.hasThermalSupport())
        if (!drone.isConnected()) {
            hideVideoOrPhotoSettingsView()
        }

    }

    // Reading every lazy property here inflates all submenu stubs and builds the four exposure
    // controllers, which also adds their bars to the level 2 set. Callers get only the views,
    // never the controllers.
    fun getSubMenuViews(): Set<View> = setOf(
        submenuPilotingModesView,
        submenuModeTypesView,
        submenuBehaviourControlView,
        submenuSpectrumView,
        submenuSpectrumModesView,
        submenuAnimationsView,
        submenuPhotoModesView,
        submenuVideoModesView,
        submenuVideoSettingsView,
        videoSettingsSubmenuFormatView,
        videoSettingsSubmenuFpsView,
        videoSettingsSubmenuResolutionView,
        videoSettingsSubmenuStyleView,
        videoSettingsStyleAdjustmentsView,
        shutterSpeedSubmenuController.menuBar.view,
        isoSubmenuController.getMenuBar().view,
        compensationSubmenuController.getMenuBar().view,
        whiteBalanceSubmenuController.menuBar.view
    )

    // Counterpart of hideOtherViews. It restores the visibilities saved when the image settings
    // layout opened, then tells the listener.
    private fun showOtherViews() {
        viewsVisibilitySaver.restoreViewsVisibility()
        listener.onViewsShown()
    }

    // Saves the current visibility of the listener's views before applying the hidden state, so
    // showOtherViews can put back exactly the earlier visibilities.
    private fun hideOtherViews() {
        viewsVisibilitySaver.saveViewsVisibilityAndApplyNewVisibility()
        listener.getViewsToHideWithAlphaWhenVideoSettingModeIsOpen()
    }

    // Only FREE_FLIGHT, DRONIE, TOUCH_AND_FLY and FOLLOW_ME get an animation name. Any other mode,
    // for example FLIGHT_PLAN, gets the common empty string as title. It runs from the animation
    // interface callback in setDrone; updatePilotingMode does not call it.
    private fun updateAnimationLabel() {
        val animationsView = menuLeftView.mAnimationsView

        val title: String = when (currentPilotingMode) {
            PilotingMode.FREE_FLIGHT, PilotingMode.DRONIE, PilotingMode.TOUCH_AND_FLY, PilotingMode.FOLLOW_ME ->
                animationsView.context.resources.getString(
                    DroneAnimation.getCurrentItfAnimationsName(
                        currentPilotingMode
                    )
                )
            else -> animationsView.context.resources.getString(R.string.common_empty)
        }
        animationsView.titleName = title
        animationsView.setContent(R.string.piloting_animation_choose)
    }

    // Toggles one level 1 bar from its level 0 widget. A closed bar first closes every other bar
    // and then opens itself; an open bar closes every bar. The auto-close actions call this with
    // the bar that is open, so they take the closing branch. doWhenDone is passed to the
    // transition in both branches.
    internal fun onMenuLevel0Clicked(
        widgetItem: AbsPilotingMenuWidget, menuBar: MenuBar,
        isImageSettingsMenu: Boolean = false,
        doWhenDone: () -> Unit = PilotingMenuControllerOnMenuLevel0ClickedNoOp
    ) {
        // The first transition flag works as follows. With nothing open it is true, so the new bar
        // slides in. With only a level 1 bar open it is false (not true or false), so swapping
        // level 1 bars is not animated. With a level 2 bar also open it is true again.
        if (menuBar.isClosed) {
            // animate level 1 bars unless only a level 1 menu is currently opened
            val action = {
                configureTransitions(
                    !anyMenuLevel1Opened || anyMenuLevel2Opened,
                    true,
                    menuBar,
                    null,
                    doWhenDone
                )
                closeAllSubMenus()

                menuBar.open()
                widgetItem.isChecked = true
                if (isImageSettingsMenu) {
                    // The image settings layout hides the other views and the whole left bar, and
                    // shows the right bar's HDR, auto exposure and close views.
                    // hideVideoOrPhotoSettingsView undoes each of these steps.
                    hideOtherViews()
                    menuLeftView.setVisibility(View.GONE)

                    menuRightView.setHdrViewVisibilityAllowed(true)
                    menuRightView.setAutoExposureViewVisibilityAllowed(true)
                    menuRightView.closeView.setVisibility(View.VISIBLE)
                    updateSpotAEInteractions()
                    showSpotAETutoIfNecessary()
                    imageSettingMenuListener?.onImageSettingMenuOpen()
                } else {
                    // Opening any other level 1 bar also leaves the image settings layout, if it
                    // was shown.
                    hideVideoOrPhotoSettingsView()
                }
                anyMenuLevel1Opened = true
            }

            // For the image settings menu the whole action, including closeAllSubMenus and the
            // flag update, runs only inside the listener's callback.
            if (isImageSettingsMenu) {
                listener.ensureVideoIsInFullscreen(action)
            } else {
                action()
            }
        } else {
            // Closing path: both levels animate and every bar closes, not only the clicked one.
            configureTransitions(true, true, doWhenDone = doWhenDone)
            closeAllSubMenus()
            hideVideoOrPhotoSettingsView()
        }
    }

    // Does nothing when the close view is not visible. That is why setDrone and the closing path
    // of onMenuLevel0Clicked can call it without checking first.
    private fun hideVideoOrPhotoSettingsView() {
        // a visible close view means the image settings layout is shown
        if (menuRightView.closeView.getVisibility() == View.VISIBLE) {
            showOtherViews()
            menuLeftView.setVisibility(View.VISIBLE)
            menuRightView.setHdrViewVisibilityAllowed(false)
            menuRightView.setAutoExposureViewVisibilityAllowed(false)
            menuRightView.closeView.setVisibility(View.GONE)
            // Passing false turns spot AE interactions off, whatever the camera state.
            updateSpotAEInteractions(false)
            imageSettingMenuListener?.onImageSettingMenuClose()
        }
    }

    // The same toggle as onMenuLevel0Clicked, one level down. Level 1 bars are never animated
    // here. Level 2 bars animate unless another level 2 bar is already open, so swapping between
    // two level 2 bars happens without animation.
    private fun onMenuLevel1Clicked(widgetItem: PilotingMenuCameraSettingsItem, menuBar: MenuBar) {
        if (menuBar.isClosed) {
            configureTransitions(false, !anyMenuLevel2Opened, null, menuBar)
            closeAllSubMenusLevel2()

            menuBar.open()
            widgetItem.isChecked = true
            anyMenuLevel2Opened = true
        } else {
            configureTransitions(false, true)
            closeAllSubMenusLevel2()
        }
    }

    // Collects the slide animations of the bars for each requested level into one SlideSet and
    // starts a single transition with it. A newly opened bar is added only when it is not already
    // in its level's set, so no bar is animated twice.
    private fun configureTransitions(
        animateBarLevel1: Boolean, animateBarLevel2: Boolean,
        newlyOpenedSubmenuLevel1: MenuBar? = null,
        newlyOpenedSubmenuLevel2: MenuBar? = null,
        doWhenDone: () -> Unit = PilotingMenuControllerConfigureTransitionsNoOp
    ) {
        val set = SlideSet()

        if (animateBarLevel1) {
            alreadyOpenedSubmenuLevel1.forEach { it.animate(set) }
            newlyOpenedSubmenuLevel1?.takeIf { !alreadyOpenedSubmenuLevel1.contains(it) }?.animate(set)
        }
        if (animateBarLevel2) {
            alreadyOpenedSubmenuLevel2.forEach { it.animate(set) }
            newlyOpenedSubmenuLevel2?.takeIf { !alreadyOpenedSubmenuLevel2.contains(it) }?.animate(set)
        }

        // camera settings menu: animate the left menu and the close view
        if (newlyOpenedSubmenuLevel1 is PilotingMenuCameraSettingsMenu) {
            set.appearFromLeft(menuLeftView)
            set.appearWithAlpha(menuRightView.closeView)
            menuRightView.setHdrViewVisibilityAllowed(true)
            menuRightView.setAutoExposureViewVisibilityAllowed(true)
        }

        // doWhenDone is handed on with the transition rather than run here.
        beginDelayedTransition(transition = set, doWhenDone = doWhenDone)
    }

    /**
     * Debounces menu closing. Every call first drops all pending callbacks and messages on the
     * handler, so only the last action runs, DELAY_TO_AUTO_CLOSE_SUBMENU_MILLIS ms after the last call.
     */
    private fun autoCloseMenuWithDelay(action: () -> Unit) {
        autoCloseMenuHandler.let {
            it.removeCallbacksAndMessages(null)
            // For example, two palette taps 100 ms apart leave a single close. It runs 150 ms
            // after the second tap, which is 250 ms after the first.
            it.postDelayed(PilotingMenuControllerAutoCloseMenuRunnable(action), DELAY_TO_AUTO_CLOSE_SUBMENU_MILLIS)
        }
    }

    // Closes every registered level 1 bar, whether it is open or not, and clears the checked
    // widgets on both level 0 bars before closing level 2.
    fun closeAllSubMenus() {
        alreadyOpenedSubmenuLevel1.forEach(MenuBar::close)
        anyMenuLevel1Opened = false
        menuLeftView.unCheckAll()
        menuRightView.unCheckAll()
        closeAllSubMenusLevel2()
    }

    // The camera settings menu is found by its type among the level 1 bars, so its item checks are
    // cleared only once it has been inflated.
    internal fun closeAllSubMenusLevel2() {
        alreadyOpenedSubmenuLevel1.filterIsInstance<PilotingMenuCameraSettingsMenu>().forEach(PilotingMenuCameraSettingsMenu::unCheckAllItems)
        alreadyOpenedSubmenuLevel2.forEach(MenuBar::close)
        anyMenuLevel2Opened = false
    }

    private fun onNewGimbal(gimbal: Gimbal?) {
        this.cameraGimbal = gimbal
    }

    // Each thermal control change chooses the active camera again from the drone's currentCamera
    // extension and then refreshes the spectrum views. A deferred PHOTO switch is applied here
    // once the thermal mode setting has finished updating.
    private fun updateThermalControl(thermalCtrl: ThermalControl?) {
        this.currentThermalControl = thermalCtrl
        updateCamera(currentDrone?.currentCamera)
        updateSpectrum()
        if (thermalCtrl != null) {
            val setting = thermalCtrl.mode()
            if (setting != null && !setting.isUpdating && hasToSwitchToPhotoMode) {
                hasToSwitchToPhotoMode = false
                // Uses the camera that updateCamera has just chosen, so PHOTO is set on the camera
                // that is active after the thermal change.
                this.currentCamera?.mode()?.value = Camera.Mode.PHOTO
            }
        }
    }

    // A new main camera becomes current only while thermal is not started. Otherwise it is only
    // stored, for updateOtherCameraMode.
    private fun updateMainCamera(cam: MainCamera?) {
        this.mainCamera = cam
        if (!currentThermalControl.isThermalStarted()) {
            updateCamera(cam)
        }
    }

    // Becomes current only when isBlendedOnDevice holds for the current thermal control; otherwise
    // it is only stored.
    private fun updateThermalCamera(cam: ThermalCamera?) {
        this.thermalCamera = cam
        if (currentThermalControl.isBlendedOnDevice()) {
            updateCamera(cam)
        }
    }

    // Becomes current only when isBlendedOnBoard holds for the current thermal control; otherwise
    // it is only stored.
    private fun updateBlendedThermalCamera(cam: BlendedThermalCamera?) {
        this.blendedThermalCamera = cam
        if (currentThermalControl.isBlendedOnBoard()) {
            updateCamera(cam)
        }
    }

    // Every change of active camera refreshes the spot AE interactions. When exposure lock is
    // enabled on the new camera, any open EV, shutter speed or ISO submenu is closed.
    private fun updateCamera(camera: Camera?) {
        this.currentCamera = camera
        updateSpotAEInteractions()
        if (this.currentCamera?.exposureLock().isLockEnabled()) {
            closeExposureSubMenus()
        }
    }

    // The old observer is closed first, so at most one live observer is held. Without a server,
    // also still runs on the null result, so cameraLiveRef becomes null and the elvis branch
    // clears cameraLive.
    private fun updateStreamServer(server: StreamServer?) {
        cameraLiveRef?.close()
        server?.live(object : Ref.Observer<CameraLive> {
            override fun onChanged(live: CameraLive?) {
                updateCameraLive(live)
            }
        }).also { cameraLiveRef = it } ?: updateCameraLive(null)
    }

    private fun updateCameraLive(live: CameraLive?) {
        this.cameraLive = live
    }

    // Puts off the first updatePilotingMode until just before the first draw, when the bar
    // positions that haveToExpandMenu needs are laid out. The listener removes itself on that
    // call, so it runs once. isAlive is checked because a dead ViewTreeObserver throws when a
    // listener is removed. Returning true lets the draw go ahead.
    private fun initPilotingMenuView() {
        rootView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                rootView.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(this)
                updatePilotingMode(currentPilotingMode, false)
                return true
            }
        })
    }

    // Reflects the style in the left bar and checks the arcade entry when the style is arcade.
    // fromUser is not used.
    override fun onPilotingStyleChanged(style: PilotingControlsManager.PilotingStyle, fromUser: Boolean) {
        menuLeftView.setControlStylesView(style)
        submenuBehaviourControlView.checkCurrentControlMode(style.isArcade())
    }

    // FOLLOW_ME, TOUCH_AND_FLY and FLIGHT_PLAN always get LEFT_OPENED. Other modes get BOTH_OPENED
    // unless the bars overlap now or have overlapped before. For example, CAMERAMAN on a screen
    // where the bars overlap sets isPreviousMenuExpanded, and a later FREE_FLIGHT still gets
    // LEFT_OPENED.
    override fun updatePilotingMode(mode: PilotingMode, fromUser: Boolean) {
        currentPilotingMode = mode
        menuLeftView.setPilotingMode(mode)
        submenuAnimationsView.updateCurrentPilotingMode(mode)
        val barLevel0Mode = when (mode) {
            PilotingMode.FOLLOW_ME, PilotingMode.TOUCH_AND_FLY, PilotingMode.FLIGHT_PLAN -> BarLevel0Mode.LEFT_OPENED
            else -> when {
                haveToExpandMenu() || isPreviousMenuExpanded -> {
                    isPreviousMenuExpanded = true
                    BarLevel0Mode.LEFT_OPENED
                }
                else -> BarLevel0Mode.BOTH_OPENED
            }
        }
        setBarLevel0Mode(barLevel0Mode)
        // A mode whose types are null leaves the mode types submenu with its previous list.
        mode.types?.let {
            submenuModeTypesView.setPilotingModeTypes(it)
        }
    }

    // A null type still reaches setPilotingModeType on the left bar, but the content text and the
    // submenu check keep their previous values.
    override fun updatePilotingModeType(type: PilotingModeType?, fromUser: Boolean) {
        menuLeftView.setPilotingModeType(type)
        type?.let {
            menuLeftView.mModeTypeView.setContent(it.titleRes)
            submenuModeTypesView.checkPilotingModeType(it)
        }
    }

    // Losing the target closes an open animations submenu only in FOLLOW_ME and DRONIE. In other
    // modes it stays open.
    override fun updateTargetSelected(isSelected: Boolean) {
        menuLeftView.setTargetSelected(isSelected)
        if (!isSelected && submenuAnimationsView.isOpened) {
            when (this.currentPilotingMode) {
                PilotingMode.FOLLOW_ME, PilotingMode.DRONIE -> submenuAnimationsView.close()
                else -> {
                    // no op
                }
            }
        }
    }

    // The menu closes after the debounce delay only when the chosen mode has no variants. A mode
    // with variants keeps the submenu open, and the following switchVideoModeVariant closes it.
    override fun switchVideoMode(videoMode: CameraMode.VideoMode) {
        currentCamera?.recording()?.switchVideoMode(rootView.context, videoMode)

        if (submenuVideoModesView.isOpened && videoMode.variants.isEmpty()) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuVideoModesView)
            }
        }
    }

    override fun switchVideoModeVariant(videoVariant: CameraMode.VideoModeVariant) {
        currentCamera?.recording()?.switchVideoModeVariant(videoVariant)

        if (submenuVideoModesView.isOpened) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuVideoModesView)
            }
        }
    }

    // Unlike the video path, this also sets the recording widget to PHOTO right away. The menu
    // closes only when the photo mode has no variants.
    override fun switchPhotoMode(photoMode: CameraMode.PhotoMode) {
        currentCamera?.photo()?.switchPhotoMode(rootView.context, currentCamera, photoMode)

        recordingWidgetController.setMode(Camera.Mode.PHOTO)
        if (submenuPhotoModesView.isOpened && photoMode.variants.isEmpty()) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuPhotoModesView)
            }
        }
    }

    override fun switchPhotoModeVariant(photoVariant: CameraMode.PhotoModeVariant) {
        currentCamera?.photo()?.switchPhotoModeVariant(rootView.context, photoVariant)

        if (submenuPhotoModesView.isOpened) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuPhotoModesView)
            }
        }
    }

    // The animation is started by a countdown registered with the arguments 2 and 3L, so
    // onStopAnimation can cancel it by the same first argument before it fires. The submenu is
    // closed at once, not through the debounce.
    override fun onStartAnimation(animation: DroneAnimationVariant) {
        CountDownHandler.startCountDown(2, 3L) {
            currentDrone?.animationItf?.startAnimation(animation.animationConfig)
        }

        if (!submenuAnimationsView.isClosed) {
            onMenuLevel0Clicked(menuLeftView.mAnimationsView, submenuAnimationsView)
        }
    }

    // Cancels countdown 2 and aborts the current animation, which covers both an animation still
    // counting down and one already running.
    override fun onStopAnimation() {
        CountDownHandler.cancelCountDown(2)
        currentDrone?.animationItf?.abortCurrentAnimation()

        submenuAnimationsView.resetAnimations()
    }

    // After aborting, this unlocks both the right bar's settings and the camera's exposure lock,
    // and refreshes the recording button.
    override fun onStopPanorama() {
        currentDrone?.animationItf?.abortCurrentAnimation()
        recordingWidgetController.updateRecordingButton()

        menuRightView.unlockSettings()
        currentCamera?.exposureLock()?.unlock()
    }

    // Stops photo capture and unlocks the right bar. Unlike onStopPanorama, it leaves the exposure
    // lock as it is.
    override fun onStopLapse() {
        currentCamera?.stopPhotoCapture()
        menuRightView.unlockSettings()
    }

    // FPV is refused on tablets, and also while the drone is connected with no remote connected. A
    // refused FPV is replaced by the current mode, so the delayed action is still posted, now
    // carrying the current mode. Other modes pass through unchanged.
    override fun switchPilotingMode(pilotingMode: PilotingMode) {
        var pilotingMode = pilotingMode
        when (pilotingMode) {
            PilotingMode.FPV -> {
                val context = rootView.context
                if (UIUtils.isTablet(context)) {
                    alertListener?.onFpvUnavailable(UnavailabilityReason.DEVICE_IS_TABLET)
                    pilotingMode = this.currentPilotingMode
                } else if (currentDrone.isConnected() && currentRemote.isNotConnected()) {
                    alertListener?.onFpvUnavailable(UnavailabilityReason.REMOTE_NOT_CONNECTED)
                    pilotingMode = this.currentPilotingMode
                }
            }
            else -> {
                // no op
            }
        }

        // The mode change itself waits for the menu auto-close delay and for the submenu to close.
        autoCloseMenuWithDelay(PilotingMenuControllerSwitchPilotingModeAction(this, pilotingMode))
    }

    // The store is written at once with fromUser set to true. Only the menu close waits for the
    // debounce.
    override fun switchPilotingModeType(pilotingModeType: PilotingModeType?) {
        editor?.setPilotingModeType(pilotingModeType, true)

        autoCloseMenuWithDelay {
            onMenuLevel0Clicked(menuLeftView.mModeTypeView, submenuModeTypesView, doWhenDone = PilotingMenuControllerSwitchPilotingModeTypeNoOp)
        }
    }


    // Writes the preset to preferences first, then reads presetModePreference back to push a
    // manual preset to the drone. Without a drone, only preferences and views change.
    override fun switchBehaviourMode(mode: Preset.Mode) {
        behaviourPrefs.presetMode = mode
        val currentPreset = behaviourPrefs.presetModePreference

        currentDrone?.run {
            updateManualPreset(mode, currentPreset)
        }

        updateBehaviourModeView(mode)
        autoCloseMenuWithDelay {
            onMenuLevel0Clicked(menuLeftView.mBehaviourControlView, submenuBehaviourControlView)
        }
    }

    // Arcade needs a connected remote and a flying drone; a null drone counts as not flying
    // because of the != true test. When refused, the arcade entry is unchecked, the alert is sent
    // and no style change is requested. In every case the behaviour submenu closes after the
    // delay.
    override fun switchControlMode(style: PilotingControlsManager.PilotingStyle) {
        if (style.isArcade() && currentRemote.isNotConnected()) {
            submenuBehaviourControlView.checkCurrentControlMode(false)
            alertListener?.onArcadeUnavailable(UnavailabilityReason.REMOTE_NOT_CONNECTED)
        }
        else if (style.isArcade() && currentDrone?.isFlying() != true) {
            submenuBehaviourControlView.checkCurrentControlMode(false)
            alertListener?.onArcadeUnavailable(UnavailabilityReason.DRONE_LANDED)
        }
        else {
            listener.onRequestPilotingControlStyleChange(style)
        }
        autoCloseMenuWithDelay {
            onMenuLevel0Clicked(menuLeftView.mBehaviourControlView, submenuBehaviourControlView)
        }
    }

    private fun updateBehaviourModeView(mode: Preset.Mode) {
        menuLeftView.setPreset(mode)
        submenuBehaviourControlView.checkCurrentBehaviourMode(mode)
    }

    // A different spectrum is applied inside the callback given to onVideoSwitchRequested, which
    // also stops the live stream. The submenu check moves to the requested spectrum at once,
    // whether or not the callback runs.
    override fun switchSpectrum(spectrum: Spectrum) {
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

    // Updates the right bar, the submenu check and the stored palette, in that order. While
    // autoCloseEnabled is false the close is skipped and the submenu stays open.
    override fun switchPalette(paletteType: Int) {
        menuRightView.setThermalPaletteType(paletteType)
        submenuSpectrumModesView.checkCurrentMode(paletteType)
        thermalPrefs.setPaletteType(paletteType)
        if (autoCloseEnabled) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.spectrumModeView, submenuSpectrumModesView)
            }
        }
    }

    // Level 2 bars are animated whether or not any of them closes. When auto is enabled, all level
    // 2 bars close only if the set holds an open shutter speed, ISO or white balance submenu view;
    // an open EV submenu alone does not trigger this. toggleLock always runs last.
    override fun onCameraSettingsProClick(isEnablingAuto: Boolean) {
        configureTransitions(false, true)
        if (isEnablingAuto && anyMenuLevel2Opened) {
            var anyProConfigurationOpened = false
            alreadyOpenedSubmenuLevel2.forEach {
                if (it is PilotingMenuCameraSettingsShutterSpeedSubmenuView && it.isOpened)
                    anyProConfigurationOpened = true
                if (it is PilotingMenuCameraSettingsIsoSubmenuView && it.isOpened)
                    anyProConfigurationOpened = true
                if (it is PilotingMenuCameraSettingsWhiteBalanceSubmenuView && it.isOpened)
                    anyProConfigurationOpened = true
            }
            if (anyProConfigurationOpened) {
                closeAllSubMenusLevel2()
            }
        }
        submenuVideoSettingsView.toggleLock()
    }

    // The four exposure clicks read their controller's bar. On the first click this builds the
    // controller and inflates its view.
    override fun onCameraSettingsShutterSpeedClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsShutterSpeed, shutterSpeedSubmenuController.menuBar)
    }

    override fun onCameraSettingsIsoClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsIso, isoSubmenuController.getMenuBar())
    }

    override fun onCameraSettingsWhiteBalanceClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsWhiteBalance, whiteBalanceSubmenuController.menuBar)
    }

    override fun onCameraSettingsEvClick() {
        onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsEv, compensationSubmenuController.getMenuBar())
    }

    // The style, resolution, fps and format bars are views themselves and are passed in directly.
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

    // Inactive cameras are switched first, then the active one. updateOtherCameraMode skips
    // currentCamera.
    override fun onRecordingModeChanged(isVideo: Boolean) {
        updateOtherCameraMode(isVideo)
        updateCurrentCameraMode(isVideo)
    }

    // Does nothing while the camera's mode setting is updating, so a change requested meanwhile is
    // dropped. Otherwise it releases exposure lock, cancels countdown 1, sets the mode and the
    // right bar label, then closes the bars that do not match the new mode.
    private fun updateCurrentCameraMode(isVideo: Boolean) {
        currentCamera?.run {
            // cameraMode is either the camera itself or null. The camera@ label lets the blended
            // test and the photoMode call refer to it from inside nested run blocks.
            val cameraMode = if (mode().isUpdating) null else this
            cameraMode?.run camera@ {
                disableLockExposure()
                CountDownHandler.cancelCountDown(1)

                var shouldCloseFormatMenu = false
                var shouldClosePhotoModesMenu = false
                var shouldCloseVideoModesMenu = false

                // Going to video marks an open photo modes bar and an open format bar for closing.
                if (isVideo) {
                    mode().setValue(Camera.Mode.RECORDING)
                    recording().run {
                        menuRightView.setRecordingMode(videoMode())
                    }
                    alreadyOpenedSubmenuLevel1.forEach {
                        if (it is PilotingMenuSubmenuPhotoModes && it.isOpened)
                            shouldClosePhotoModesMenu = true
                    }

                    alreadyOpenedSubmenuLevel2.forEach {
                        if (it is PilotingMenuCameraSettingsSubmenuFormat && it.isOpened)
                            shouldCloseFormatMenu = true
                    }
                }
                else {
                    // A blended thermal camera is not switched here. Starting thermal with false
                    // and setting hasToSwitchToPhotoMode hands the PHOTO switch to
                    // updateThermalControl.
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
                        if (it is PilotingMenuSubmenuVideoModes && it.isOpened)
                            shouldCloseVideoModesMenu = true
                    }

                    // Going to photo marks an open fps or resolution bar. The
                    // shouldCloseFormatMenu flag is reused for it and means closing all of level
                    // 2.
                    alreadyOpenedSubmenuLevel2.forEach {
                        if ((it is PilotingMenuCameraSettingsSubmenuFps
                                        || it is PilotingMenuCameraSettingsSubmenuResolution) && it.isOpened)
                            shouldCloseFormatMenu = true
                    }
                }

                if (shouldCloseFormatMenu || shouldClosePhotoModesMenu || shouldCloseVideoModesMenu) {
                    configureTransitions(false, true)
                    // an opened modes submenu is replaced by the one matching the new recording mode
                    when {
                        shouldCloseVideoModesMenu -> {
                            submenuPhotoModesView.showModes()
                            onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuPhotoModesView)
                        }
                        // For example, with the photo modes bar open, choosing video sets
                        // shouldClosePhotoModesMenu. onMenuLevel0Clicked on the closed video modes
                        // bar takes its opening path, which closes the photo bar on the way.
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


    // For example, with the thermal camera current and isVideo true, the main and blended cameras,
    // when present and not updating, are set to RECORDING. The thermal camera is left to
    // updateCurrentCameraMode. Null entries are skipped.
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

    // NATURAL maps to STANDARD and P_LOG to PLOG; INTENSE and PASTEL keep their names. The when is
    // an exhaustive expression, so a new VideoSettingsStyleMode value stops compilation here. The
    // style is skipped while updating, but the menu label still changes and the submenu still
    // closes.
    override fun switchStyleMode(styleMode: VideoSettingsStyleMode) {
        this.currentCamera?.style()?.takeUnless { style -> style.isUpdating }?.setStyle(when (styleMode) {
            VideoSettingsStyleMode.NATURAL -> CameraStyle.Style.STANDARD
            VideoSettingsStyleMode.P_LOG -> CameraStyle.Style.PLOG
            VideoSettingsStyleMode.INTENSE -> CameraStyle.Style.INTENSE
            VideoSettingsStyleMode.PASTEL -> CameraStyle.Style.PASTEL
        })
        submenuVideoSettingsView.setStyleMode(styleMode)
        autoCloseMenuWithDelay { onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsStyle, videoSettingsSubmenuStyleView) }
    }

    override fun onAdjustmentsClick() {
        if (currentCamera != null) {
            menuRightView.setVisibility(View.GONE)
            closeAllSubMenus()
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

    // The resolution is saved to videoPrefs only when setResolution returns a value whose video
    // mode is STANDARD. A null result or another mode leaves the stored standard resolution
    // unchanged. The submenu closes even when no camera is set.
    override fun switchResolutionMode(resolutionMode: CameraRecording.Resolution) {
        val currentCamera = this.currentCamera
        if (currentCamera != null) {
            currentCamera.recording().takeUnless { setting -> setting.isUpdating }?.let { recording ->
                currentCamera.disableLockExposure()
                recording.setResolution(resolutionMode)?.takeIf { set -> set.videoMode() == CameraMode.VideoMode.STANDARD }?.run { videoPrefs.standardModeResolution = resolutionMode }
            }
        }
        autoCloseMenuWithDelay { onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsResolution, videoSettingsSubmenuResolutionView) }
    }

    // Same pattern as switchResolutionMode for the frame rate, which is saved as standardModeFps
    // only in STANDARD video mode.
    override fun switchFpsMode(fpsMode: CameraRecording.Framerate) {
        val currentCamera = this.currentCamera
        if (currentCamera != null) {
            currentCamera.recording().takeUnless { setting -> setting.isUpdating }?.let { recording ->
                currentCamera.disableLockExposure()
                recording.setFramerate(fpsMode)?.takeIf { set -> set.videoMode() == CameraMode.VideoMode.STANDARD }?.run { videoPrefs.standardModeFps = fpsMode }
            }
        }
        autoCloseMenuWithDelay { onMenuLevel1Clicked(submenuVideoSettingsView.cameraSettingsFps, videoSettingsSubmenuFpsView) }
    }

    // Keeps the current photo mode and its own parameters (bracketing value, burst value, GPS or
    // time lapse interval) and replaces only format and file format. Modes outside the five listed
    // are left unchanged.
    override fun switchFormat(fileFormat: CameraPhoto.FileFormat, format: CameraPhoto.Format) {
        val currentCamera = this.currentCamera
        if (currentCamera != null) {
            currentCamera.photo().takeUnless { setting -> setting.isUpdating }?.let { settings ->
                currentCamera.disableLockExposure()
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

    // Shown at most once per stored flag, and only with a connected drone, HDR not active,
    // exposure not manual and no exposure lock enabled. The flag is stored right after the
    // tutorial is shown.
    private fun showSpotAETutoIfNecessary() {
        if (!ff6Prefs.isSpotAETutorialGotten() && currentDrone.isConnected()) {
            if (currentCamera?.isHdrActive != true && currentCamera?.exposure()?.mode() != CameraExposure.Mode.MANUAL && !currentCamera?.exposureLock().isLockEnabled()) {
                spotAEController.showSpotTargetTutorial()
                ff6Prefs.userGotTutorialSpotAE()
            }
        }
    }

    // Interactions are on only when enabled is null or true, exposure lock is available on
    // currentCamera and the video settings widget is checked. For example, the default null with
    // lock available and the widget checked gives true, while the false passed by
    // hideVideoOrPhotoSettingsView always gives false.
    private fun updateSpotAEInteractions(enabled: Boolean? = null) {
        spotAEController.setInteractionEnabled(enabled != false && currentCamera.isExposureLockAvailable && menuRightView.videoSettingsView.isChecked)
    }

    // THERMAL is not kept together with CAMERAMAN, FOLLOW_ME or DRONIE: the submenu check and the
    // mode store move back to FREE_FLIGHT. Each read of currentSpectrum asks the thermal control
    // again.
    private fun updateSpectrum() {
        if (currentSpectrum == Spectrum.THERMAL && listOf(PilotingMode.CAMERAMAN, PilotingMode.FOLLOW_ME, PilotingMode.DRONIE).contains(currentPilotingMode)) {
            submenuPilotingModesView.checkCurrentMode(PilotingMode.FREE_FLIGHT)
            editor?.setPilotingMode(PilotingMode.FREE_FLIGHT, true)
        }
        menuLeftView.setSpectrum(currentSpectrum)
        menuRightView.setSpectrum(currentSpectrum)
        submenuSpectrumView.checkCurrentMode(currentSpectrum)
    }

    // Flips autoHdr and is skipped while the setting is updating.
    private fun toggleHDRMode() {
        currentCamera?.autoHdr()?.takeUnless { setting -> setting.isUpdating }?.let { it.setEnabled(!it.isEnabled) }
    }

    // NONE locks the current values and closes the exposure submenus. CURRENT_VALUES and REGION
    // unlock. Other mode values fall into the empty else.
    private fun toggleAutoExposureMode() {
        currentCamera?.exposureLock()?.takeUnless { setting -> setting.isUpdating }?.let {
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

    // Runs on the photo_mode preference key. Reading the view property inflates the format submenu
    // if needed.
    private fun updateFormatMenu() {
        videoSettingsSubmenuFormatView.updateCamera(currentCamera)
    }

    // Picks open EV, shutter speed and ISO views from the level 2 set. The camera settings item
    // checks are cleared once for each bar closed. White balance is not among them.
    private fun closeExposureSubMenus() {
        alreadyOpenedSubmenuLevel2
                .filter { (it is PilotingMenuCameraSettingsEvCompensationSubmenuView || it is PilotingMenuCameraSettingsShutterSpeedSubmenuView || it is PilotingMenuCameraSettingsIsoSubmenuView) && it.isOpened }
                .forEach { it.close();submenuVideoSettingsView.unCheckAllItems() }
    }

    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) {
        menuRightView.setThermalPaletteType(palette?.type)
    }

    // Opens the palette bar directly, without onMenuLevel0Clicked. No transition runs, other bars
    // stay open and anyMenuLevel1Opened stays as it was.
    fun openThermalPaletteMenu() {
        submenuSpectrumModesView.checkCurrentMode(thermalPrefs.getPaletteType())
        submenuSpectrumModesView.open()
    }

    // Goes through closeAllSubMenus, so every other open bar closes as well.
    fun closeThermalPaletteMenu() {
        closeAllSubMenus()
    }


    // Accepts thermal processing state updates from ThermalController without changing anything in
    // the menus.
    @Suppress("UNUSED_PARAMETER")
    override fun onStateUpdate(state: TProc.State) {
    }

    // For example, STANDARD at RES_DCI_4K, or any non-standard mode, gets standard mode with the
    // first listed resolution that is not DCI 4K and the first frame rate listed for it. STANDARD
    // at another resolution is left alone, and nothing changes when either list yields no value.
    private fun resetVideoMode() {
        // falls back to the first standard-mode resolution other than DCI 4K
        currentCamera?.recording()?.let { recordingSetting ->
            if (recordingSetting.mode() == CameraRecording.Mode.STANDARD && recordingSetting.resolution() == CameraRecording.Resolution.RES_DCI_4K ||
                recordingSetting.mode() != CameraRecording.Mode.STANDARD) {
                val supportedResolutions = recordingSetting.supportedResolutionsFor(CameraRecording.Mode.STANDARD)
                val resolution = supportedResolutions.firstOrNull { it != CameraRecording.Resolution.RES_DCI_4K }
                val frameRate = resolution?.let {
                    recordingSetting.supportedFrameratesFor(CameraRecording.Mode.STANDARD, it).firstOrNull()
                }
                if (resolution != null && frameRate != null) {
                    recordingSetting.setStandardMode(resolution, frameRate)
                }
            }
        }
    }

    // Bracketing, burst or an active photo timer preference take the camera back to SINGLE through
    // switchPhotoMode, which also sets the recording widget to PHOTO.
    private fun resetPhotoMode() {
        currentCamera?.photo()?.let {
            val isMultiShotMode = it.mode() == CameraPhoto.Mode.BRACKETING || it.mode() == CameraPhoto.Mode.BURST
            val isPhotoTimerActive = cameraSettingsPrefs.isPhotoTimerMode
            if (isMultiShotMode || isPhotoTimerActive) {
                switchPhotoMode(CameraMode.PhotoMode.SINGLE)
            }
        }
    }

    // Target is RECTILINEAR JPEG. switchFormat is called only when the file format or the format
    // differs, and it keeps the current photo mode.
    private fun resetPhotoFormat() {
        currentCamera?.photo()?.let {
            val resultClipFormat = CameraPhoto.Format.RECTILINEAR
            val resultFileFormat = CameraPhoto.FileFormat.JPEG
            if (it.fileFormat() != resultFileFormat || it.format() != resultClipFormat) {
                switchFormat(resultFileFormat, resultClipFormat)
            }
        }
    }

    // NATURAL is passed because switchStyleMode maps it to STANDARD.
    private fun resetStyle() {
        currentCamera?.let {
            if (it.style().style() != CameraStyle.Style.STANDARD) {
                switchStyleMode(VideoSettingsStyleMode.NATURAL)
            }
        }
    }

    /**
     * The resets run only when isLightModeEnabled is true after the flag update. Turning light
     * mode off does not restore the video, photo, format or style settings that were changed.
     */
    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled

        if (isLightModeEnabled) {
            resetVideoMode()
            resetPhotoMode()
            resetPhotoFormat()
            resetStyle()
        }
        // The views are given the flag whether it was turned on or off. Reading them inflates the
        // behaviour, piloting modes, video modes, photo modes, format, resolution and style
        // submenus.
        submenuBehaviourControlView.enableLightMode(isLightModeEnabled)
        submenuPilotingModesView.enableLightMode(isLightModeEnabled)
        menuLeftView.enableLightMode(isLightModeEnabled)
        // The preset is applied again right after the left bar's light mode change.
        menuLeftView.setPreset(behaviourPrefs.presetMode)
        submenuVideoModesView.enableLightMode(isLightModeEnabled)
        submenuPhotoModesView.enableLightMode(isLightModeEnabled)
        videoSettingsSubmenuFormatView.enableLightMode(isLightModeEnabled)
        videoSettingsSubmenuResolutionView.enableLightMode(isLightModeEnabled)
        videoSettingsSubmenuStyleView.enableLightMode(isLightModeEnabled)
    }
}

package com.renrinix.freeflight.piloting.menu

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.PilotingModeStore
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
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsMenu
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsStyleAdjustments
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuEvCompensation
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFormat
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFps
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuIso
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuResolution
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuShutterSpeed
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuStyle
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuWhiteBalance
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.UnavailabilityReason
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

// Controls the piloting menu bars and their submenus.
class PilotingMenuController(
        private val mRootView: ViewGroup,
        /**
         * Listener notified of the menu controller events.
         */
        val listener: PilotingMenuControllerListener
) : AbsViewController(),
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

    // Which level-0 bars are open. BOTH_OPENED covers the left and right bars at the same time.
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
         * doWhenDone lets the caller continue once the switch has completed, not just after it is
         * requested.
         */
        fun onVideoSwitchRequested(doWhenDone: () -> Unit)

        fun onViewsShown()

        fun onRequestPilotingControlStyleChange(style: PilotingControlsManager.PilotingStyle)

        /**
         * Being a Set, a view listed twice is handled only once.
         */
        fun getViewsToHideWithAlphaWhenVideoSettingModeIsOpen(): Set<View>

        /**
         * As with onVideoSwitchRequested, follow-up work goes in doWhenDone so it runs after
         * fullscreen is reached.
         */
        fun ensureVideoIsInFullscreen(doWhenDone: () -> Unit)
    }

    // Receives the UnavailabilityReason when a piloting mode cannot be entered.
    interface PilotingMenuAlertListener {

        fun onDiscoUnavailable(reason: UnavailabilityReason)

        fun onFpvUnavailable(reason: UnavailabilityReason)

        fun onArcadeUnavailable(reason: UnavailabilityReason)

    }

    interface PilotingMenuImageSettingListener {

        fun onImageSettingMenuOpen()

        fun onImageSettingMenuClose()
    }

    // Shared by every instance. The unit is milliseconds, so 150L is 0.15 s.
    companion object {

        /**
         * Delay before the active sub menu of the piloting menu is closed automatically
         */
        const val DELAY_TO_AUTO_CLOSE_SUBMENU_MILLIS = 150L
    }

    // ButterKnife fills this when the view is bound. Reading it before binding throws
    // UninitializedPropertyAccessException, as with every @BindView field here.
    @BindView(R.id.view_piloting_menu_right)
    lateinit var menuRightView: PilotingMenuRightView

    @BindView(R.id.view_piloting_menu_left)
    lateinit var menuLeftView: PilotingMenuLeftView

    // This has no default, so it must be assigned before its first read or Kotlin throws
    // UninitializedPropertyAccessException.
    private lateinit var barLevel0Mode: BarLevel0Mode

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

    // These stubs must be inflated only through the lazy views below, so each one is inflated at
    // most once.
    @BindView(R.id.view_piloting_menu_video_settings_submenu_resolution_stub)
    lateinit var videoSettingsSubmenuResolutionStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_format_stub)
    lateinit var videoSettingsSubmenuFormatStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_fps_stub)
    lateinit var videoSettingsSubmenuFpsStub: ViewStub

    @BindView(R.id.view_piloting_menu_video_settings_submenu_style_stub)
    lateinit var videoSettingsSubmenuStyleStub: ViewStub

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
    protected val submenuSpectrumView: PilotingMenuSubmenuSpectrum by lazy {
        // ViewStub.inflate() works only once, because the stub removes itself from its parent, and
        // lazy keeps this to a single call. The first access must come after binding, or reading
        // the lateinit stub throws. If the layout root is not this type, the cast throws
        // ClassCastException.
        submenuSpectrumStub.inflate() as PilotingMenuSubmenuSpectrum
    }

    /**
     * Gets current behaviour control submenu view.
     *
     * @return Current behaviour control submenu view
     */
    val submenuBehaviourControlView: PilotingMenuSubmenuBehaviourControl by lazy {
        submenuBehaviourControlStub.inflate() as PilotingMenuSubmenuBehaviourControl
    }

    // Each camera-related field stays null until it is assigned, so every reader must handle the
    // absent case.
    protected var mainCamera: MainCamera? = null
    protected var thermalCamera: ThermalCamera? = null
    protected var blendedThermalCamera: BlendedThermalCamera? = null
    protected var currentThermalControl: ThermalControl? = null
    protected var currentCamera: Camera? = null
    protected var cameraGimbal: Gimbal? = null
    private var cameraLive: CameraLive? = null
    // This val has no initializer, so Kotlin requires it to be assigned exactly once during
    // construction.
    protected val recordingWidgetController: RecordingWidgetController

    protected var isLightModeEnabled: Boolean = false

    private var hasToSwitchToPhotoMode: Boolean = false

    // Like recordingWidgetController, this must be assigned once during construction.
    protected val spotAEController: SpotAEController

    // Each submenu view is inflated on first access only, so a submenu that is never opened costs
    // no inflation.
    protected val submenuPilotingModesView: PilotingMenuSubmenuPilotingModes by lazy {
        submenuPilotingModesStub.inflate() as PilotingMenuSubmenuPilotingModes
    }

    protected val submenuModeTypesView: PilotingMenuSubmenuModeTypes by lazy {
        submenuModeTypesStub.inflate() as PilotingMenuSubmenuModeTypes
    }

    protected val submenuAnimationsView: PilotingMenuSubmenuAnimations by lazy {
        submenuAnimationsStub.inflate() as PilotingMenuSubmenuAnimations
    }

    protected val submenuVideoModesView: PilotingMenuSubmenuVideoModes by lazy {
        submenuVideoModesStub.inflate() as PilotingMenuSubmenuVideoModes
    }

    protected val submenuPhotoModesView: PilotingMenuSubmenuPhotoModes by lazy {
        submenuPhotoModesStub.inflate() as PilotingMenuSubmenuPhotoModes
    }

    protected val submenuSpectrumModesView: PilotingMenuSubmenuSpectrumModes by lazy {
        submenuSpectrumModesStub.inflate() as PilotingMenuSubmenuSpectrumModes
    }

    val submenuVideoSettingsView: PilotingMenuCameraSettingsMenu by lazy {
        submenuVideoSettingsStub.inflate() as PilotingMenuCameraSettingsMenu
    }

    // Public to read, but only this class assigns it. A read before the first assignment throws.
    lateinit var currentPilotingMode: PilotingMode
        private set

    /**
     * General flag to know if a topbar sub menu is currently being displayed
     */
    //TODO replace by an enum
    protected var anyMenuLevel1Opened: Boolean = false
        // Only this class can write this flag, so it cannot drift from what the controller
        // actually opened.
        private set

    /**
     * General flag to know if a subsub menu is currently being displayed (= subsub menu under top menu)
     */
    //TODO replace by an enum
    protected var anyMenuLevel2Opened: Boolean = false
        // Level-2 counterpart of anyMenuLevel1Opened, with the same write restriction.
        private set

    protected val videoSettingsSubmenuFormatView: PilotingMenuCameraSettingsSubmenuFormat by lazy {
        videoSettingsSubmenuFormatStub.inflate() as PilotingMenuCameraSettingsSubmenuFormat
    }

    protected val videoSettingsSubmenuStyleView: PilotingMenuCameraSettingsSubmenuStyle by lazy {
        videoSettingsSubmenuStyleStub.inflate() as PilotingMenuCameraSettingsSubmenuStyle
    }

    protected val videoSettingsSubmenuResolutionView: PilotingMenuCameraSettingsSubmenuResolution by lazy {
        videoSettingsSubmenuResolutionStub.inflate() as PilotingMenuCameraSettingsSubmenuResolution
    }

    protected val videoSettingsSubmenuFpsView: PilotingMenuCameraSettingsSubmenuFps by lazy {
        videoSettingsSubmenuFpsStub.inflate() as PilotingMenuCameraSettingsSubmenuFps
    }

    protected val videoSettingsStyleAdjustmentsView: PilotingMenuCameraSettingsStyleAdjustments by lazy {
        videoSettingsStyleAdjustmentsStub.inflate() as PilotingMenuCameraSettingsStyleAdjustments
    }

    protected val videoSettingsShutterSpeedView: PilotingMenuCameraSettingsSubmenuShutterSpeed by lazy {
        videoSettingsShutterSpeedStub.inflate() as PilotingMenuCameraSettingsSubmenuShutterSpeed
    }

    protected val videoSettingsIsoView: PilotingMenuCameraSettingsSubmenuIso by lazy {
        videoSettingsIsoStub.inflate() as PilotingMenuCameraSettingsSubmenuIso
    }

    protected val videoSettingsEvCompensationView: PilotingMenuCameraSettingsSubmenuEvCompensation by lazy {
        videoSettingsEvCompensationStub.inflate() as PilotingMenuCameraSettingsSubmenuEvCompensation
    }

    protected val videoSettingsWhiteBalanceView: PilotingMenuCameraSettingsSubmenuWhiteBalance by lazy {
        videoSettingsWhiteBalanceStub.inflate() as PilotingMenuCameraSettingsSubmenuWhiteBalance
    }

    // Building this controller forces its submenu view to inflate. The same applies to the three
    // controllers below.
    protected val shutterSpeedSubmenuController: ShutterSpeedSubmenuController by lazy {
        ShutterSpeedSubmenuController(videoSettingsShutterSpeedView)
    }

    protected val isoSubmenuController: IsoSubmenuController by lazy {
        IsoSubmenuController(videoSettingsIsoView)
    }

    protected val compensationSubmenuController: CompensationSubmenuController by lazy {
        CompensationSubmenuController(videoSettingsEvCompensationView)
    }

    protected val whiteBalanceSubmenuController: WhiteBalanceSubmenuController by lazy {
        WhiteBalanceSubmenuController(videoSettingsWhiteBalanceView)
    }

    private var autoCloseEnabled: Boolean = false

    // Each preference helper is built on first use from the root view's context, so none exists
    // until it is needed.
    private val ff6Prefs: FF6Preferences by lazy { FF6Preferences(mRootView.context) }

    private val behaviourPrefs: BehaviourPreferences by lazy { BehaviourPreferences(mRootView.context) }

    private val cameraSettingsPrefs: CameraSettingsPreferences by lazy { CameraSettingsPreferences(mRootView.context) }

    private val videoPrefs: VideoPreferences by lazy { VideoPreferences(mRootView.context) }

    private val thermalPrefs: ThermalPreferences by lazy { ThermalPreferences(mRootView.context) }

    // This stays null until an editor is assigned.
    private var editor: PilotingModeStore.Editor? = null

    val interfacePrefs: InterfacePreferences by lazy { InterfacePreferences(mRootView.context) }


    //lists all opened menus and makes sure they close before opening a new one
    val alreadyOpenedSubmenuLevel1: MutableSet<MenuBar> = mutableSetOf()
    // This is the level-2 counterpart of the set above. Because they are sets, a bar recorded
    // twice is kept only once.
    val alreadyOpenedSubmenuLevel2: MutableSet<MenuBar> = mutableSetOf()

    // Null means no image-setting events are delivered.
    var imageSettingMenuListener: PilotingMenuImageSettingListener? = null

    // Null means no alerts are delivered.
    var alertListener: PilotingMenuAlertListener? = null

    // This handler is bound to the main looper, so auto-close callbacks always run on the UI
    // thread, whichever thread posts them.
    protected val autoCloseMenuHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * SharedPreferences only keeps a weak reference to its listeners,
     * so a strong reference is kept here to not break the logic on GC
     */
    private val strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener

    private var isPreviousMenuExpanded = false

    // Created only on first use.
    protected val viewsVisibilitySaver: ViewsVisibilitySaver by lazy { ViewsVisibilitySaver() }

}

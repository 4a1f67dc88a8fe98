package com.renrinix.freeflight.piloting.menu

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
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
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

/**
 * Drives the piloting menu: level 0 bars, lazily inflated level 1 and level 2 submenus, and the
 * callbacks from each of them.
 */
class PilotingMenuController : AbsViewController, AnimationProgressBarController.ProgressBarListener, PilotingControlsManager.OnPilotingStyleChangeListener, PilotingModeStore.Observer, PilotingMenuSubmenuPilotingModes.PilotingMenuSubmenuPilotingModesListener, PilotingMenuSubmenuModeTypes.PilotingMenuSubmenuPilotingModeTypesListener, PilotingMenuSubmenuPhotoModes.PilotingMenuSubmenuPhotoModesListener, PilotingMenuSubmenuVideoModes.PilotingMenuSubmenuVideoModesListener, PilotingMenuSubmenuBehaviourControl.PilotingMenuSubmenuBehaviourControlListener, PilotingMenuSubmenuSpectrum.PilotingMenuSubmenuSpectrumListener, PilotingMenuSubmenuSpectrumModes.PilotingMenuSubmenuSpectrumModesListener, PilotingMenuSubmenuAnimations.PilotingMenuSubmenuAnimationsStateListener, PilotingMenuCameraSettingsMenu.PilotingMenuVideoSettingsMenuListener, PilotingMenuWidgetRecordingModeView.RecordingModeListener, PilotingMenuCameraSettingsSubmenuFps.PilotingMenuVideoSettingsSubmenuFpsListener, PilotingMenuCameraSettingsSubmenuStyle.PilotingMenuVideoSettingsSubmenuStyleListener, PilotingMenuCameraSettingsSubmenuResolution.PilotingMenuVideoSettingsSubmenuResolutionListener, PilotingMenuCameraSettingsSubmenuFormat.PilotingMenuVideoSettingsSubmenuFormatListener, ThermalController.ThermalControllerListener, LifeCycleObserver, LightModeCapable {

    // region Inner and Anonymous Types

    interface PilotingMenuControllerListener {

        fun onRequestPilotingControlStyleChange(style: PilotingControlsManager.PilotingStyle)

        fun onViewsShown()

        /**
         * The listener must call doWhenDone once the video switch has finished, so the menu can
         * carry on after it.
         */
        fun onVideoSwitchRequested(doWhenDone: () -> Unit)

        /**
         * doWhenDone is meant to run once the video is fullscreen.
         */
        fun ensureVideoIsInFullscreen(doWhenDone: () -> Unit)

        /**
         * These views are hidden by alpha, not by visibility, while video settings are open. The
         * set is read once, on first use of the visibility saver.
         */
        val viewsToHideWithAlphaWhenVideoSettingModeIsOpen: Set<View>
    }

    /**
     * Which level 0 bars are open; BOTH_OPENED is the starting state.
     */
    enum class BarLevel0Mode {
        LEFT_OPENED,
        RIGHT_OPENED,
        BOTH_OPENED,
    }

    // endregion

    companion object

    /**
     * This is lateinit, so reading it before ButterKnife.bind throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.view_piloting_menu_right)
    lateinit var menuRightView: PilotingMenuRightView

    private val mRootView: ViewGroup
    val listener: PilotingMenuControllerListener
    private var barLevel0Mode: BarLevel0Mode

    private val submenuBehaviourControlViewDelegate: Lazy<PilotingMenuSubmenuBehaviourControl>
    private val submenuSpectrumViewDelegate: Lazy<PilotingMenuSubmenuSpectrum>
    private val submenuPilotingModesViewDelegate: Lazy<PilotingMenuSubmenuPilotingModes>
    private val submenuModeTypesViewDelegate: Lazy<PilotingMenuSubmenuModeTypes>
    private val submenuAnimationsViewDelegate: Lazy<PilotingMenuSubmenuAnimations>
    private val submenuVideoModesViewDelegate: Lazy<PilotingMenuSubmenuVideoModes>
    private val submenuPhotoModesViewDelegate: Lazy<PilotingMenuSubmenuPhotoModes>
    private val submenuSpectrumModesViewDelegate: Lazy<PilotingMenuSubmenuSpectrumModes>
    private val submenuVideoSettingsViewDelegate: Lazy<PilotingMenuCameraSettingsMenu>
    private val videoSettingsSubmenuStyleViewDelegate: Lazy<PilotingMenuCameraSettingsSubmenuStyle>
    private val videoSettingsSubmenuResolutionViewDelegate: Lazy<PilotingMenuCameraSettingsSubmenuResolution>
    private val videoSettingsSubmenuFpsViewDelegate: Lazy<PilotingMenuCameraSettingsSubmenuFps>
    private val videoSettingsSubmenuFormatViewDelegate: Lazy<PilotingMenuCameraSettingsSubmenuFormat>
    private val videoSettingsStyleAdjustmentsViewDelegate: Lazy<PilotingMenuCameraSettingsStyleAdjustments>
    private val videoSettingsShutterSpeedViewDelegate: Lazy<PilotingMenuCameraSettingsShutterSpeedSubmenuView>
    private val videoSettingsIsoViewDelegate: Lazy<PilotingMenuCameraSettingsIsoSubmenuView>
    private val videoSettingsEvCompensationViewDelegate: Lazy<PilotingMenuCameraSettingsEvCompensationSubmenuView>
    private val videoSettingsWhiteBalanceViewDelegate: Lazy<PilotingMenuCameraSettingsWhiteBalanceSubmenuView>
    private val shutterSpeedSubmenuControllerDelegate: Lazy<PilotingMenuCameraSettingsShutterSpeedController>
    private val isoSubmenuControllerDelegate: Lazy<PilotingMenuCameraSettingsIsoSubmenuController>
    private val compensationSubmenuControllerDelegate: Lazy<PilotingMenuCameraSettingsEvCompensationController>
    private val whiteBalanceSubmenuControllerDelegate: Lazy<PilotingMenuCameraSettingsWhiteBalanceSubmenuController>

    private val recordingWidgetController: RecordingWidgetController
    private val spotAEController: SpotAEController
    private var currentPilotingMode: PilotingMode
    private var autoCloseEnabled: Boolean

    private val ff6PrefsDelegate: Lazy<FF6Prefs>
    private val behaviourPrefsDelegate: Lazy<BehaviourPrefs>
    private val cameraSettingsPrefsDelegate: Lazy<CameraSettingsPrefs>
    private val videoPrefsDelegate: Lazy<VideoPrefs>
    private val thermalPrefsDelegate: Lazy<ThermalSettingsPrefs>
    private val interfacePrefsDelegate: Lazy<InterfacePrefs>

    /**
     * These hold the level 1 and level 2 menu bars inflated so far. A bar enters only on first
     * inflation, and being a set, it never holds a duplicate.
     */
    private val alreadyOpenedSubmenuLevel1: MutableSet<MenuBar>
    private val alreadyOpenedSubmenuLevel2: MutableSet<MenuBar>
    private val autoCloseMenuHandlerDelegate: Lazy<Handler>
    private val strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener
    private val viewsVisibilitySaverDelegate: Lazy<ViewVisibilitySaver>

    constructor(mRootView: ViewGroup, listener: PilotingMenuControllerListener) : super(mRootView) {
        this.mRootView = mRootView
        this.listener = listener

        // Both level 0 bars start open.
        barLevel0Mode = BarLevel0Mode.BOTH_OPENED

        // Every view delegate uses LazyThreadSafetyMode.NONE, which has no locking. Read these
        // delegates from one thread only, the UI thread that owns the views. The first read
        // inflates the stub and registers this controller as the submenu's listener.
        submenuBehaviourControlViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuBehaviourControlStub.inflate() as PilotingMenuSubmenuBehaviourControl).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                this.listener = this@PilotingMenuController
            }
        }

        submenuSpectrumViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuSpectrumStub.inflate() as PilotingMenuSubmenuSpectrum).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                this.listener = this@PilotingMenuController
            }
        }

        // Only some submenus join the drone support items. Behaviour control, spectrum and mode
        // types do not.
        submenuPilotingModesViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuPilotingModesStub.inflate() as PilotingMenuSubmenuPilotingModes).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                addToDroneSupportItems(this)
                this.listener = this@PilotingMenuController
            }
        }

        submenuModeTypesViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuModeTypesStub.inflate() as PilotingMenuSubmenuModeTypes).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                this.listener = this@PilotingMenuController
            }
        }

        submenuAnimationsViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuAnimationsStub.inflate() as PilotingMenuSubmenuAnimations).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                addToDroneSupportItems(this)
                animStateListener = this@PilotingMenuController
            }
        }

        submenuVideoModesViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuVideoModesStub.inflate() as PilotingMenuSubmenuVideoModes).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                this.listener = this@PilotingMenuController
                addToDroneSupportItems(this)
            }
        }

        submenuPhotoModesViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuPhotoModesStub.inflate() as PilotingMenuSubmenuPhotoModes).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                this.listener = this@PilotingMenuController
                addToDroneSupportItems(this)
            }
        }

        submenuSpectrumModesViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuSpectrumModesStub.inflate() as PilotingMenuSubmenuSpectrumModes).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                this.listener = this@PilotingMenuController
                addToDroneSupportItems(this)
            }
        }

        submenuVideoSettingsViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (submenuVideoSettingsStub.inflate() as PilotingMenuCameraSettingsMenu).apply {
                alreadyOpenedSubmenuLevel1.add(this)
                this.listener = this@PilotingMenuController
                addToDroneSupportItems(this)
            }
        }

        videoSettingsSubmenuStyleViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (videoSettingsSubmenuStyleStub.inflate() as PilotingMenuCameraSettingsSubmenuStyle).apply {
                alreadyOpenedSubmenuLevel2.add(this)
                this.listener = this@PilotingMenuController
                addToDroneSupportItems(this)
            }
        }

        videoSettingsSubmenuResolutionViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (videoSettingsSubmenuResolutionStub.inflate() as PilotingMenuCameraSettingsSubmenuResolution).apply {
                alreadyOpenedSubmenuLevel2.add(this)
                this.listener = this@PilotingMenuController
                addToDroneSupportItems(this)
            }
        }

        videoSettingsSubmenuFpsViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (videoSettingsSubmenuFpsStub.inflate() as PilotingMenuCameraSettingsSubmenuFps).apply {
                alreadyOpenedSubmenuLevel2.add(this)
                this.listener = this@PilotingMenuController
                addToDroneSupportItems(this)
            }
        }

        videoSettingsSubmenuFormatViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (videoSettingsSubmenuFormatStub.inflate() as PilotingMenuCameraSettingsSubmenuFormat).apply {
                alreadyOpenedSubmenuLevel2.add(this)
                this.listener = this@PilotingMenuController
                addToDroneSupportItems(this)
            }
        }

        // This delegate is not added to either opened-submenu set, and it starts GONE after
        // inflation, so it stays hidden until something shows it.
        videoSettingsStyleAdjustmentsViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            (videoSettingsStyleAdjustmentsStub.inflate() as PilotingMenuCameraSettingsStyleAdjustments).apply {
                addToDroneSupportItems(this)
                visibility = View.GONE
            }
        }

        videoSettingsShutterSpeedViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            videoSettingsShutterSpeedStub.inflate() as PilotingMenuCameraSettingsShutterSpeedSubmenuView
        }
        videoSettingsIsoViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            videoSettingsIsoStub.inflate() as PilotingMenuCameraSettingsIsoSubmenuView
        }
        videoSettingsEvCompensationViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            videoSettingsEvCompensationStub.inflate() as PilotingMenuCameraSettingsEvCompensationSubmenuView
        }
        videoSettingsWhiteBalanceViewDelegate = lazy(LazyThreadSafetyMode.NONE) {
            videoSettingsWhiteBalanceStub.inflate() as PilotingMenuCameraSettingsWhiteBalanceSubmenuView
        }

        // Reading this controller delegate also reads videoSettingsShutterSpeedView, which
        // inflates its stub. The raw view delegates above do not add themselves to
        // alreadyOpenedSubmenuLevel2; only these controllers do. A view inflated without its
        // controller is never tracked in that set.
        shutterSpeedSubmenuControllerDelegate = lazy(LazyThreadSafetyMode.NONE) {
            PilotingMenuCameraSettingsShutterSpeedController(videoSettingsShutterSpeedView).apply {
                // This adds the inflated view itself, while the ISO, EV compensation and white
                // balance controllers below add their menuBar property instead.
                alreadyOpenedSubmenuLevel2.add(videoSettingsShutterSpeedView)
                addToDroneSupportItems(this)
            }
        }
        isoSubmenuControllerDelegate = lazy(LazyThreadSafetyMode.NONE) {
            PilotingMenuCameraSettingsIsoSubmenuController(videoSettingsIsoView).apply {
                alreadyOpenedSubmenuLevel2.add(menuBar)
                addToDroneSupportItems(this)
            }
        }
        compensationSubmenuControllerDelegate = lazy(LazyThreadSafetyMode.NONE) {
            PilotingMenuCameraSettingsEvCompensationController(videoSettingsEvCompensationView).apply {
                alreadyOpenedSubmenuLevel2.add(menuBar)
                addToDroneSupportItems(this)
            }
        }
        whiteBalanceSubmenuControllerDelegate = lazy(LazyThreadSafetyMode.NONE) {
            PilotingMenuCameraSettingsWhiteBalanceSubmenuController(videoSettingsWhiteBalanceView).apply {
                alreadyOpenedSubmenuLevel2.add(menuBar)
                addToDroneSupportItems(this)
            }
        }

        // The recording widget is registered for both remote control and drone support items; the
        // other controllers here are registered for drone support only.
        recordingWidgetController = RecordingWidgetController(this.mRootView).also {
            addToRemoteControlSupportItems(it)
            addToDroneSupportItems(it)
        }
        spotAEController = SpotAEController(rootView).also {
            addToDroneSupportItems(it)
        }

        // The menu starts in FREE_FLIGHT mode with auto-close on, until a mode change or setting
        // says otherwise.
        currentPilotingMode = PilotingMode.FREE_FLIGHT
        autoCloseEnabled = true

        ff6PrefsDelegate = lazy(LazyThreadSafetyMode.NONE) {
            FF6Prefs(rootView.context)
        }
        behaviourPrefsDelegate = lazy(LazyThreadSafetyMode.NONE) {
            BehaviourPrefs(this.mRootView.context)
        }
        cameraSettingsPrefsDelegate = lazy(LazyThreadSafetyMode.NONE) {
            CameraSettingsPrefs(rootView.context)
        }
        videoPrefsDelegate = lazy(LazyThreadSafetyMode.NONE) {
            VideoPrefs(rootView.context)
        }
        thermalPrefsDelegate = lazy(LazyThreadSafetyMode.NONE) {
            ThermalSettingsPrefs(rootView.context)
        }
        interfacePrefsDelegate = lazy(LazyThreadSafetyMode.NONE) {
            InterfacePrefs(rootView.context)
        }

        // These sets must be created before any submenu delegate is read, because every inflating
        // block adds its menu bar here. The lazy blocks above only capture the sets and run later,
        // so this order works. Reading a delegate earlier in the constructor would reach a set
        // that is not yet assigned.
        alreadyOpenedSubmenuLevel1 = HashSet()
        alreadyOpenedSubmenuLevel2 = HashSet()

        // Unlike the other delegates, this one uses the default synchronized lazy. Its Handler is
        // bound to the main looper, so anything posted to it runs on the UI thread whatever thread
        // posts it.
        autoCloseMenuHandlerDelegate = lazy { Handler(Looper.getMainLooper()) }

        // Binding fills menuRightView and the other @BindView fields. It must run before
        // setMenuLevel0Listeners, before menuRightView is used on the next lines, and before any
        // delegate is read.
        ButterKnife.bind(this, this.mRootView)
        setMenuLevel0Listeners()

        addToDroneSupportItems(menuRightView)

        // Use strong field reference for listener otherwise when this function ends and
        // it's a local val, it's being GC by android and listener is never called
        strongReferenceSharePrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "piloting_preset_mode" -> {
                    // The mode is read again from behaviourPrefs rather than from the callback
                    // arguments, so the view shows the stored value.
                    updateBehaviourModeView(behaviourPrefs.presetMode)
                }
                "video_settings_full_auto" -> updateSpotAEInteractions()
                "photo_mode" -> updateFormatMenu()
                "interface_light_mode_activated" -> enableLightMode(interfacePrefs.lightModeActivated)
            }
        }.also {
            // One listener is registered with three preference stores and switches on the key.
            // Keys not listed in the when block are ignored. Registering forces these three lazy
            // prefs to be created here in the constructor.
            cameraSettingsPrefs.registerListener(it)
            behaviourPrefs.registerListener(it)
            interfacePrefs.registerListener(it)
        }

        // toList copies the listener's set the first time this delegate is read. Views added to
        // that set afterwards are not covered by the saver.
        viewsVisibilitySaverDelegate = lazy(LazyThreadSafetyMode.NONE) {
            ViewVisibilitySaver(
                mutableListOf(),
                this.listener.viewsToHideWithAlphaWhenVideoSettingModeIsOpen.toList()
            )
        }
    }

}

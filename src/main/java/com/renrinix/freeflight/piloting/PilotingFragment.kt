package com.renrinix.freeflight.piloting

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PointF
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.Fade
import butterknife.BindDimen
import butterknife.BindView
import butterknife.BindViews
import butterknife.OnClick
import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.drone.groundsdk.facility.UserHeading
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.areThermalTemperaturesSupported
import com.renrinix.freeflight.commons.extensions.gsdk.device.deactivateDroniePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.deactivateFollowMePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.animationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentActivePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrated
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.deactivate
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.calibration.RemoteControlCalibrationActivity
import com.renrinix.freeflight.feature.device.DroneActivity
import com.renrinix.freeflight.feature.device.RemoteControlActivity
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.gallery.encrypt.decypher.EncryptProfileUnlockActivity
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.seactivation.SeRequestSuccessActivity
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.flightplan.mavlink.MavlinkFileListActivity
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.flightplan.ui.FlightPlanTimelineActivity
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.map.MapViewFactory
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMapView
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.cameratilt.CameraTiltController
import com.renrinix.freeflight.piloting.checklist.ChecklistActivity
import com.renrinix.freeflight.piloting.checklist.ChecklistType
import com.renrinix.freeflight.piloting.controllers.AutoActionIndicatorController
import com.renrinix.freeflight.piloting.controllers.CountDownController
import com.renrinix.freeflight.piloting.controllers.FlightDetectorController
import com.renrinix.freeflight.piloting.controllers.HistogramViewController
import com.renrinix.freeflight.piloting.controllers.IndicatorsController
import com.renrinix.freeflight.piloting.controllers.PaletteController
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
import com.renrinix.freeflight.piloting.controllers.PilotingProgressBarController
import com.renrinix.freeflight.piloting.controllers.RecordingModeBarController
import com.renrinix.freeflight.piloting.controllers.ReturnHomeButtonController
import com.renrinix.freeflight.piloting.controllers.SensorCalibrationController
import com.renrinix.freeflight.piloting.controllers.TemperatureIndicatorsController
import com.renrinix.freeflight.piloting.controllers.TutorialController
import com.renrinix.freeflight.piloting.coordinates.PilotingCoordinatesController
import com.renrinix.freeflight.piloting.coordinates.edition.PilotingCoordinatesEditionFragment
import com.renrinix.freeflight.piloting.dronies.DroniesViewController
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenController
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenFragment
import com.renrinix.freeflight.piloting.followme.FollowMeViewController
import com.renrinix.freeflight.piloting.joysticks.PilotingJoysticksController
import com.renrinix.freeflight.piloting.lookat.LookAtMeViewController
import com.renrinix.freeflight.piloting.menu.PilotingMenuController
import com.renrinix.freeflight.piloting.reframing.ReframingListener
import com.renrinix.freeflight.piloting.reframing.ReframingViewController
import com.renrinix.freeflight.piloting.target.PilotingTargetController
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerViewController
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarController
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.tutorial.TutorialActivity
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenFragment
import com.renrinix.freeflight.util.DEFAULT_DRONE_UID
import com.renrinix.freeflight.util.GenericCoordinatesSource
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.UnlockPopUpState
import com.renrinix.freeflight.util.device.drone.DroneWatcher
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager.PilotingStyle

/**
 * Implements the callback interfaces of the controllers it builds; most callbacks forward to
 * another controller, change a visibility state of interfaceVisibilityController, or launch an
 * activity, so controllers reach each other through this fragment.
 */
class PilotingFragment : AbsAutoConnectionFragment(),
    FollowMeLockScreenController.LockScreenListener,
    HudMapUiController.MapUiControllerListener,
    BlendingController.ExpandCollapseListener,
    PilotingAlertController.PilotingAlertActionListener,
    PilotingJoysticksController.PilotingJoysticksControllerListener,
    PilotingMenuController.PilotingMenuControllerListener,
    PilotingMenuController.PilotingMenuImageSettingListener,
    PilotingModeStore.Observer,
    PilotingTopBarController.PilotingTopBarControllerListener,
    PilotingVideoController.PilotingVideoControllerListener,
    PilotingVideoController.StreamStateListener,
    PilotingVideoController.FullscreenStateListener,
    GridController.GridStateListener,
    PilotingZoomController.ExpandCollapseListener,
    ReframingListener,
    RequestPermissionListener,
    ScreenshotController.ScreenshotListener,
    TemperaturePickerListener,
    PaletteViewController.PaletteViewControllerListener,
    WPConfirmationScreenController.WpConfirmationListener,
    ThermalController.SpectrumListener,
    PilotingControlsManager.OnPilotingStyleChangeListener,
    PilotingCalibrationController.PilotingCalibrationListener,
    PilotingCoordinatesController.PilotingCoordinatesEditionListener,
    PilotingCoordinatesEditionFragment.PilotingCoordinatesFragmentListener,
    EncryptUnlockController.EncryptUnlockControllerListener,
    SeActivationListener {

    /**
     * Filled by ButterKnife binding. adjustRightButtonsPosition casts it to ConstraintLayout, so
     * the layout root must be one; the transition steps also remove and re-add children here to
     * change which view draws on top.
     */
    @BindView(R.id.piloting_root)
    lateinit var rootView: ViewGroup

    /**
     * Holds the lock screen and waypoint confirmation child fragments; each flow sets it VISIBLE
     * when its fragment is added and GONE when the fragment is removed, and both use replace, so
     * only one of them sits here at a time.
     */
    @BindView(R.id.modal_screen_fragment_layout)
    lateinit var modalScreen: FrameLayout

    /**
     * Receives the map view that initData creates through MapViewFactory, and animates the map
     * camera when a point or reticle is edited in updateSelectedItemPosition.
     */
    @BindView(R.id.hud_piloting_maplayout)
    lateinit var mGlMapLayout: GLMapLayout

    /**
     * Overlay views drawn into a screenshot of the thermal stream when the drone supports
     * temperatures: the min and max labels, the picker value and image, the zoom value and the
     * palette.
     */
    @BindViews(R.id.piloting_top_bar_min_temperature,
                R.id.piloting_top_bar_max_temperature,
                R.id.temperature_picker_value,
                R.id.temperature_picker_image,
                R.id.piloting_zoom_value,
                R.id.piloting_thermal_palette_view)
    lateinit var viewsToDrawOnScreenshot: List<View>

    /**
     * Overlay set for a thermal screenshot when temperatures are not supported: only the zoom
     * value and the palette.
     */
    @BindViews(R.id.piloting_zoom_value,
                R.id.piloting_thermal_palette_view)
    lateinit var viewsToDrawOnScreenshotBlended: List<View>

    /**
     * Overlay set for a screenshot of the visible spectrum: just the zoom value.
     */
    @BindViews(R.id.piloting_zoom_value)
    lateinit var viewsToDrawOnScreenshotVisible: List<View>

    /**
     * Views hidden while the coordinates edition fragment is open; unlike the lock list it
     * includes the video and leaves out the radar map. The lazy saver built from it keeps their
     * previous visibility so closing the editor puts each back as it was.
     */
    @BindViews(R.id.hud_video,
                R.id.piloting_menu_map_saint_malo,
                R.id.piloting_menu_joysticks,
                R.id.view_piloting_joysticks,
                R.id.piloting_menu_lockscreen,
                R.id.piloting_flightplan_redo,
                R.id.layout_sliders,
                R.id.piloting_menu_screenshot,
                R.id.piloting_menu_map_center_on,
                R.id.piloting_menu_return_home,
                R.id.piloting_zoom_bar,
                R.id.exposure_indicator,
                R.id.piloting_top_button,
                R.id.camera_tilt_view,
                R.id.view_piloting_indicators,
                R.id.view_piloting_menu_left,
                R.id.view_piloting_menu_right)
    lateinit var viewsToHideOnCoordinatesEdition: List<View>

    /**
     * Views hidden while the lock screen is shown, wrapped by viewsToHideOnLockVisibility so
     * onUnlockView can restore each to the visibility it had before locking.
     */
    @BindViews(
            R.id.piloting_radar_map,
            R.id.piloting_menu_map_saint_malo,
            R.id.piloting_menu_joysticks,
            R.id.view_piloting_joysticks,
            R.id.piloting_menu_lockscreen,
            R.id.piloting_flightplan_redo,
            R.id.layout_sliders,
            R.id.piloting_menu_screenshot,
            R.id.piloting_menu_map_center_on,
            R.id.piloting_menu_return_home,
            R.id.piloting_zoom_bar,
            R.id.exposure_indicator,
            R.id.piloting_top_button,
            R.id.camera_tilt_view,
            R.id.view_piloting_indicators,
            R.id.view_piloting_menu_left,
            R.id.view_piloting_menu_right)
    lateinit var viewsToHideOnLock: List<View>

    @JvmField
    @BindDimen(R.dimen.piloting_border_margin)
    var pilotingBorderMargin: Int = 0

    /**
     * End margin used when the minimap can be shown and the radar map layout is visible.
     */
    @JvmField
    @BindDimen(R.dimen.piloting_right_buttons_margin_for_map)
    var pilotingRthMarginForMap: Int = 0

    /**
     * End margin used when the map is fullscreen and the joysticks are hidden.
     */
    @JvmField
    @BindDimen(R.dimen.piloting_right_buttons_margin_for_video)
    var pilotingRthMarginForVideo: Int = 0

    /**
     * Actions waiting for a permission answer, keyed by request code. onPermissionRequested adds
     * one only when none of the permissions is held; onRequestPermissionsResult removes the entry
     * whether the answer was yes or no, and a second request with the same code replaces the
     * stored action.
     */
    private val pendingPermissionRequestMap: MutableMap<Int, () -> Unit> = mutableMapOf()

    /**
     * Last flying state seen from FlyingIndicators, null until the first update; updateFlyingState
     * compares against it to skip repeated calibration checks, and the hand launch tutorial is not
     * offered while it is FLYING.
     */
    private var flyingState: FlyingIndicators.State? = null
    /**
     * The controllers below are created in initData and must not be touched before it has run,
     * since reading an unset lateinit property throws.
     */
    private lateinit var tutorialController: TutorialController
    private lateinit var streamView: StreamView
    private lateinit var progressBarController: PilotingProgressBarController
    private lateinit var sensorCalibrationController: SensorCalibrationController
    private lateinit var pilotingTransitionController: PilotingTransitionController
    private lateinit var pilotingVideoController: PilotingVideoController
    private lateinit var pilotingTargetController: PilotingTargetController
    private lateinit var pilotingJoystickController: PilotingJoysticksController
    private lateinit var pilotingMenuController: PilotingMenuController
    private lateinit var pilotingAlertController: PilotingAlertController
    private lateinit var pilotingTopBarController: PilotingTopBarController
    private lateinit var pilotingTopButtonController: PilotingTopButtonController
    private lateinit var reframingViewController: ReframingViewController
    private lateinit var followMeViewController: FollowMeViewController
    private lateinit var pilotingZoomController: PilotingZoomController
    private lateinit var targetTrackerController: TargetTrackerController
    internal lateinit var lookAtMeViewController: LookAtMeViewController
    private lateinit var blendingViewController: BlendingController
    private lateinit var temperatureIndicatorsController: TemperatureIndicatorsController
    private lateinit var exposureIndicatorController: ExposureIndicatorController
    private lateinit var droniesViewController: DroniesViewController
    private lateinit var paletteViewController: PaletteController
    private lateinit var returnHomeButtonController: ReturnHomeButtonController
    private lateinit var indicatorsController: IndicatorsController
    private lateinit var encryptUnlockController: EncryptUnlockController
    /**
     * Thermal peripheral of the current drone, replaced on every peripheral update and null when
     * the drone has none; currentSpectrum reads it, so the screenshot overlay choice follows the
     * latest value.
     */
    private var currentThermalControl: ThermalControl? = null
    private lateinit var pilotingCalibrationController: PilotingCalibrationController
    private lateinit var pilotingCoordinatesController: PilotingCoordinatesController

    /**
     * Built on first use, after the view lists have been bound; the lazy holder does no locking.
     * The lock list and the coordinates list have separate savers, so each flow restores only its
     * own views.
     */
    private val viewsToHideOnLockVisibility by lazy(LazyThreadSafetyMode.NONE) { ViewVisibilitySaver(viewsToHideOnLock.toMutableList()) }
    private val viewsToHideOnCoordinatesEditionVisibility by lazy(LazyThreadSafetyMode.NONE) { ViewVisibilitySaver(viewsToHideOnCoordinatesEdition.toMutableList()) }

    /**
     * Created with the fragment and registers the fragment as its first observer at once, so
     * updatePilotingMode receives mode changes; initData later adds the menu, alert, follow-me,
     * tutorial and map controllers, and hands the store's editor to the menu and target tracker.
     */
    private val pilotingModeStore = PilotingModeStore().apply { addListener(this@PilotingFragment) }
    /**
     * Mode last handed to updatePilotingMode; updateSelectedItemPosition checks it to decide
     * whether an edited point is a flight plan waypoint or a tap point.
     */
    private var pilotingMode: PilotingMode? = null

    private lateinit var cameraTiltController: CameraTiltController
    private lateinit var histogramViewController: HistogramViewController
    private lateinit var autoActionIndicatorController: AutoActionIndicatorController
    private lateinit var countDownController: CountDownController
    private lateinit var flightDetectorController: FlightDetectorController
    private lateinit var recordingModeBarController: RecordingModeBarController
    private lateinit var gridController: GridController
    internal lateinit var screenshotController: ScreenshotController
    internal lateinit var temperaturePickerController: TemperaturePickerViewController

    /**
     * Uid of the first drone handled; empty means none yet. Once set, setDrone closes the activity
     * for any other uid, including a null drone.
     */
    private var mLastDroneUid = ""
    /**
     * Cleared when the hand launch tutorial is started so it is offered at most once per saved
     * fragment state; saved and restored through the instance bundle.
     */
    private var canShowHandLaunchTutorial = true
    /**
     * Cleared when the arcade tutorial is started; set back to true when that tutorial ends
     * without RESULT_OK or when arcade style is applied while the tutorial cannot be shown.
     */
    private var canShowArcadeTutorial = true

    /**
     * Cleared at the start of each map or video fullscreen switch; onSmallMapClicked and
     * onSmallVideoClick do nothing while it is false, so a click during a transition does not
     * start a second chain.
     */
    internal var canSwitchFullscreen = true

    internal lateinit var hudMapUiController: HudMapUiController
    internal lateinit var interfaceVisibilityController: PilotingInterfaceVisibilityController


    /**
     * Read anew on each access from the stored thermal peripheral through an extension, so it
     * reflects the latest updateThermalControl call.
     */
    private val currentSpectrum: Spectrum
        get() = currentThermalControl.getCurrentSpectrum()

    /**
     * Build order matters: controllers passed into others must exist first, e.g. the alert
     * controller before the joystick and target tracker controllers handed to it, and the zoom and
     * menu controllers before indicatorsController becomes their listener. controlsManager must
     * already be set, since the !! call throws otherwise.
     */
    override fun initData() {
        super.initData()
        // Looked up directly rather than bound; the indicators, sensor calibration and histogram
        // controllers register on it below, and onDestroy unregisters them from it.
        streamView = rootView.findViewById<StreamView>(R.id.hud_video_surface)
        // Spectrum changes reach onSpectrumChanged; the registration is removed in onDestroy.
        ThermalController.addSpectrumListener(this)
        pilotingCoordinatesController = PilotingCoordinatesController(rootView, this)
        addToLifeCycleObservers(pilotingCoordinatesController)
        countDownController = CountDownController(rootView.findViewById<ImageView>(R.id.piloting_timer))
        addToLifeCycleObservers(countDownController)
        pilotingTransitionController = PilotingTransitionController(rootView)
        pilotingMenuController = PilotingMenuController(rootView, this)
        addToLifeCycleObservers(pilotingMenuController)
        // The menu controller follows mode changes, piloting style changes and thermal state, and
        // gets the store's editor so menu choices can change the mode, which then comes back
        // through updatePilotingMode.
        pilotingModeStore.addListener(pilotingMenuController)
        controlsManager!!.addListener(pilotingMenuController)
        ThermalController.addListener(pilotingMenuController)
        pilotingMenuController.editor = pilotingModeStore.editor
        flightDetectorController = FlightDetectorController(rootView.context)
        // Alerts are also forwarded to the flight detector; the alert controller is created early
        // because the joystick and target tracker controllers are handed to it later in this
        // method.
        pilotingAlertController = PilotingAlertController(rootView, this).also {
            it.addAlertListener(flightDetectorController)
            addToLifeCycleObservers(it)
            pilotingModeStore.addListener(it)
        }
        pilotingTopButtonController = PilotingTopButtonController(rootView)
        pilotingTopBarController = PilotingTopBarController(rootView, this)
        addToLifeCycleObservers(pilotingTopBarController)
        temperatureIndicatorsController = TemperatureIndicatorsController(rootView)
        ThermalController.addListener(temperatureIndicatorsController)
        // The fragment joins the joystick listeners to get onJoystickShown and onJoystickHidden;
        // it is removed from them in onDestroy.
        pilotingJoystickController = PilotingJoysticksController(rootView).also {
            it.listeners.add(this)
            addToLifeCycleObservers(it)
            pilotingAlertController.setJoystickController(it)
        }
        pilotingZoomController = PilotingZoomController(rootView).also {
            it.addExpandCollapseListener(this)
            addToLifeCycleObservers(it)
        }
        // Half display is enabled at once; camera tilt is later disabled while the map is
        // fullscreen and enabled again when the video goes fullscreen.
        cameraTiltController = CameraTiltController(rootView).also { it.enableHalfDisplay(true) }
        returnHomeButtonController = ReturnHomeButtonController(rootView)
        // Indicators follow thermal state, stream calibration state, zoom and menu alerts; the
        // zoom and menu controllers must already exist for the two assignments inside this block.
        indicatorsController = IndicatorsController(rootView).also { controller ->
            addToLifeCycleObservers(controller)
            ThermalController.addListener(controller)
            streamView.addThermalCalibrationStateListener(controller)
            pilotingZoomController.zoomListener = controller
            pilotingMenuController.alertListener = controller
        }
        autoActionIndicatorController = AutoActionIndicatorController(rootView).apply {
            addToLifeCycleObservers(this)
        }
        // One target tracker is shared by the top button, alert, look-at, follow-me, dronies,
        // reframing and tutorial controllers, and holds the mode editor; it must be built before
        // the controllers that take it in their constructors.
        targetTrackerController = TargetTrackerController(rootView).also {
            addToLifeCycleObservers(it)
            pilotingTopButtonController.setTargetTrackerController(it)
            pilotingAlertController.setTargetTrackerController(it)
        }.apply {
            editor = pilotingModeStore.editor
        }
        lookAtMeViewController = LookAtMeViewController(rootView, targetTrackerController)
        followMeViewController = FollowMeViewController(rootView, targetTrackerController).also {
            pilotingModeStore.addListener(it)
        }
        droniesViewController = DroniesViewController(rootView, targetTrackerController)
        // The fragment receives reframing start and stop, which add or remove the REFRAMING
        // visibility state and refresh the grid.
        reframingViewController = ReframingViewController(rootView, targetTrackerController).also {
            it.listener = this
        }
        // The tutorial controller follows tracking, mode and style changes and keeps the controls
        // manager; onDestroy removes it from the tracker listeners.
        tutorialController = TutorialController(rootView).also {
            addToLifeCycleObservers(it)
            targetTrackerController.listeners.add(it)
            pilotingModeStore.addListener(it)
            it.controlsManager = controlsManager
            controlsManager?.addListener(it)
        }
        // The histogram follows zoom bar expand and collapse and reads the stream's histogram; the
        // image setting menu callbacks show and hide it.
        histogramViewController = HistogramViewController(rootView).apply {
            pilotingZoomController.addExpandCollapseListener(this)
            this@PilotingFragment.streamView.addHistogramListener(this)
        }
        pilotingMenuController.imageSettingMenuListener = this
        // The fragment listens to play state (onStreamPaused, onStreamPlaying, onStreamStopped)
        // and fullscreen state (onFullscreenStateChanged); both registrations are removed in
        // onDestroy.
        pilotingVideoController = PilotingVideoController(rootView, this).also { videoController ->
            addToLifeCycleObservers(videoController)
            videoController.playStateListeners.add(this)
            videoController.stateListeners.add(this)
        }
        pilotingTargetController = PilotingTargetController(rootView).also {
            controlsManager?.addListener(it)
        }
        // The picker follows thermal state and the video's content zone; picking comes back
        // through onPickingStart, onPicking and onPickingStop.
        temperaturePickerController = TemperaturePickerViewController(rootView).also {
            it.listener = this
            ThermalController.addListener(it)
            pilotingVideoController.addContentZoneListener(it)
        }
        paletteViewController = PaletteController(rootView).also {
            it.listener = this
            ThermalController.addListener(it)
            addToLifeCycleObservers(it)
        }
        // Blending bar expand and collapse come back to onBlendingExpand and onBlendingCollapse.
        blendingViewController = BlendingController(rootView).also {
            it.expandCollapseListener = this
            it.syncVisibilityWithThermalState(true)
        }
        // Screenshot results reach the fragment as ScreenshotListener; needMediaAccess opens the
        // storage permission screen.
        screenshotController = ScreenshotController(rootView, false, true).also {
            it.listener = this
            addToLifeCycleObservers(it)
        }
        sensorCalibrationController = SensorCalibrationController(rootView).also {
            ThermalController.addListener(it)
            streamView.addThermalCalibrationStateListener(it)
        }
        // Progress updates are forwarded to the menu controller as well.
        progressBarController = PilotingProgressBarController(rootView).also {
            it.progressListeners.add(pilotingMenuController)
            addToLifeCycleObservers(it)
        }
        recordingModeBarController = RecordingModeBarController(rootView)
        gridController = GridController(rootView).also {
            addToLifeCycleObservers(it)
            pilotingVideoController.addContentZoneListener(it)
        }
        exposureIndicatorController = ExposureIndicatorController(rootView)
        // The calibration check answers through onDroneCalibrationNeeded,
        // onRemoteCalibrationNeeded or onNoCalibrationNeeded; it runs again when the flying state
        // changes and after a calibration activity returns on the ground.
        pilotingCalibrationController = PilotingCalibrationController().also { it.calibrationListener = this }
        encryptUnlockController = EncryptUnlockController(rootView, this)
        // Grid setting changes reach onGridStateChanged, which recomputes whether the grid is
        // drawn.
        gridController.addGridStateListener(this)
        controlsManager?.addListener(this)
        // The map view is created inside the GL map layout and given no saved state; the map
        // itself is requested asynchronously below.
        val mapView = MapViewFactory.createAndAddToLayout(mGlMapLayout).also { it.onCreate(null) }
        // The map controller follows the mode store and gives its flight plan controller to the
        // top button; its start, stop and low-memory calls are driven from onStart, onStop and
        // onLowMemory.
        hudMapUiController = HudMapUiController(rootView, mGlMapLayout, mapView, this, this).also { hudMapUiController ->
            addToLifeCycleObservers(hudMapUiController)
            pilotingTopButtonController.setFlightPlanController(hudMapUiController.flightPlanController)
            pilotingModeStore.addListener(hudMapUiController)
        }
        mapView.getMapAsync(object : WrappedMapView.IOnMapReadyCallback {
            override fun onMapReady(wrappedMap: WrappedMap) {
                // The map may become ready after the fragment is detached; this check drops the
                // callback then, so the map controller is not fed a map for a removed screen.
                if (!isAdded) return
                hudMapUiController.onMapReady(wrappedMap)
            }
        })
        // Visibility states such as SCREENSHOT, REFRAMING or PAUSE_STREAM are added to and removed
        // from this controller; it receives the menu, map, spot AE, recording bar and exposure
        // controllers, and touch events reach it through dispatchTouchEvent.
        interfaceVisibilityController = PilotingInterfaceVisibilityController(rootView).also {
            it.setPilotingMenuController(pilotingMenuController)
            it.setHudMapUiController(hudMapUiController)
            it.setSpotAEController(pilotingMenuController.spotAEController)
            it.setRecordingModeBarController(recordingModeBarController)
            it.setExposureIndicatorController(exposureIndicatorController)
        }
        // Location updates reach the top bar and alert controllers even when null, while the map
        // is only given non-null locations.
        groundSdk.getFacility(UserLocation::class.java, object : Ref.Observer<UserLocation?> {
            override fun onChanged(location: UserLocation?) {
                if (location != null) {
                    hudMapUiController.setUserLocation(location)
                }
                pilotingTopBarController.setUserLocation(location)
                pilotingAlertController.setUserLocation(location)
            }
        })
        // A null heading is not passed on to the map or alert controllers.
        groundSdk.getFacility(UserHeading::class.java, object : Ref.Observer<UserHeading?> {
            override fun onChanged(heading: UserHeading?) {
                if (heading != null) {
                    hudMapUiController.setUserHeading(heading)
                    pilotingAlertController.setUserHeading(heading)
                }
            }
        })
    }

    // Closes the screen when another drone than the last one shows up; otherwise hands
    // a new drone (not one handed again) to every controller and listens to its flying and
    // thermal state.
    override fun setDrone(drone: Drone?) {
        // Example: a first drone with uid A sets mLastDroneUid to A; a later call with uid B, or
        // with a null drone, finishes the activity, while a repeat of A runs the branch below only
        // when the base class reports a new drone.
        if (mLastDroneUid.isNotEmpty() && mLastDroneUid != drone?.uid) {
            activity?.finish()
        } else if (isNewDrone) {
            // A null drone leaves the uid empty, so the next real drone is accepted.
            mLastDroneUid = drone?.uid ?: ""
            pilotingModeStore.setDrone(drone, this)
            flightDetectorController.setDrone(drone, this)
            pilotingTopBarController.setDrone(drone, this)
            pilotingZoomController.setDrone(drone, this)
            pilotingMenuController.setDrone(drone, this)
            pilotingVideoController.setDrone(drone, this)
            pilotingTargetController.setDrone(drone, this)
            cameraTiltController.setDrone(drone, this)
            pilotingTopButtonController.setDrone(drone, this)
            hudMapUiController.setDrone(drone, this)
            pilotingAlertController.setDrone(drone, this)
            returnHomeButtonController.setDrone(drone, this)
            pilotingJoystickController.setDrone(drone, this)
            lookAtMeViewController.setDrone(drone, this)
            followMeViewController.setDrone(drone, this)
            droniesViewController.setDrone(drone, this)
            targetTrackerController.setDrone(drone, this)
            indicatorsController.setDrone(drone, this)
            autoActionIndicatorController.setDrone(drone, this)
            reframingViewController.setDrone(drone, this)
            histogramViewController.setDrone(drone, this)
            paletteViewController.setDrone(drone, this)
            temperaturePickerController.setDrone(drone, this)
            temperatureIndicatorsController.setDrone(drone, this)
            blendingViewController.setDrone(drone, this)
            screenshotController.setDrone(drone, this)
            sensorCalibrationController.setDrone(drone, this)
            interfaceVisibilityController.setDrone(drone, this)
            progressBarController.setDrone(drone, this)
            recordingModeBarController.setDrone(drone, this)
            exposureIndicatorController.setDrone(drone, this)
            pilotingCalibrationController.setDrone(drone, this)
            pilotingCoordinatesController.setDrone(drone, this)
            encryptUnlockController.setDrone(drone, this)
            // The remote-control event listener is a shared object, so it receives the same drone
            // as the controllers.
            SkyControllerEventListener.setDrone(drone, this)
            // A lock screen fragment already present under LS, the value of TAG_LOCK_SCREEN, gets
            // the drone too; the cast assumes that tag only ever holds a
            // FollowMeLockScreenFragment.
            childFragmentManager.findFragmentByTag("LS")?.let {
                (it as FollowMeLockScreenFragment).setDrone(drone)
            }
            // Uses the base class's current drone rather than the parameter; each flying
            // indicators update goes through updateFlyingState, and each thermal peripheral update
            // replaces currentThermalControl.
            currentDrone.getInstrument(FlyingIndicators::class.java, this) { flyingIndicators ->
                updateFlyingState(flyingIndicators)
            }
            currentDrone.getPeripheral(ThermalControl::class.java, this) { thermalControl ->
                updateThermalControl(thermalControl)
            }
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // Only a remote control the base class reports as new is handed out; unlike setDrone there
        // is no uid check, so a different remote control is simply passed on.
        if (!isNewRemoteControl) return
        cameraTiltController.setRemoteControl(remoteControl, this)
        hudMapUiController.setRemoteControl(remoteControl, this)
        interfaceVisibilityController.setRemoteControl(remoteControl, this)
        pilotingAlertController.setRemoteControl(remoteControl, this)
        pilotingJoystickController.setRemoteControl(remoteControl, this)
        pilotingMenuController.setRemoteControl(remoteControl, this)
        pilotingTopBarController.setRemoteControl(remoteControl, this)
        pilotingZoomController.setRemoteControl(remoteControl, this)
        returnHomeButtonController.setRemoteControl(remoteControl, this)
        tutorialController.setRemoteControl(remoteControl, this)
        recordingModeBarController.setRemoteControl(remoteControl, this)
        SkyControllerEventListener.setRemoteControl(remoteControl, this)
    }

    // When saving the instance we can keep track of the visibility of the hand launch tutorial.
    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the literal that equals BUNDLE_KEY_SHOW_HAND_LAUNCH; the arcade flag is not
        // saved, so a recreated fragment starts with it true.
        super.onSaveInstanceState(outState)
        outState.apply {
            putBoolean("bundle_key_show_hand_launch", canShowHandLaunchTutorial)
        }
    }

    // When restoring the instance we can keep track of the visibility of the hand launch tutorial.
    // If there is no saved state, we assume it can be shown.
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        canShowHandLaunchTutorial =
            savedInstanceState?.getBoolean("bundle_key_show_hand_launch", true) ?: true
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The map controller's start and stop follow the fragment's, with stop called before super
        // in onStop.
        hudMapUiController.start()
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen always clears the lock: hidden views are restored, back and
        // settings buttons re-enabled, and any LS fragment removed.
        onUnlockView()
        // The SE activation listener is a static slot, set only while this fragment is resumed and
        // cleared in onPause, so onSeCertificateDetected can open its screen only while the
        // piloting screen is in front.
        DroneWatcher.seActivationListener = this
    }

    override fun onPause() {
        DroneWatcher.seActivationListener = null
        super.onPause()
    }

    /**
     * Public entry for the host activity to pass touch events on; a null event is ignored.
     */
    fun dispatchTouchEvent(ev: MotionEvent?) {
        ev?.let { event ->
            interfaceVisibilityController.handleTouchEvent(event)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The active piloting interface is read once before dispatch and is used only by the
        // follow-me branch.
        val pilotingItf = currentDrone?.getCurrentActivePilotingItf()
        when (requestCode) {
            // New clears the flight plan on the map; load passes the UUID extra, which is null if
            // the result carries none.
            MavlinkFileListActivity.REQUEST_CODE -> when (resultCode) {
                MavlinkFileListActivity.RESULT_NEW -> hudMapUiController.flightPlanClear()
                MavlinkFileListActivity.RESULT_LOAD -> {
                    hudMapUiController.flightPlanLoad(data?.getStringExtra("KEY_EXTRA_UUID"))
                }
            }
            // RESULT_SUCCESS starts follow me unless a follow-me interface is already active;
            // other result codes do nothing.
            ChecklistActivity.REQUEST_CODE_FOLLOW_ME -> when (resultCode) {
                ChecklistActivity.RESULT_SUCCESS -> {
                    // Only start follow me if it is not already running
                    if (pilotingItf !is FollowMePilotingItf) {
                        followMeViewController.startFollowMe()
                    }
                }
                // On failure, tracking by the controller is disabled and the mode falls back to
                // free flight, which in turn calls updatePilotingMode.
                ChecklistActivity.RESULT_FAILURE -> {
                    targetTrackerController.disableControllerTracking()
                    pilotingModeStore.editor.setPilotingMode(PilotingMode.FREE_FLIGHT, true)
                }
            }
            // Same pattern for dronie, except success starts the dronie without checking the
            // active interface.
            ChecklistActivity.REQUEST_CODE_DRONIE -> when (resultCode) {
                ChecklistActivity.RESULT_SUCCESS -> droniesViewController.startDronies()
                ChecklistActivity.RESULT_FAILURE -> {
                    targetTrackerController.disableControllerTracking()
                    pilotingModeStore.editor.setPilotingMode(PilotingMode.FREE_FLIGHT, true)
                }
            }
            // On RESULT_OK the arcade setup is applied before the style is requested: tilt not
            // reversed, standard arcade profile, then ARCADE; showArcadeTutorial had requested
            // CLASSIC, so arcade only becomes active here.
            REQUEST_CODE_TUTORIAL_ARCADE -> {
                if (resultCode == Activity.RESULT_OK) {
                    controlsManager.apply {
                        setTiltReversed(false)
                        setArcadeControlProfile(PilotingControlsManager.ControlProfile.STANDARD)
                        requestPilotingStyle(PilotingControlsManager.PilotingStyle.ARCADE)
                    }
                } else {
                    // Any other result lets the tutorial be offered again.
                    canShowArcadeTutorial = true
                }
            }
            // Both calibration screens share this branch and the result is ignored while flying.
            // On the ground a cancelled calibration closes the piloting screen, and a completed
            // one reruns the check, which may ask for the other calibration next.
            REQUEST_CODE_DRONE_CALIBRATION, REQUEST_CODE_CONTROLLER_CALIBRATION -> {
                if (!currentDrone.isFlying()) {
                    if (resultCode != Activity.RESULT_OK) {
                        activity?.finish()
                    } else {
                        pilotingCalibrationController.checkCalibration()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Example: action A stored under code 7; if the first grant result is PERMISSION_GRANTED,
        // A runs, otherwise it is dropped, and in both cases the entry is removed. Codes not in
        // the map are only passed to super, and only the first grant result is checked.
        if (pendingPermissionRequestMap.containsKey(requestCode)) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingPermissionRequestMap[requestCode]?.invoke()
            }
            pendingPermissionRequestMap.remove(requestCode)
        }
    }

    override fun onStop() {
        hudMapUiController.stop()
        super.onStop()
    }

    override fun onDestroy() {
        // Before unregistering, an active dronie or follow-me mode has its piloting interface
        // deactivated, and arcade style is turned back to classic, so neither stays on after the
        // screen is gone.
        when (pilotingModeStore.pilotingMode) {
            PilotingMode.DRONIE -> currentDrone?.run { deactivateDroniePilotingItf() }
            PilotingMode.FOLLOW_ME -> currentDrone?.run { deactivateFollowMePilotingItf() }
            else -> {
            }
        }
        when (controlsManager.pilotingStyle) {
            PilotingControlsManager.PilotingStyle.ARCADE -> controlsManager.requestPilotingStyle(PilotingControlsManager.PilotingStyle.CLASSIC)
            else -> {
            }
        }

        // These removals mirror registrations made in initData and all run before super.
        gridController.removeGridStateListener(this)
        targetTrackerController.listeners.remove(tutorialController)

        ThermalController.removeListener(temperatureIndicatorsController)
        ThermalController.removeListener(temperaturePickerController)
        ThermalController.removeListener(paletteViewController)
        ThermalController.removeListener(indicatorsController)
        ThermalController.removeListener(sensorCalibrationController)
        ThermalController.removeListener(pilotingMenuController)
        ThermalController.removeSpectrumListener(this)

        pilotingJoystickController.listeners.remove(this)
        pilotingZoomController.removeExpandCollapseListener(this)

        pilotingVideoController.playStateListeners.remove(this)
        pilotingVideoController.stateListeners.remove(this)
        gridController.removeGridStateListener(this)

        controlsManager.removeListener(this)

        streamView.removeThermalCalibrationStateListener(sensorCalibrationController)
        streamView.removeThermalCalibrationStateListener(indicatorsController)
        streamView.removeHistogramListener()
        super.onDestroy()
    }

    override fun onLowMemory() {
        hudMapUiController.lowMemory()
        super.onLowMemory()
    }

    //region Indicators
    private fun updateFlyingState(flyingIndicators: FlyingIndicators?) {
        // Returns when the state is unchanged, unless the FPV extra is still set. Example: FLYING
        // then FLYING returns without a check, LANDED then FLYING runs one; while EXTRA_OPEN_FPV
        // is true every update reruns the check until onNoCalibrationNeeded removes it. A null
        // instrument stores a null state.
        if (flyingState == flyingIndicators?.state && arguments?.getBoolean(EXTRA_OPEN_FPV) != true) return
        flyingState = flyingIndicators?.state
        pilotingCalibrationController.checkCalibration()
    }

    private fun updateThermalControl(thermalControl: ThermalControl?) {
        // Only stored; currentSpectrum reads it when a screenshot is taken.
        currentThermalControl = thermalControl
    }
    //endregion

    //region Calibration
    override fun onDroneCalibrationNeeded() {
        // Started for result so the answer returns to onActivityResult under
        // REQUEST_CODE_DRONE_CALIBRATION; nothing happens if the fragment has no activity.
        activity?.let {
            startActivityForResult(DroneCalibrationActivity.newIntent(it), REQUEST_CODE_DRONE_CALIBRATION)
        }
    }

    override fun onRemoteCalibrationNeeded() {
        activity?.let {
            // The result returns under REQUEST_CODE_CONTROLLER_CALIBRATION and shares its handling
            // with the drone calibration.
            startActivityForResult(RemoteControlCalibrationActivity.newIntent(it), REQUEST_CODE_CONTROLLER_CALIBRATION)
        }
    }

    override fun onNoCalibrationNeeded() {
        // The FPV hop happens once: the extra is removed after goToFpv, so later checks offer the
        // hand launch tutorial instead. goToFpv is only called when the host is a
        // PilotingActivity, but the extra is removed either way.
        if (arguments?.getBoolean(EXTRA_OPEN_FPV) == true) {
            (activity as? PilotingActivity)?.goToFpv()
            arguments?.remove(EXTRA_OPEN_FPV)
        } else {
            showHandLaunchTutorialIfNeeded()
        }
    }

    private fun showHandLaunchTutorialIfNeeded() {
        // All must hold: tutorial not yet marked seen in prefs, not already started in this
        // fragment state, drone not FLYING, connected and calibrated. The flag is cleared before
        // starting so a later calibration check does not open it again.
        if (!prefs.isTutorialHandLaunchGotten()
                && canShowHandLaunchTutorial
                && flyingState != FlyingIndicators.State.FLYING
                && currentDrone.isConnected() && currentDrone?.isCalibrated() == true) {
            context?.run {
                canShowHandLaunchTutorial = false
                startActivity(TutorialActivity.newIntent(this, TutorialActivity.TutorialType.HAND_LAUNCH))
            }
        }
    }

    private fun showArcadeTutorial() {
        // Classic style is requested first so arcade is not active while the tutorial runs; arcade
        // is applied only when the tutorial returns RESULT_OK.
        controlsManager.requestPilotingStyle(PilotingControlsManager.PilotingStyle.CLASSIC)
        activity?.let {
            canShowArcadeTutorial = false
            startActivityForResult(TutorialActivity.newIntent(it, TutorialActivity.TutorialType.ARCADE), REQUEST_CODE_TUTORIAL_ARCADE)
        }
    }
    //endregion

    override fun onJoystickShown() {
        // Only for modes with a map: the small view moves to the centred mini position. Example:
        // video fullscreen means the map is the small view, so the map moves; map fullscreen means
        // the video moves.
        if (pilotingModeStore.pilotingMode.isMapAvailable()) {
            when {
                !hudMapUiController.isFullscreen -> hudMapUiController.toMiniCentered()
                else -> pilotingVideoController.toMiniCentered()
            }
            adjustRightButtonsPosition()
        }
    }

    override fun onJoystickHidden() {
        // Mirror of onJoystickShown: the small view goes back to the right-hand mini position and
        // the right buttons margin is recomputed.
        if (pilotingModeStore.pilotingMode.isMapAvailable()) {
            when {
                !hudMapUiController.isFullscreen -> hudMapUiController.toMiniRight()
                else -> pilotingVideoController.toMiniRight()
            }
            adjustRightButtonsPosition()
        }
    }

    override fun onBackButtonPressed() {
        // The manual piloting command is reset before the activity finishes, as it is before the
        // settings, drone and remote control screens open.
        pilotingJoystickController.resetManualPilotingDroneCommand()
        activity?.finish()
    }

    override fun onSpeedPressed() {
        goToSettings(PrefCategory.BEHAVIOUR)
    }

    override fun onAltitudeOrDistancePressed() {
        goToSettings(PrefCategory.SAFETY)
    }

    override fun onPhoneStatusClicked() {
        // Both uids must be present, and with the drone connected the remote control must be
        // connected too; so the remote control screen opens when both are disconnected or when the
        // remote control is connected.
        if (currentRemoteControl?.uid.isNullOrEmpty() || currentDrone?.uid.isNullOrEmpty()) return
        if (currentDrone.isConnected() && !currentRemoteControl.isConnected()) return
        pilotingJoystickController.resetManualPilotingDroneCommand()
        activity?.let { startActivity(RemoteControlActivity.newIntent(it)) }
    }

    override fun onDroneStatusClicked() {
        // The drone screen is not opened when the drone's uid is DEFAULT_DRONE_UID.
        currentDrone?.takeIf { it.uid != DEFAULT_DRONE_UID }?.run {
            pilotingJoystickController.resetManualPilotingDroneCommand()
            activity?.let { startActivity(DroneActivity.newIntent(it)) }
        }
    }

    /*
     * UI events handling
     */

    override fun onThermalButtonClicked() = goToSettings(PrefCategory.THERMAL)

    override fun onSettingsClicked() = goToSettings(PrefCategory.CONTROLS)

    /**
     * Go to the settings.
     *
     * @param category category to open
     */
    private fun goToSettings(category: PrefCategory) {
        // reset the manual piloting command
        pilotingJoystickController.resetManualPilotingDroneCommand()

        // open the settings
        (activity as? PilotingActivity)?.showSettings(category)
    }

    /**
     * Runs for each mode change from the store: records the mode, aborts any running animation,
     * stops features of other modes, deactivates conflicting piloting interfaces and builds a
     * completion action per mode. The joystick controller receives that action with the mode and
     * decides when to run it.
     */
    override fun updatePilotingMode(mode: PilotingMode, fromUser: Boolean) {
        pilotingMode = mode

        // An animation is aborted on any mode change, even when the new mode equals the old one.
        currentDrone?.let { it.animationItf?.abortCurrentAnimation() }

        // stop the features that do not belong to the new mode

        if (mode != PilotingMode.CAMERAMAN)
            lookAtMeViewController.stopLookAt()

        if (mode != PilotingMode.FOLLOW_ME)
            followMeViewController.stopFollowMe()

        if (mode != PilotingMode.DRONIE)
            droniesViewController.stopDronies()

        // Read after the stop calls above; each branch compares it with the interfaces its mode
        // keeps.
        val activePilotingItf = currentDrone?.getCurrentActivePilotingItf()

        val updatePilotingModeDone: () -> Unit = when (mode) {
            // Free flight stops any active interface and unlocks the camera mode; its completion
            // returns the video to fullscreen when the map is fullscreen.
            PilotingMode.FREE_FLIGHT -> {
                pilotingMenuController.menuRightView.unlockCameraMode()
                targetTrackerController.disableTracking()
                // The semicolon ends this call so the brace block after it is the branch's lambda
                // value, not a trailing lambda passed to deactivate; the touch-and-fly, flight
                // plan and FPV branches do the same.
                activePilotingItf?.deactivate();
                { if (hudMapUiController.isFullscreen) videoToFullscreen(fromUser, PilotingModeFreeFlightNoOp) }
            }
            // Camera mode is locked to recording in cameraman, dronie and follow-me modes, and
            // unlocked in the others.
            PilotingMode.CAMERAMAN -> {
                pilotingMenuController.menuRightView.lockCameraModeToRecording()
                targetTrackerController.disableTracking()
                // The LookAt interface is left active because this mode relies on it; any other
                // active interface is stopped. Look-at starts once the video is fullscreen.
                if (activePilotingItf !is LookAtPilotingItf)
                    activePilotingItf?.deactivate()
                // The branch value here is an action object built with the fragment and fromUser
                // rather than a lambda.
                PilotingModeLookAtAction(this, fromUser)
            }
            // Dronie stops any active interface, enables controller tracking and opens the dronie
            // checklist; the dronie itself starts only when the checklist returns RESULT_SUCCESS
            // in onActivityResult.
            PilotingMode.DRONIE -> {
                pilotingMenuController.menuRightView.lockCameraModeToRecording()
                targetTrackerController.disableTracking()
                activePilotingItf?.deactivate()
                val onStartChecklistAction: () -> Unit = {
                    if (hudMapUiController.isFullscreen) {
                        videoToFullscreen(fromUser, PilotingModeDronieNoOp)
                    }
                }
                targetTrackerController.enableControllerTracking()
                activity?.let { activity ->
                    ChecklistActivity.newIntent(activity, ChecklistType.DRONIE).also {
                        startActivityForResult(it, ChecklistActivity.REQUEST_CODE_DRONIE)
                    }
                }
                // The completion only moves the video to fullscreen when the map is fullscreen; it
                // does not start the dronie.
                onStartChecklistAction
            }
            PilotingMode.TOUCH_AND_FLY -> {
                pilotingMenuController.menuRightView.unlockCameraMode()
                targetTrackerController.disableTracking()
                // Guided and point-of-interest interfaces are left running; any other active
                // interface is deactivated.
                if (activePilotingItf !is GuidedPilotingItf && activePilotingItf !is PointOfInterestPilotingItf) {
                    activePilotingItf?.deactivate()
                };
                { if (!hudMapUiController.isFullscreen) mapToFullscreen(fromUser, PilotingModeTouchAndFlyNoOp) }
            }
            // Like dronie, but an active follow-me interface is kept, and the checklist result
            // decides whether follow me starts.
            PilotingMode.FOLLOW_ME -> {
                pilotingMenuController.menuRightView.lockCameraModeToRecording()
                targetTrackerController.disableTracking()
                if (activePilotingItf !is FollowMePilotingItf)
                    activePilotingItf?.deactivate()
                val onStartChecklistAction: () -> Unit = {
                    if (hudMapUiController.isFullscreen) {
                        videoToFullscreen(fromUser, PilotingModeFollowMeNoOp)
                    }
                }
                targetTrackerController.enableControllerTracking()
                activity?.let { activity ->
                    ChecklistActivity.newIntent(activity, ChecklistType.FOLLOW_ME).also {
                        startActivityForResult(it, ChecklistActivity.REQUEST_CODE_FOLLOW_ME)
                    }
                }
                onStartChecklistAction
            }
            // An active flight plan interface is kept; the completion brings the map to fullscreen
            // when it is not already.
            PilotingMode.FLIGHT_PLAN -> {
                pilotingMenuController.menuRightView.unlockCameraMode()
                targetTrackerController.disableTracking()
                if (activePilotingItf !is FlightPlanPilotingItf)
                    activePilotingItf?.deactivate();
                { if (!hudMapUiController.isFullscreen) mapToFullscreen(fromUser, PilotingModeFlightPlanNoOp) }
            }
            // FPV is a hop rather than a lasting mode: the completion opens the FPV screen and
            // then sets the store back to free flight, which calls this method again.
            PilotingMode.FPV -> {
                pilotingMenuController.menuRightView.unlockCameraMode()
                targetTrackerController.disableTracking()
                activePilotingItf?.deactivate();
                {
                    (activity as? PilotingActivity)?.goToFpv()
                    pilotingModeStore.editor.setPilotingMode(PilotingMode.FREE_FLIGHT)
                }
            }
        }

        // Dynamic coordinates are cleared on every mode change, whatever the mode.
        pilotingCoordinatesController.clearDynamicCoordinates()
        // fromUser is also the animate flag of the fullscreen switches inside the completions
        // built above.
        pilotingJoystickController.setCurrentPilotingMode(mode, fromUser, updatePilotingModeDone)
    }

    override fun onPilotingStyleChanged(style: PilotingStyle, fromUser: Boolean) {
        // Example: the user picks ARCADE, the tutorial is not marked seen and the flag is true, so
        // the tutorial opens. If the change is not from the user or the tutorial was seen, the
        // flag is reset to true. Other styles leave the flag alone.
        indicatorsController.switchPilotingStyle(style, fromUser)
        when (style) {
            PilotingStyle.ARCADE -> {
                if (!prefs.isArcadeTutorialGotten() && canShowArcadeTutorial && fromUser) {
                    showArcadeTutorial()
                } else {
                    canShowArcadeTutorial = true
                }
            }
            else -> {
            }
        }
    }

    override fun onRequestPilotingControlStyleChange(style: PilotingStyle) {
        // ARCADE goes through the tutorial until prefs mark it seen; CLASSIC is requested directly
        // with a second true argument; other styles are ignored.
        when (style) {
            PilotingStyle.ARCADE -> {
                if (!prefs.isArcadeTutorialGotten()) {
                    showArcadeTutorial()
                } else {
                    controlsManager.requestPilotingStyle(style)
                }
            }
            PilotingStyle.CLASSIC -> controlsManager.requestPilotingStyle(style, true)
            else -> {
            }
        }
    }

    override fun getViewsToHideWithAlphaWhenVideoSettingModeIsOpen(): Set<View> {
        // The return home view is faded only when no remote control is connected; joystick and map
        // toggable views are always added, and the set drops duplicates.
        val viewsToHide = mutableSetOf<View>()

        // only hide the return home button when the remote control is not connected
        if (currentRemoteControl.isNotConnected()) {
            viewsToHide.add(returnHomeButtonController.view)
        }

        viewsToHide.addAll(pilotingJoystickController.toggableViews)
        viewsToHide.addAll(hudMapUiController.toggableViews)

        return viewsToHide
    }

    override fun ensureVideoIsInFullscreen(doWhenDone: () -> Unit) {
        // When the map is fullscreen the video is switched first with animation and doWhenDone is
        // handed to that chain; otherwise it runs at once.
        if (hudMapUiController.isFullscreen) {
            videoToFullscreen(true, doWhenDone)
        } else {
            doWhenDone()
        }
    }

    override fun onVideoSwitchRequested(doWhenDone: () -> Unit) {
        // doWhenDone is handed to the video controller's spectrum transition, which decides when
        // it runs.
        pilotingVideoController.startSpectrumTransition(doWhenDone)
    }

    override fun onSmallMapClicked() {
        // The joystick controller switches to map mode first; the map switch starts in its
        // completion.
        if (canSwitchFullscreen) {
            pilotingJoystickController.setIsVideoFullScreen(false, true) {
                mapToFullscreen(true, SmallMapClickedNoOp)
            }
        }
    }

    override fun onMinimapAppearOrDisappear() {
        adjustRightButtonsPosition()
    }

    private fun mapToFullscreen(animate: Boolean, doWhenDone: () -> Unit) {
        // Cleared before any step runs; the chain starts with step 0 and passes a sequence object
        // as its completion.
        canSwitchFullscreen = false

        // run the remaining transition steps one after the other
        mapToFullScreenStep0(animate, MapToFullscreenSequence(this, animate, doWhenDone))
    }

    private fun mapToFullScreenStep0(animate: Boolean, doWhenDone: () -> Unit) {
        // Step 0 closes the palette adjustment widget and collapses the zoom and blending bars
        // before the map grows.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                doDuringTransition = {

                    paletteViewController.closeAdjustmentWidget()
                    pilotingZoomController.collapseBar(animate)
                    blendingViewController.collapseBar(animate)
                },
                doWhenDone = doWhenDone)
    }

    internal fun mapToFullScreenStep1(animate: Boolean, doWhenDone: () -> Unit) {
        // Starts the map's own fullscreen change; each map step uses TRANSITION_DURATION.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                doDuringTransition = {
                    hudMapUiController.toFullscreenStep0()
                },
                doWhenDone = doWhenDone)
    }

    internal fun mapToFullScreenStep2(animate: Boolean, doWhenDone: () -> Unit) {
        // The joystick view is re-inserted just after the radar map view so it draws over the map;
        // camera tilt is disabled and the right buttons margin recomputed before the map takes
        // fullscreen.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                doDuringTransition = {
                    val rootView = rootView
                    rootView.removeView(pilotingJoystickController.joysticksView)

                    val indexOfRadarView = hudMapUiController.indexOfRadarView
                    rootView.addView(
                            pilotingJoystickController.joysticksView,
                            indexOfRadarView + 1)

                    // disable camera tilt
                    cameraTiltController.setEnabled(false)

                    adjustRightButtonsPosition()
                    hudMapUiController.toFullscreen()
                },
                doWhenDone = doWhenDone)
    }

    internal fun mapToFullScreenStep3(animate: Boolean, doWhenDone: () -> Unit) {
        // The video shrinks to the centred mini position if joysticks are shown, otherwise to the
        // right one.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                doDuringTransition = {
                    if (pilotingJoystickController.areJoysticksShown()) {
                        pilotingVideoController.toMiniCentered()
                    } else {
                        pilotingVideoController.toMiniRight()
                    }
                },
                doWhenDone = doWhenDone)
    }

    internal fun mapToFullScreenStep4(animate: Boolean, doWhenDone: () -> Unit) {
        // The mini video is hidden here; step 5 shows it again after moving its container.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                doDuringTransition = {
                    pilotingVideoController.hide()
                },
                doWhenDone = doWhenDone)
    }

    internal fun mapToFullScreenStep5(animate: Boolean, doWhenDone: () -> Unit) {
        // The video container is re-inserted right after the joystick view so the mini video draws
        // above it, then shown; coordinates appear and the zoom, palette and blending controls are
        // hidden in map mode. videoToFullScreenStep4 undoes these changes.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                doDuringTransition = {
                    val rootView = rootView
                    rootView.removeView(pilotingVideoController.containerView)

                    val indexOfJoystickView = rootView.indexOfChild(pilotingJoystickController.joysticksView)
                    rootView.addView(pilotingVideoController.containerView, indexOfJoystickView + 1)

                    pilotingVideoController.show()

                    // coordinates
                    pilotingCoordinatesController.show()
                    // zoom bar
                    pilotingZoomController.hide()
                    // palette
                    paletteViewController.hide()
                    // thermal stuff
                    blendingViewController.hide()
                },
                doWhenDone = doWhenDone)
    }

    override fun openFlightPlanTimeline(selectedWayPointIndex: Int) {
        context?.apply {
            // Started from the context, so no result returns here.
            startActivity(FlightPlanTimelineActivity.newIntent(this, selectedWayPointIndex))
        }
    }

    override fun openFlightPlanList(savedPlanMapInfo: SavedPlanMapInfo) {
        context?.apply {
            // Inside apply the receiver is a Context, which has no startActivityForResult, so this
            // call is the fragment's and the result reaches onActivityResult under the list's
            // request code.
            startActivityForResult(MavlinkFileListActivity.newIntent(this, savedPlanMapInfo), MavlinkFileListActivity.REQUEST_CODE)
        }
    }

    override fun showWpConfirmationScreen() {
        // Waypoint confirmation is shown as a child fragment in the modal container.
        showWpConfirmation()
    }

    override fun onSelectedPointChanged(latLng: LatLng?) {
        // Each map selection feeds the coordinates display tagged with its source;
        // updateSelectedItemPosition uses the same sources when an edited value comes back.
        pilotingCoordinatesController.setCoordinates(latLng, GenericCoordinatesSource.POINT)
    }

    override fun updateReticleCoordinates(latLng: LatLng) {
        pilotingCoordinatesController.setCoordinates(latLng, GenericCoordinatesSource.RETICLE)
    }

    override fun onSelectedHomeChanged(latLng: LatLng) {
        pilotingCoordinatesController.setCoordinates(latLng, GenericCoordinatesSource.HOME)
    }

    override fun onSmallVideoClick() {
        // Mirror of onSmallMapClicked: the joystick controller switches to video mode first, then
        // the video switch starts.
        if (canSwitchFullscreen) {
            pilotingJoystickController.setIsVideoFullScreen(true, true) {
                videoToFullscreen(true, SmallVideoClickNoOp)
            }
        }
    }

    /**
     * Blocks further fullscreen switches until the joysticks controller has switched and the four
     * video steps have run.
     */
    internal fun videoToFullscreen(animate: Boolean, doWhenDone: () -> Unit) {
        canSwitchFullscreen = false
        // The joystick controller's video switch is the first step; its completion is the sequence
        // object carrying animate and doWhenDone.
        pilotingJoystickController.setIsVideoFullScreen(true, animate, VideoToFullscreenSequence(this, animate, doWhenDone))
    }


    internal fun videoToFullScreenStep1(animate: Boolean, doWhenDone: () -> Unit) {
        // Uses TRANSITION_INITIAL_DELAY. The joystick view moves to just after the video
        // container, the map starts shrinking and its controls are updated, camera tilt is enabled
        // and the video goes fullscreen.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_INITIAL_DELAY,
                doDuringTransition = {

                    //remove the joystick from view
                    val rootLayout = rootView
                    rootLayout.removeView(pilotingJoystickController.joysticksView)
                    //adding separately to ensure they are always drawn after the video
                    val updatedPosition = rootLayout.indexOfChild(pilotingVideoController.containerView) + 1
                    rootLayout.addView(pilotingJoystickController.joysticksView, updatedPosition)

                    hudMapUiController.toMiniStep0()
                    hudMapUiController.updateMapControlsVisibility()
                    adjustRightButtonsPosition()
                    cameraTiltController.setEnabled(true)
                    pilotingVideoController.toFullscreen()
                },
                doWhenDone = doWhenDone)

    }

    internal fun videoToFullScreenStep2(animate: Boolean, doWhenDone: () -> Unit) {
        // Uses the short TRANSITION_LAYOUT_DELAY; the map goes to the centred mini position when
        // joysticks are shown, else to the right one.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_LAYOUT_DELAY,
                doDuringTransition = {
                    if (pilotingJoystickController.areJoysticksShown()) {
                        hudMapUiController.toMiniCentered()

                    } else {
                        hudMapUiController.toMiniRight()
                    }
                },
                doWhenDone = doWhenDone)
    }

    internal fun videoToFullScreenStep3(animate: Boolean, doWhenDone: () -> Unit) {
        // The radar map and its button are hidden here; step 4 brings back the one that fits the
        // mode.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_LAYOUT_DELAY,
                doDuringTransition = {
                    hudMapUiController.hideRadarMapAndSaintMaloButton()
                },
                doWhenDone = doWhenDone)
    }

    internal fun videoToFullScreenStep4(animate: Boolean, doWhenDone: () -> Unit) {
        // Uses a Fade transition and TRANSITION_EXPAND_DELAY, and reverses the map-mode changes
        // made by mapToFullScreenStep5.
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_EXPAND_DELAY, Fade(),
                {
                    //remove the views to reorder
                    val rootLayout = rootView
                    // Each re-add at index 0 pushes the earlier one up. Worked order: joysticks at
                    // 0 gives [J, ...], tracker at 0 gives [T, J, ...], video at 0 gives [V, T, J,
                    // ...], so the video draws first as background, then the tracker, then the
                    // joysticks.
                    rootLayout.removeView(targetTrackerController.getView())
                    rootLayout.removeView(pilotingJoystickController.joysticksView)
                    rootLayout.removeView(pilotingVideoController.containerView)
                    //add back :
                    rootLayout.addView(pilotingJoystickController.joysticksView, 0) //controllers
                    rootLayout.addView(targetTrackerController.getView(), 0) //controllers
                    rootLayout.addView(pilotingVideoController.containerView, 0) // background

                    //restore map visibility to current mode
                    if (pilotingModeStore.pilotingMode.isMapAvailable()) {
                        // The radar map or its button comes back only in modes that offer a map.
                        hudMapUiController.showRadarMapOrSaintMaloButton()
                    }

                    // make sure zoom bar is visible
                    pilotingZoomController.show()
                    paletteViewController.show()
                    blendingViewController.show()
                    pilotingCoordinatesController.hide()
                },
                doWhenDone)
    }

    // sets the right buttons margin depending on joysticks and map display
    internal fun adjustRightButtonsPosition() {
        // First match wins. Example: joysticks shown with the map fullscreen still gives the
        // border margin; no joysticks and map fullscreen gives the video margin; minimap allowed
        // with the radar layout visible gives the map margin; anything else gives the border
        // margin.
        val rightMargin: Int = when {
            pilotingJoystickController.areJoysticksShown() -> pilotingBorderMargin
            hudMapUiController.isFullscreen -> pilotingRthMarginForVideo
            hudMapUiController.canShowMinimap()
                    && hudMapUiController.radarMapLayout.visibility == View.VISIBLE -> pilotingRthMarginForMap
            else -> pilotingBorderMargin
        }
        // The set is cloned from the current layout each time so only the guideline's end margin
        // changes and every other constraint stays as laid out.
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootView as ConstraintLayout)
        constraintSet.setMargin(R.id.piloting_menu_right_buttons_guideline, ConstraintSet.END, rightMargin)
        constraintSet.applyTo(rootView as ConstraintLayout)
    }

    override fun updateDroneState(deviceState: DeviceState?) {
        // Device state only drives the top button.
        pilotingTopButtonController.setDroneState(deviceState)
    }

    // close the palette adjustment widget and collapse the bars when the user changes the spectrum
    override fun onSpectrumChanged(fromUser: Boolean) {
        // Spectrum changes not from the user leave the widgets as they are.
        if (fromUser) {
            paletteViewController.closeAdjustmentWidget()
            pilotingZoomController.collapseBar()
            blendingViewController.collapseBar()
        }
    }

    override fun onFullscreenStateChanged(isInFullscreen: Boolean) {
        // Fullscreen changes and grid setting changes both just recompute grid visibility.
        updateGridVisibility()
    }

    override fun onGridStateChanged(enabled: Boolean, gridSize: Int) {
        updateGridVisibility()
    }

    private fun updateGridVisibility() {
        // && binds tighter than ||, so the grid shows when there is signal and either reframing is
        // active or the video is fullscreen with the grid enabled. Example: reframing with signal
        // shows the grid even when it is disabled; no signal always hides it.
        val visible: Boolean = pilotingVideoController.hasSignal
                && ((reframingViewController.isReframing
                || pilotingVideoController.isFullscreen
                && gridController.isGridEnabled))
        gridController.isGridVisible = visible
    }

    /**
     * The lock screen fragment replaces whatever is in the modal container; after commit it is
     * looked up by TAG_LOCK_SCREEN, given this fragment as listener, and the views are locked. If
     * the lookup finds nothing, nothing is locked.
     */
    @OnClick(R.id.piloting_menu_lockscreen)
    fun onLockScreenClick() {
        childFragmentManager.beginTransaction()
                .replace(R.id.modal_screen_fragment_layout, FollowMeLockScreenFragment.newInstance(), TAG_LOCK_SCREEN)
                .runOnCommit {
                    if (childFragmentManager.findFragmentByTag(TAG_LOCK_SCREEN) != null) {
                        (childFragmentManager.findFragmentByTag(TAG_LOCK_SCREEN) as FollowMeLockScreenFragment).setListener(this@PilotingFragment)
                        onLockView()
                    }
                }
                .commit()
    }

    override fun onLockView() {
        // Visibility is saved before the views are hidden so onUnlockView restores the prior
        // state; back and settings are disabled and the modal container shown.
        viewsToHideOnLockVisibility.saveViewsVisibilityAndApplyNewVisibility()
        pilotingTopBarController.mTopBarLeftView.enableBackButton(false);
        pilotingTopBarController.mTopBarRightView.enableSettingButton(false);
        modalScreen.visibility = View.VISIBLE
    }


    /**
     * Called when the lock view is hidden
     */
    override fun onUnlockView() {
        // Also runs from onResume and onStopFollowMe; it removes the fragment tagged LS, the value
        // of TAG_LOCK_SCREEN, if one is present.
        viewsToHideOnLockVisibility.restoreViewsVisibility()
        pilotingTopBarController.mTopBarLeftView.enableBackButton(true)
        pilotingTopBarController.mTopBarRightView.enableSettingButton(true)
        modalScreen.visibility = View.GONE
        childFragmentManager.findFragmentByTag("LS")?.let {
            childFragmentManager.beginTransaction().run {
                remove(it)
                commit()
            }
        }
    }

    /**
     * Called when follow me is stopped or the lock screen is dismissed
     */
    override fun onStopFollowMe() {
        onUnlockView()
        // After unlocking, visual tracking is reset on the tracker.
        targetTrackerController.resetVisualTracking()
    }

    override fun onReframingStart() {
        // The state is added before the grid refresh here, and on stop it is removed after the
        // refresh; the grid depends on isReframing.
        interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.REFRAMING)
        updateGridVisibility()
    }

    override fun onReframingStop() {
        updateGridVisibility()
        interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.REFRAMING)
    }

    /**
     * Before capture the zoom and blending bars collapse without animation, the picker zone is
     * disabled, the SCREENSHOT state is added and margins are recomputed; the overlay views drawn
     * onto the image depend on the spectrum.
     */
    @OnClick(R.id.piloting_menu_screenshot)
    fun onScreenshotClick() {
        pilotingZoomController.collapseBar(false)
        blendingViewController.collapseBar(false)
        temperaturePickerController.pickerZoneView.isEnabled = false
        interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.SCREENSHOT)
        adjustRightButtonsPosition()

        // The when is an expression, so it must cover every Spectrum value; a thermal stream picks
        // the full or blended overlay set by temperature support.
        val viewsToCapture = when (currentSpectrum) {
            Spectrum.THERMAL -> if (getCurrentDrone().areThermalTemperaturesSupported()) {
                viewsToDrawOnScreenshot
            } else {
                viewsToDrawOnScreenshotBlended
            }
            Spectrum.VISIBLE -> viewsToDrawOnScreenshotVisible
        }
        // Capture runs through the video with a callback that holds the fragment and the chosen
        // overlay views.
        pilotingVideoController.video.capture(ScreenshotCaptureCallback(this, viewsToCapture))
    }

    override fun onScreenshotButtonPressed() {
        // This callback takes the same path as the on-screen screenshot button.
        onScreenshotClick()
    }

    override fun needMediaAccess() {
        // Opened as a plain activity; no result returns here.
        context?.let { startActivity(StoragePermissionActivity.newIntent(it)) }
    }

    override fun onPickingStart() {
        // Picking collapses the bars without animation and adds the TEMPERATURE_PICKER state until
        // onPickingStop removes it; each picked position goes straight to ThermalController.
        pilotingZoomController.collapseBar(false)
        blendingViewController.collapseBar(false)
        interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.TEMPERATURE_PICKER)
    }

    override fun onPickingStop() {
        interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.TEMPERATURE_PICKER)
    }

    override fun onPicking(position: PointF) {
        ThermalController.pickTemperature(position)
    }

    override fun onPaletteAdjustmentVisibilityChanged(isVisible: Boolean) {
        // The PALETTE_TEMPERATURE_ADJUSTEMENT state lasts while the adjustment widget is visible;
        // opening it also collapses the zoom and blending bars.
        if (isVisible) {
            pilotingZoomController.collapseBar()
            blendingViewController.collapseBar()
            interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.PALETTE_TEMPERATURE_ADJUSTEMENT)
        } else {
            interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.PALETTE_TEMPERATURE_ADJUSTEMENT)
        }
    }

    override fun onStreamPaused() {
        // A paused stream keeps the thermal palette menu open: auto close is turned off until the
        // stream plays or stops, both of which turn it back on and close the menu.
        pilotingZoomController.collapseBar(false)
        blendingViewController.collapseBar(false)
        interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.PAUSE_STREAM)
        adjustRightButtonsPosition()
        pilotingMenuController.autoCloseEnabled = false
        pilotingMenuController.openThermalPaletteMenu()
    }

    override fun onStreamPlaying() {
        interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.PAUSE_STREAM)
        adjustRightButtonsPosition()
        pilotingMenuController.autoCloseEnabled = true
        pilotingMenuController.closeThermalPaletteMenu()
        // Signal may have changed, so grid visibility is recomputed; pausing does not recompute
        // it.
        updateGridVisibility()
    }

    override fun onStreamStopped() {
        interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.PAUSE_STREAM)
        adjustRightButtonsPosition()
        pilotingMenuController.autoCloseEnabled = true
        pilotingMenuController.closeThermalPaletteMenu()

        updateGridVisibility()
    }

    override fun onBlendingExpand() {
        // On tablets the two bars exclude each other directly: expanding blending collapses zoom,
        // and expanding zoom hides blending until zoom collapses. On phones each expanded bar adds
        // its own visibility state instead.
        if (UIUtils.isTablet(appContext)) {
            pilotingZoomController.collapseBar(true)
        } else {
            interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.THERMAL_BLENDING_BAR)
        }
    }

    override fun onBlendingCollapse() {
        // On tablets collapsing the blending bar changes nothing here.
        if (UIUtils.isNotTablet(appContext)) {
            interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.THERMAL_BLENDING_BAR)
        }
    }

    override fun onZoomExpand() {
        if (UIUtils.isTablet(appContext)) {
            blendingViewController.hide()
        } else {
            interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.ZOOM_BAR)
        }
    }

    override fun onZoomCollapse() {
        if (UIUtils.isTablet(appContext)) {
            blendingViewController.show()
        } else {
            interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.ZOOM_BAR)
        }
    }

    override fun onImageSettingMenuOpen() {
        // The histogram is visible while the image setting menu is open.
        histogramViewController.show()
    }

    override fun onImageSettingMenuClose() {
        histogramViewController.hide()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_piloting

    override fun onAlertClicked() {

    }

    override fun onAlertActionClicked() {

    }

    override fun onScreenshotSavingFinished() {

    }

    override fun onViewsShown() {

    }

    override fun openPilotingCoordinatesEdition() {
        // Opening the editor closes sub menus, saves and hides the edition view list, hides
        // coordinates and the alert, and adds the edition fragment seeded with the point, home,
        // drone and reticle coordinates; closePilotingCoordinatesEdition undoes these steps.
        pilotingMenuController.closeAllSubMenus()
        viewsToHideOnCoordinatesEditionVisibility.saveViewsVisibilityAndApplyNewVisibility()
        pilotingCoordinatesController.hide()
        pilotingAlertController.hideAlert()

        // Added rather than replaced, under EDITING_COORDINATES, the value of
        // TAG_EDITING_COORDINATES, so close can find and remove it.
        childFragmentManager.beginTransaction()
                .add(R.id.view_piloting_coordinates_edition,
                        PilotingCoordinatesEditionFragment.newInstance(pilotingCoordinatesController.pointCoordinates,
                                pilotingCoordinatesController.homeCoordinates,
                                pilotingCoordinatesController.droneCoordinates,
                                pilotingCoordinatesController.reticleCoordinates),
                        "EDITING_COORDINATES")
                .commit()
    }

    override fun closePilotingCoordinatesEdition() {
        // Visibility is restored before the fragment is looked up, so views come back even when no
        // edition fragment is found.
        viewsToHideOnCoordinatesEditionVisibility.restoreViewsVisibility()
        pilotingCoordinatesController.show()
        pilotingAlertController.showAlert()
        childFragmentManager.findFragmentByTag("EDITING_COORDINATES")?.let {
            childFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
        }
    }

    override fun updateSelectedItemPosition(newLatLng: LatLng, source: GenericCoordinatesSource) {
        // Edited points: in flight plan mode the waypoint moves and the camera follows, otherwise
        // the tap point moves without camera motion; an edited reticle only moves the camera; HOME
        // and other sources are ignored.
        when (source) {
            GenericCoordinatesSource.POINT -> {
                if (pilotingMode == PilotingMode.FLIGHT_PLAN) {
                    hudMapUiController.moveFlightPlanPoint(newLatLng)
                    mGlMapLayout.animateCamera(newLatLng, 16f, 0f)
                } else {
                    hudMapUiController.moveTapModePoint(newLatLng)
                }
            }
            GenericCoordinatesSource.RETICLE -> mGlMapLayout.animateCamera(newLatLng, 16f, 0f)
            else -> Unit
        }
    }

    override fun displayUnlockView(state: UnlockPopUpState) {
        // Opens the encrypted profile unlock screen for the given state; nothing happens without
        // an activity.
        activity?.let {
            startActivity(EncryptProfileUnlockActivity.newIntent(it, state))
        }
    }

    override fun onSeCertificateDetected() {
        // Reached only while resumed, since the DroneWatcher listener is set in onResume and
        // cleared in onPause.
        activity?.let {
            startActivity(SeRequestSuccessActivity.newIntent(it))
        }
    }

    override fun onPermissionRequested(codeRequest: Int, permission: Array<String>, doAction: () -> Unit) {
        context?.let {
            // Holding any one of the permissions counts as granted. Example: for [A, B] with only
            // B held the action runs at once; with neither held it is stored under codeRequest and
            // the system request is made. With no context nothing happens.
            val granted = permission.any { permissionName ->
                it.hasPermission(permissionName)
            }

            if (granted) {
                doAction()
            } else {
                pendingPermissionRequestMap[codeRequest] = doAction
                requestPermissions(permission, codeRequest)
            }
        }
    }

    private fun showWpConfirmation() {
        // The modal container is shown before the commit; the listener is attached only after the
        // fragment is committed, and a missing or different fragment under WP is skipped.
        modalScreen.visibility = View.VISIBLE

        childFragmentManager.beginTransaction()
                .replace(R.id.modal_screen_fragment_layout,
                        WPConfirmationScreenFragment.newInstance(),
                        "WP")
                .runOnCommit {
                    (childFragmentManager.findFragmentByTag("WP") as? WPConfirmationScreenFragment)?.setListener(this)
                }
                .commit()
    }

    private fun hideWpConfirmation() {
        // Removes the WP fragment if present and always hides the modal container.
        childFragmentManager.findFragmentByTag("WP")?.let {
            childFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
        }
        modalScreen.visibility = View.GONE
    }

    override fun onConfirmWp() {
        // Confirm and cancel both act on the map's current waypoint before the screen is closed.
        hudMapUiController.confirmCurrentWayPoint()
        hideWpConfirmation()
    }

    override fun onCancelWp() {
        hudMapUiController.cancelCurrentWayPoint()
        hideWpConfirmation()
    }

    /**
     * The tag values also appear as string literals in setDrone, onUnlockView, showWpConfirmation,
     * hideWpConfirmation and the coordinates edition methods, so they must stay equal to those
     * literals.
     */
    companion object {

        private const val TAG_LOCK_SCREEN = "LS"
        private const val TAG_WP_CONFIRMATION_SCREEN = "WP"

        private const val TAG_EDITING_COORDINATES = "EDITING_COORDINATES"

        /**
         * Every map transition step uses this duration, so an animated map switch takes six times
         * this value in all.
         */
        private const val TRANSITION_DURATION = 300L

        /**
         * Delays of the video fullscreen steps: initial for step 1, layout for steps 2 and 3,
         * expand for step 4.
         */
        private const val TRANSITION_INITIAL_DELAY = 300L
        private const val TRANSITION_LAYOUT_DELAY = 10L
        private const val TRANSITION_EXPAND_DELAY = 300L

        /**
         * Set by newInstance; read by updateFlyingState and onNoCalibrationNeeded, and removed
         * after the first FPV hop.
         */
        private const val EXTRA_OPEN_FPV = "extra_open_fpv"

        /**
         * Same value as the key written in onSaveInstanceState and read in onViewStateRestored.
         */
        private const val BUNDLE_KEY_SHOW_HAND_LAUNCH = "bundle_key_show_hand_launch"

        /**
         * openFpv true makes the first check that finds no calibration needed open the FPV screen
         * instead of the hand launch tutorial.
         */
        fun newInstance(openFpv: Boolean): PilotingFragment {
            return PilotingFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_OPEN_FPV, openFpv)
                }
            }
        }

        /**
         * Request codes
         */
        private const val REQUEST_CODE_DRONE_CALIBRATION = 401
        /**
         * Both calibration request codes share one branch in onActivityResult, so they must differ
         * from the checklist, tutorial and flight plan list codes matched there.
         */
        private const val REQUEST_CODE_CONTROLLER_CALIBRATION = 402

        /**
         * Tutorial identifier codes
         */
        private const val REQUEST_CODE_TUTORIAL_ARCADE = 501
    }
}

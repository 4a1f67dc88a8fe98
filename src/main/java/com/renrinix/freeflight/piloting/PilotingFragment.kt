package com.renrinix.freeflight.piloting

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import butterknife.BindDimen
import butterknife.BindView
import butterknife.BindViews
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.cameratilt.CameraTiltController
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
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import kotlin.LazyThreadSafetyMode

/**
 * The fragment implements every controller listener itself, so it can be handed to each controller
 * as the callback target.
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
     * Set by ButterKnife binding. Reading it before binding throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.piloting_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.modal_screen_fragment_layout)
    lateinit var modalScreen: FrameLayout

    @BindView(R.id.hud_piloting_maplayout)
    lateinit var mGlMapLayout: GLMapLayout

    /**
     * The three screenshot lists are nested. piloting_zoom_value is in all three, and
     * piloting_thermal_palette_view is in this one and the blended one. Adding a view here does
     * not add it to the narrower lists.
     */
    @BindViews(R.id.piloting_top_bar_min_temperature,
                R.id.piloting_top_bar_max_temperature,
                R.id.temperature_picker_value,
                R.id.temperature_picker_image,
                R.id.piloting_zoom_value,
                R.id.piloting_thermal_palette_view)
    lateinit var viewsToDrawOnScreenshot: List<View>

    @BindViews(R.id.piloting_zoom_value,
                R.id.piloting_thermal_palette_view)
    lateinit var viewsToDrawOnScreenshotBlended: List<View>

    @BindViews(R.id.piloting_zoom_value)
    lateinit var viewsToDrawOnScreenshotVisible: List<View>

    /**
     * This list matches viewsToHideOnLock except for its first entry. Coordinates edition hides
     * hud_video where locking hides piloting_radar_map, so keep the two lists in step when adding
     * views.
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
     * Same views as viewsToHideOnCoordinatesEdition, except piloting_radar_map replaces hud_video.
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

    @JvmField
    @BindDimen(R.dimen.piloting_right_buttons_margin_for_map)
    var pilotingRthMarginForMap: Int = 0

    @JvmField
    @BindDimen(R.dimen.piloting_right_buttons_margin_for_video)
    var pilotingRthMarginForVideo: Int = 0

    /**
     * Maps an Int key to the action to run later. Storing a second action under the same key
     * replaces the first.
     */
    private val pendingPermissionRequestMap: MutableMap<Int, () -> Unit> = mutableMapOf()

    /**
     * Null until a flying state has been received.
     */
    private var flyingState: FlyingIndicators.State? = null
    private var tutorialController: TutorialController? = null
    private var streamView: StreamView? = null
    private var progressBarController: PilotingProgressBarController? = null
    private var sensorCalibrationController: SensorCalibrationController? = null
    private var pilotingTransitionController: PilotingTransitionController? = null
    private lateinit var pilotingVideoController: PilotingVideoController
    private var pilotingTargetController: PilotingTargetController? = null
    private lateinit var pilotingJoystickController: PilotingJoysticksController
    private var pilotingMenuController: PilotingMenuController? = null
    private lateinit var pilotingAlertController: PilotingAlertController
    private lateinit var pilotingTopBarController: PilotingTopBarController
    private var pilotingTopButtonController: PilotingTopButtonController? = null
    private var reframingViewController: ReframingViewController? = null
    private var followMeViewController: FollowMeViewController? = null
    private lateinit var pilotingZoomController: PilotingZoomController
    private lateinit var targetTrackerController: TargetTrackerController
    private lateinit var lookAtMeViewController: LookAtMeViewController
    private lateinit var blendingViewController: BlendingController
    private var temperatureIndicatorsController: TemperatureIndicatorsController? = null
    private var exposureIndicatorController: ExposureIndicatorController? = null
    private var droniesViewController: DroniesViewController? = null
    private lateinit var paletteViewController: PaletteController
    private var returnHomeButtonController: ReturnHomeButtonController? = null
    private var indicatorsController: IndicatorsController? = null
    private var encryptUnlockController: EncryptUnlockController? = null
    private var currentThermalControl: ThermalControl? = null
    private var pilotingCalibrationController: PilotingCalibrationController? = null
    private lateinit var pilotingCoordinatesController: PilotingCoordinatesController

    /**
     * The lazy saver wraps the bound list on first access. It must first be read only after
     * ButterKnife binding, or reading the lateinit list throws
     * UninitializedPropertyAccessException. LazyThreadSafetyMode.NONE has no locking, so both
     * savers must be read from one thread only.
     */
    private val viewsToHideOnLockVisibility by lazy(LazyThreadSafetyMode.NONE) { ViewVisibilitySaver(viewsToHideOnLock) }
    private val viewsToHideOnCoordinatesEditionVisibility by lazy(LazyThreadSafetyMode.NONE) { ViewVisibilitySaver(viewsToHideOnCoordinatesEdition) }

    /**
     * The store registers this fragment while the instance is still being constructed. Properties
     * declared below this line, such as pilotingMode, are not yet initialized at that point, so a
     * callback arriving during construction would see them unset.
     */
    private val pilotingModeStore = PilotingModeStore().apply { addListener(this@PilotingFragment) }
    private var pilotingMode: PilotingMode? = null

    private lateinit var cameraTiltController: CameraTiltController
    private var histogramViewController: HistogramViewController? = null
    private var autoActionIndicatorController: AutoActionIndicatorController? = null
    private var countDownController: CountDownController? = null
    private var flightDetectorController: FlightDetectorController? = null
    private var recordingModeBarController: RecordingModeBarController? = null
    private var gridController: GridController? = null
    private lateinit var screenshotController: ScreenshotController
    private lateinit var temperaturePickerController: TemperaturePickerViewController

    private var mLastDroneUid = ""
    /**
     * Both tutorial flags start as true, so each tutorial may be shown until its flag is cleared.
     */
    private var canShowHandLaunchTutorial = true
    private var canShowArcadeTutorial = true

    /**
     * Starts as true, so fullscreen switching is allowed unless something clears it.
     */
    private var canSwitchFullscreen = true

    private lateinit var hudMapUiController: HudMapUiController
    private lateinit var interfaceVisibilityController: PilotingInterfaceVisibilityController

    companion object {

        /**
         * These tags must stay distinct from each other and from TAG_EDITING_COORDINATES, or
         * lookups by tag would return the wrong entry.
         */
        private const val TAG_LOCK_SCREEN = "LS"
        private const val TAG_WP_CONFIRMATION_SCREEN = "WP"

        private const val TAG_EDITING_COORDINATES = "EDITING_COORDINATES"

        private const val EXTRA_OPEN_FPV = "extra_open_fpv"

        /**
         * Key for saving the hand-launch flag in the saved instance state Bundle.
         */
        private const val BUNDLE_KEY_SHOW_HAND_LAUNCH = "bundle_key_show_hand_launch"

        /**
         * The flag goes into the arguments Bundle rather than a constructor parameter. The system
         * recreates fragments with their arguments, so the flag survives recreation.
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
         * Request codes 401 and 402 must stay distinct from each other and from the tutorial code
         * 501, so each result can be told apart by its code.
         */
        private const val REQUEST_CODE_CONTROLLER_CALIBRATION = 402

        /**
         * Tutorial identifier codes
         */
        private const val REQUEST_CODE_TUTORIAL_ARCADE = 501
    }

}

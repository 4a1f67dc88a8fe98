package com.renrinix.freeflight.piloting

import android.view.ViewGroup
import android.widget.ImageView
import butterknife.BindView
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.facility.UserHeading
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.map.MapViewFactory
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMapView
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
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

// Piloting screen. initData wires it together: it finds the stream view, creates each piloting
// controller on the root view, attaches the controllers to each other and to the shared mode
// store, and registers the map and user location/heading observers.
class PilotingFragment : AbsAutoConnectionFragment(), FollowMeLockScreenController.LockScreenListener, HudMapUiController.MapUiControllerListener, BlendingController.ExpandCollapseListener, PilotingAlertController.PilotingAlertActionListener, PilotingJoysticksController.PilotingJoysticksControllerListener, PilotingMenuController.PilotingMenuControllerListener, PilotingMenuController.PilotingMenuImageSettingListener, PilotingModeStore.Observer, PilotingTopBarController.PilotingTopBarControllerListener, PilotingVideoController.PilotingVideoControllerListener, PilotingVideoController.StreamStateListener, PilotingVideoController.FullscreenStateListener, GridController.GridStateListener, PilotingZoomController.ExpandCollapseListener, ReframingListener, RequestPermissionListener, ScreenshotController.ScreenshotListener, TemperaturePickerListener, PaletteViewController.PaletteViewControllerListener, WPConfirmationScreenController.WpConfirmationListener, ThermalController.SpectrumListener, PilotingControlsManager.OnPilotingStyleChangeListener, PilotingCalibrationController.PilotingCalibrationListener, PilotingCoordinatesController.PilotingCoordinatesEditionListener, PilotingCoordinatesEditionFragment.PilotingCoordinatesFragmentListener, EncryptUnlockController.EncryptUnlockControllerListener, SeActivationListener {

    private lateinit var autoActionIndicatorController: AutoActionIndicatorController

    private lateinit var blendingViewController: BlendingController

    private lateinit var cameraTiltController: CameraTiltController

    private lateinit var countDownController: CountDownController

    private lateinit var droniesViewController: DroniesViewController

    private lateinit var encryptUnlockController: EncryptUnlockController

    private lateinit var exposureIndicatorController: ExposureIndicatorController

    private lateinit var flightDetectorController: FlightDetectorController

    private lateinit var followMeViewController: FollowMeViewController

    private lateinit var gridController: GridController

    private lateinit var histogramViewController: HistogramViewController

    internal lateinit var hudMapUiController: HudMapUiController

    private lateinit var indicatorsController: IndicatorsController

    internal lateinit var interfaceVisibilityController: PilotingInterfaceVisibilityController

    internal lateinit var lookAtMeViewController: LookAtMeViewController

    @BindView(R.id.hud_piloting_maplayout)
    lateinit var mGlMapLayout: GLMapLayout

    private lateinit var paletteViewController: PaletteController

    private lateinit var pilotingAlertController: PilotingAlertController

    private lateinit var pilotingCalibrationController: PilotingCalibrationController

    private lateinit var pilotingCoordinatesController: PilotingCoordinatesController

    private lateinit var pilotingJoystickController: PilotingJoysticksController

    private lateinit var pilotingMenuController: PilotingMenuController

    private lateinit var pilotingTargetController: PilotingTargetController

    private lateinit var pilotingTopBarController: PilotingTopBarController

    private lateinit var pilotingTopButtonController: PilotingTopButtonController

    private lateinit var pilotingTransitionController: PilotingTransitionController

    private lateinit var pilotingVideoController: PilotingVideoController

    private lateinit var pilotingZoomController: PilotingZoomController

    private lateinit var progressBarController: PilotingProgressBarController

    private lateinit var recordingModeBarController: RecordingModeBarController

    private lateinit var reframingViewController: ReframingViewController

    private lateinit var returnHomeButtonController: ReturnHomeButtonController

    @BindView(R.id.piloting_root)
    lateinit var rootView: ViewGroup

    internal lateinit var screenshotController: ScreenshotController

    private lateinit var sensorCalibrationController: SensorCalibrationController

    private lateinit var streamView: StreamView

    private lateinit var targetTrackerController: TargetTrackerController

    private lateinit var temperatureIndicatorsController: TemperatureIndicatorsController

    internal lateinit var temperaturePickerController: TemperaturePickerViewController

    private lateinit var tutorialController: TutorialController

    private lateinit var pilotingModeStore: PilotingModeStore

    override fun initData() {
        super.initData()
        // The stream view is looked up first because several controllers created below register on
        // it for thermal calibration state and histogram updates.
        streamView = rootView!!.findViewById<StreamView>(R.id.hud_video_surface)
        ThermalController.addSpectrumListener(this)
        pilotingCoordinatesController = PilotingCoordinatesController(rootView, this)
        addToLifeCycleObservers(pilotingCoordinatesController!!)
        countDownController = CountDownController(rootView!!.findViewById<ImageView>(R.id.piloting_timer))
        addToLifeCycleObservers(countDownController!!)
        // The transition controller is kept in a field but is not connected to any other
        // controller in this method.
        pilotingTransitionController = PilotingTransitionController(rootView)
        // The menu controller must exist before the indicators controller, which becomes its alert
        // listener, and before the progress bar controller, which reports progress to it. It reads
        // and writes piloting modes through the store's editor.
        pilotingMenuController = PilotingMenuController(rootView, this)
        addToLifeCycleObservers(pilotingMenuController!!)
        pilotingModeStore?.addListener(pilotingMenuController!!)
        controlsManager!!.addListener(pilotingMenuController!!)
        ThermalController.addListener(pilotingMenuController!!)
        pilotingMenuController?.setEditor(pilotingModeStore!!.editor)
        flightDetectorController = FlightDetectorController(rootView!!.context)
        // The flight detector controller is created just above because it is added as an alert
        // listener here. The alert controller also follows mode changes from the store.
        pilotingAlertController = PilotingAlertController(rootView, this).also {
            it.addAlertListener(flightDetectorController!!)
            addToLifeCycleObservers(it)
            pilotingModeStore!!.addListener(it)
        }
        // The top button controller is built early because the target tracker and the map flight
        // plan controller are handed to it later in this method.
        pilotingTopButtonController = PilotingTopButtonController(rootView)
        pilotingTopBarController = PilotingTopBarController(rootView, this)
        addToLifeCycleObservers(pilotingTopBarController!!)
        temperatureIndicatorsController = TemperatureIndicatorsController(rootView)
        ThermalController.addListener(temperatureIndicatorsController!!)
        // The joystick controller is passed to the alert controller, so this has to come after the
        // alert controller is built.
        pilotingJoystickController = PilotingJoysticksController(rootView).also {
            it.listeners.add(this)
            addToLifeCycleObservers(it)
            pilotingAlertController.setJoystickController(it)
        }
        pilotingZoomController = PilotingZoomController(rootView).also {
            it.addExpandCollapseListener(this)
            addToLifeCycleObservers(it)
        }
        cameraTiltController = CameraTiltController(rootView).also { it.enableHalfDisplay(true) }
        returnHomeButtonController = ReturnHomeButtonController(rootView)
        // The indicators controller listens to zoom and to menu alerts, so it has to follow the
        // zoom and menu controllers. It also follows thermal state and the stream's thermal
        // calibration state.
        indicatorsController = IndicatorsController(rootView).also { controller ->
            addToLifeCycleObservers(controller)
            ThermalController.addListener(controller)
            streamView.addThermalCalibrationStateListener(controller)
            pilotingZoomController.setZoomListener(controller)
            pilotingMenuController.setAlertListener(controller)
        }
        autoActionIndicatorController = AutoActionIndicatorController(rootView).apply {
            addToLifeCycleObservers(this)
        }
        // The target tracker is shared with the top button, alert, look-at, follow-me, dronies,
        // reframing and tutorial controllers. All of them are created or wired after this point.
        targetTrackerController = TargetTrackerController(rootView).also {
            addToLifeCycleObservers(it)
            pilotingTopButtonController.setTargetTrackerController(it)
            pilotingAlertController.setTargetTrackerController(it)
        }.apply {
            setEditor(pilotingModeStore!!.editor)
        }
        // Every tracking-mode view below receives the same tracker instance.
        lookAtMeViewController = LookAtMeViewController(rootView, targetTrackerController)
        followMeViewController = FollowMeViewController(rootView, targetTrackerController).also {
            pilotingModeStore?.addListener(it)
        }
        droniesViewController = DroniesViewController(rootView, targetTrackerController)
        reframingViewController = ReframingViewController(rootView, targetTrackerController).also {
            it.setListener(this)
        }
        // The tutorial follows tracker events, mode changes and piloting style changes. It gets
        // the controls manager directly and also registers as its listener.
        tutorialController = TutorialController(rootView).also {
            addToLifeCycleObservers(it)
            targetTrackerController.listeners.add(it)
            pilotingModeStore!!.addListener(it)
            it.setControlsManager(controlsManager)
            controlsManager?.addListener(it)
        }
        // The histogram view collapses and expands along with the zoom controller and takes
        // histogram data from the stream view.
        histogramViewController = HistogramViewController(rootView).apply {
            pilotingZoomController.addExpandCollapseListener(this)
            streamView.addHistogramListener(this)
        }
        pilotingMenuController.setImageSettingMenuListener(this)
        // The video controller is created before the temperature picker and the grid, because both
        // register on it as content zone listeners.
        pilotingVideoController = PilotingVideoController(rootView, this).also { videoController ->
            addToLifeCycleObservers(videoController)
            videoController.playStateListeners.add(this)
            videoController.stateListeners.add(this)
        }
        pilotingTargetController = PilotingTargetController(rootView).also {
            controlsManager?.addListener(it)
        }
        temperaturePickerController = TemperaturePickerViewController(rootView).also {
            it.setListener(this)
            ThermalController.addListener(it)
            pilotingVideoController.addContentZoneListener(it)
        }
        // The palette controller is stored in a field named paletteViewController, but it is a
        // PaletteController rather than the PaletteViewController whose listener this fragment
        // implements.
        paletteViewController = PaletteController(rootView).also {
            it.setListener(this)
            ThermalController.addListener(it)
            addToLifeCycleObservers(it)
        }
        blendingViewController = BlendingController(rootView).also {
            it.setExpandCollapseListener(this)
            it.syncVisibilityWithThermalState(true)
        }
        screenshotController = ScreenshotController(rootView, false, true).also {
            it.setListener(this)
            addToLifeCycleObservers(it)
        }
        sensorCalibrationController = SensorCalibrationController(rootView).also {
            ThermalController.addListener(it)
            streamView.addThermalCalibrationStateListener(it)
        }
        // The progress bar reports to the menu controller, so it has to follow the menu
        // controller.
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
        pilotingCalibrationController = PilotingCalibrationController().also { it.setCalibrationListener(this) }
        encryptUnlockController = EncryptUnlockController(rootView, this)
        gridController.addGridStateListener(this)
        controlsManager?.addListener(this)
        // The map view is created in code and added to the GL layout. onCreate is therefore called
        // by hand here, with no saved state.
        val mapView = MapViewFactory.createAndAddToLayout(mGlMapLayout).also { it.onCreate(null) }
        // The map UI controller must exist before getMapAsync, because the ready callback forwards
        // the map to it. Its flight plan controller is given to the top button controller.
        hudMapUiController = HudMapUiController(rootView, mGlMapLayout, mapView, this, this).also { hudMapUiController ->
            addToLifeCycleObservers(hudMapUiController)
            pilotingTopButtonController.setFlightPlanController(hudMapUiController.flightPlanController)
            pilotingModeStore?.addListener(hudMapUiController!!)
        }
        mapView.getMapAsync(object : WrappedMapView.IOnMapReadyCallback {
            override fun onMapReady(wrappedMap: WrappedMap) {
                // The map can become ready after the fragment has been detached. In that case the
                // map is dropped instead of being forwarded.
                if (!isAdded) return
                hudMapUiController?.onMapReady(wrappedMap)
            }
        })
        // The visibility controller is built last because it needs the menu, map, spot AE,
        // recording mode bar and exposure indicator controllers, which must all exist by now.
        interfaceVisibilityController = PilotingInterfaceVisibilityController(rootView).also {
            it.setPilotingMenuController(pilotingMenuController)
            it.setHudMapUiController(hudMapUiController)
            it.setSpotAEController(pilotingMenuController.spotAEController)
            it.setRecordingModeBarController(recordingModeBarController)
            it.setExposureIndicatorController(exposureIndicatorController)
        }
        // A null location is not forwarded to the map, so the map keeps its last known position.
        // The top bar and the alert controller do receive null.
        groundSdk.getFacility(UserLocation::class.java, object : Ref.Observer<UserLocation?> {
            override fun onChanged(location: UserLocation?) {
                if (location != null) {
                    hudMapUiController?.userLocation = location
                }
                pilotingTopBarController.setUserLocation(location)
                pilotingAlertController.setUserLocation(location)
            }
        })
        // A null heading is ignored by both the map and the alert controller, so both keep the
        // last heading they received.
        groundSdk.getFacility(UserHeading::class.java, object : Ref.Observer<UserHeading?> {
            override fun onChanged(heading: UserHeading?) {
                if (heading != null) {
                    hudMapUiController?.userHeading = heading
                    pilotingAlertController.setUserHeading(heading)
                }
            }
        })
    }
}

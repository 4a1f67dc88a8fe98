package com.renrinix.freeflight.piloting

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.cameratilt.CameraTiltController
import com.renrinix.freeflight.piloting.controllers.AutoActionIndicatorController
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
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * The fragment implements every controller listener itself, so it can pass itself to controllers
 * and receive their callbacks. This keeps screen-level reactions in one place.
 */
class PilotingFragment : AbsAutoConnectionFragment(),
    FollowMeLockScreenController.LockScreenListener, HudMapUiController.MapUiControllerListener,
    BlendingController.ExpandCollapseListener, PilotingAlertController.PilotingAlertActionListener,
    PilotingJoysticksController.PilotingJoysticksControllerListener,
    PilotingMenuController.PilotingMenuControllerListener, PilotingMenuController.PilotingMenuImageSettingListener,
    PilotingModeStore.Observer, PilotingTopBarController.PilotingTopBarControllerListener,
    PilotingVideoController.PilotingVideoControllerListener, PilotingVideoController.StreamStateListener,
    PilotingVideoController.FullscreenStateListener, GridController.GridStateListener,
    PilotingZoomController.ExpandCollapseListener, ReframingListener, RequestPermissionListener,
    ScreenshotController.ScreenshotListener, TemperaturePickerListener,
    PaletteViewController.PaletteViewControllerListener,
    WPConfirmationScreenController.WpConfirmationListener, ThermalController.SpectrumListener,
    PilotingControlsManager.OnPilotingStyleChangeListener, PilotingCalibrationController.PilotingCalibrationListener,
    PilotingCoordinatesController.PilotingCoordinatesEditionListener,
    PilotingCoordinatesEditionFragment.PilotingCoordinatesFragmentListener,
    EncryptUnlockController.EncryptUnlockControllerListener, SeActivationListener {

    /**
     * Not lateinit, unlike the controllers. setDrone still relies on it holding a store before the
     * first call.
     */
    private val pilotingModeStore: PilotingModeStore
    /**
     * Every lateinit controller is read in setDrone. All of them must be assigned before the first
     * setDrone call, or the first unassigned one throws UninitializedPropertyAccessException.
     */
    private lateinit var followMeViewController: FollowMeViewController
    internal lateinit var lookAtMeViewController: LookAtMeViewController
    private lateinit var droniesViewController: DroniesViewController
    private lateinit var pilotingAlertController: PilotingAlertController
    private lateinit var pilotingCalibrationController: PilotingCalibrationController
    private lateinit var pilotingTopBarController: PilotingTopBarController
    private lateinit var pilotingZoomController: PilotingZoomController
    private lateinit var pilotingMenuController: PilotingMenuController
    private lateinit var pilotingVideoController: PilotingVideoController
    private lateinit var reframingViewController: ReframingViewController
    private lateinit var pilotingTopButtonController: PilotingTopButtonController
    private lateinit var cameraTiltController: CameraTiltController
    internal lateinit var hudMapUiController: HudMapUiController
    private lateinit var pilotingJoystickController: PilotingJoysticksController
    private lateinit var flightDetectorController: FlightDetectorController
    private lateinit var pilotingCoordinatesController: PilotingCoordinatesController
    private lateinit var targetTrackerController: TargetTrackerController
    private lateinit var indicatorsController: IndicatorsController
    private lateinit var autoActionIndicatorController: AutoActionIndicatorController
    internal lateinit var temperaturePickerController: TemperaturePickerViewController
    private lateinit var histogramViewController: HistogramViewController
    private lateinit var paletteViewController: PaletteController
    internal lateinit var screenshotController: ScreenshotController
    private lateinit var exposureIndicatorController: ExposureIndicatorController
    private lateinit var recordingModeBarController: RecordingModeBarController
    private lateinit var pilotingTargetController: PilotingTargetController
    private lateinit var returnHomeButtonController: ReturnHomeButtonController
    private lateinit var sensorCalibrationController: SensorCalibrationController
    private lateinit var blendingViewController: BlendingController
    private lateinit var progressBarController: PilotingProgressBarController
    internal lateinit var interfaceVisibilityController: PilotingInterfaceVisibilityController
    private lateinit var encryptUnlockController: EncryptUnlockController
    private lateinit var temperatureIndicatorsController: TemperatureIndicatorsController
    /**
     * Uid compared against each incoming drone in setDrone. An empty value means no drone is bound
     * yet.
     */
    private var mLastDroneUid: String

    // Closes the screen when another drone than the last one shows up; otherwise hands
    // the drone to every controller and listens to its flying and thermal state.
    override fun setDrone(drone: Drone?) {
        // While mLastDroneUid is empty, any drone, including null, reaches the else branch. Once
        // it holds a uid, a different drone or a null drone takes the finish path, because a null
        // drone's uid compares as null.
        if (mLastDroneUid.isNotEmpty() && mLastDroneUid != drone?.uid) {
            // Nothing else runs on this path, so the controllers keep whatever drone they had
            // before. If the fragment has no activity, finish is skipped.
            activity?.finish()
        } else {
            // The mode store gets the drone before the controllers, each with the fragment as
            // second argument. The fragment is also the store's Observer.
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
            // The lock screen is only updated when a fragment with tag "LS" is attached. A
            // fragment under that tag of another type makes the cast throw ClassCastException.
            childFragmentManager.findFragmentByTag("LS")?.let {
                (it as FollowMeLockScreenFragment).setDrone(drone)
            }
            // This reads currentDrone rather than the drone argument, so flying and thermal
            // updates follow whatever currentDrone holds at this point.
            currentDrone.getInstrument(FlyingIndicators::class.java, this) { flyingIndicators ->
                updateFlyingState(flyingIndicators)
            }
            currentDrone.getPeripheral(ThermalControl::class.java, this) { thermalControl ->
                updateThermalControl(thermalControl)
            }
        }
    }
}

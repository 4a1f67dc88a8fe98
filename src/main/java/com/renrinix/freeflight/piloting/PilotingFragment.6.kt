package com.renrinix.freeflight.piloting

import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.deactivateDroniePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.deactivateFollowMePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrated
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.calibration.RemoteControlCalibrationActivity
import com.renrinix.freeflight.feature.device.DroneActivity
import com.renrinix.freeflight.feature.device.RemoteControlActivity
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.controllers.IndicatorsController
import com.renrinix.freeflight.piloting.controllers.PaletteController
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
import com.renrinix.freeflight.piloting.controllers.SensorCalibrationController
import com.renrinix.freeflight.piloting.controllers.TemperatureIndicatorsController
import com.renrinix.freeflight.piloting.controllers.TutorialController
import com.renrinix.freeflight.piloting.coordinates.PilotingCoordinatesController
import com.renrinix.freeflight.piloting.coordinates.edition.PilotingCoordinatesEditionFragment
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenController
import com.renrinix.freeflight.piloting.joysticks.PilotingJoysticksController
import com.renrinix.freeflight.piloting.menu.PilotingMenuController
import com.renrinix.freeflight.piloting.reframing.ReframingListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerViewController
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarController
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.tutorial.TutorialActivity
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.util.DEFAULT_DRONE_UID
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

class PilotingFragment : AbsAutoConnectionFragment(),
		FollowMeLockScreenController.LockScreenListener,
		HudMapUiController.MapUiControllerListener,
		BlendingController.ExpandCollapseListener,
		PilotingAlertController.PilotingAlertActionListener,
		PilotingJoysticksController.PilotingJoysticksControllerListener,
		PilotingMenuController.PilotingMenuControllerListener,
		PilotingControlsManager.OnPilotingStyleChangeListener,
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
		PilotingCalibrationController.PilotingCalibrationListener,
		PilotingCoordinatesController.PilotingCoordinatesEditionListener,
		PilotingCoordinatesEditionFragment.PilotingCoordinatesFragmentListener,
		EncryptUnlockController.EncryptUnlockControllerListener,
		SeActivationListener {

	private val pilotingModeStore by service<PilotingModeStore>()

	private lateinit var streamView: StreamView
	internal lateinit var hudMapUiController: HudMapUiController
	private lateinit var gridController: GridController
	private lateinit var pilotingVideoController: PilotingVideoController
	private lateinit var indicatorsController: IndicatorsController
	private lateinit var temperatureIndicatorsController: TemperatureIndicatorsController
	internal lateinit var temperaturePickerController: TemperaturePickerViewController
	private lateinit var paletteViewController: PaletteController
	private lateinit var pilotingJoystickController: PilotingJoysticksController
	private lateinit var targetTrackerController: TargetTrackerController
	private lateinit var tutorialController: TutorialController
	private lateinit var pilotingMenuController: PilotingMenuController
	private lateinit var pilotingZoomController: PilotingZoomController
	private lateinit var sensorCalibrationController: SensorCalibrationController
	private lateinit var pilotingCalibrationController: PilotingCalibrationController

	/**
	 * Null until the first thermal control update.
	 */
	private var currentThermalControl: ThermalControl? = null

	/**
	 * Null means no flying state received yet; compared in updateFlyingState to skip repeats.
	 */
	private var flyingState: FlyingIndicators.State? = null

	private var canShowHandLaunchTutorial = false
	private var canShowArcadeTutorial = false

	override fun onDestroy() {
		// Dronie and follow-me piloting interfaces are deactivated when this screen is destroyed;
		// other modes need nothing.
		when (pilotingModeStore.pilotingMode) {
			PilotingMode.DRONIE -> currentDrone?.run { deactivateDroniePilotingItf() }
			PilotingMode.FOLLOW_ME -> currentDrone?.run { deactivateFollowMePilotingItf() }
			else -> {
			}
		}
		// Arcade style is reverted to classic so it does not outlast this screen; other styles are
		// left as they are.
		when (controlsManager.pilotingStyle) {
			PilotingControlsManager.PilotingStyle.ARCADE -> controlsManager.requestPilotingStyle(PilotingControlsManager.PilotingStyle.CLASSIC)
		}

		gridController.removeGridStateListener(this)
		targetTrackerController.listeners.remove(tutorialController)

		// ThermalController is reached through its type, so its listener list outlives this
		// fragment; every controller registered there is removed here.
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
		// Runs last, after every listener is detached.
		super.onDestroy()
	}

	override fun onLowMemory() {
		hudMapUiController.lowMemory()
		super.onLowMemory()
	}

	//region Indicators
	private fun updateFlyingState(flyingIndicators: FlyingIndicators?) {
		// Skips recalibration when the flying state is unchanged, unless the open-FPV argument is
		// still set; then every update rechecks, so the first update (null to null) can still
		// reach onNoCalibrationNeeded.
		if (flyingState == flyingIndicators?.state && arguments?.getBoolean(EXTRA_OPEN_FPV) != true) return
		flyingState = flyingIndicators?.state
		pilotingCalibrationController.checkCalibration()
	}

	private fun updateThermalControl(thermalControl: ThermalControl?) {
		currentThermalControl = thermalControl
	}
	//endregion

	//region Calibration
	override fun onDroneCalibrationNeeded() {
		activity?.let {
			// Request code for startActivityForResult; the result comes back to onActivityResult
			// under this code, so keep it distinct from 402 and 501.
			startActivityForResult(DroneCalibrationActivity.newIntent(it), 401)
		}
	}

	override fun onRemoteCalibrationNeeded() {
		activity?.let {
			startActivityForResult(RemoteControlCalibrationActivity.newIntent(it), 402)
		}
	}

	override fun onNoCalibrationNeeded() {
		// With the open-FPV argument set, a passing calibration check goes to FPV instead of
		// offering the hand-launch tutorial.
		if (arguments?.getBoolean(EXTRA_OPEN_FPV) == true) {
			(activity as? PilotingActivity)?.goToFpv()
			// Removing the argument makes the FPV jump happen once; later updates fall back to
			// skipping unchanged states.
			arguments?.remove(EXTRA_OPEN_FPV)
		} else {
			showHandLaunchTutorialIfNeeded()
		}
	}

	private fun showHandLaunchTutorialIfNeeded() {
		// All conditions must hold: tutorial not yet seen, allowed by the flag, drone not flying,
		// connected and calibrated.
		if (!prefs.isTutorialHandLaunchGotten
				&& canShowHandLaunchTutorial
				&& flyingState != FlyingIndicators.State.FLYING
				&& currentDrone.isConnected && currentDrone?.isCalibrated == true) {
			context?.run {
				// Cleared before launching so repeated calibration checks open the tutorial at
				// most once per time the flag is set; stays set if no context is attached.
				canShowHandLaunchTutorial = false
				startActivity(TutorialActivity.newIntent(this, TutorialActivity.TutorialType.HAND_LAUNCH))
			}
		}
	}

	private fun showArcadeTutorial() {
		// Classic style is requested before the arcade tutorial starts.
		controlsManager.requestPilotingStyle(PilotingControlsManager.PilotingStyle.CLASSIC)
		activity?.let {
			// Cleared only when an activity is attached.
			canShowArcadeTutorial = false
			startActivityForResult(TutorialActivity.newIntent(it, TutorialActivity.TutorialType.ARCADE), 501)
		}
	}
	//endregion

	override fun onJoystickShown() {
		// Only with a map: whichever view is not fullscreen is the mini one, and it is centered
		// while the joystick shows.
		if (pilotingModeStore.pilotingMode.isMapAvailable) {
			when {
				!hudMapUiController.isFullscreen -> hudMapUiController.toMiniCentered()
				else -> pilotingVideoController.toMiniCentered()
			}
			adjustRightButtonsPosition()
		}
	}

	override fun onJoystickHidden() {
		if (pilotingModeStore.pilotingMode.isMapAvailable) {
			when {
				// Mirror of onJoystickShown: the mini view moves back to the right.
				!hudMapUiController.isFullscreen -> hudMapUiController.toMiniRight()
				else -> pilotingVideoController.toMiniRight()
			}
			adjustRightButtonsPosition()
		}
	}

	override fun onBackButtonPressed() {
		// The manual piloting command is reset before leaving, so no stick input stays applied.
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
		// Needs both a remote control and a drone with a non-empty uid.
		if (currentRemoteControl?.uid.isNullOrEmpty() || currentDrone?.uid.isNullOrEmpty()) return
		// No-op when the drone is connected but the remote control is not.
		if (currentDrone.isConnected && !currentRemoteControl.isConnected) return
		pilotingJoystickController.resetManualPilotingDroneCommand()
		activity?.let { startActivity(RemoteControlActivity.newIntent(it)) }
	}

	override fun onDroneStatusClicked() {
		// The placeholder uid DEFAULT_DRONE_UID does not open the drone screen.
		currentDrone?.takeIf { it.uid != DEFAULT_DRONE_UID }?.run {
			pilotingJoystickController.resetManualPilotingDroneCommand()
			activity?.let { startActivity(DroneActivity.newIntent(it)) }
		}
	}

}

/**
 * Boolean argument key; when true, the screen goes to FPV once calibration is confirmed.
 */
internal const val EXTRA_OPEN_FPV = "extra_open_fpv"

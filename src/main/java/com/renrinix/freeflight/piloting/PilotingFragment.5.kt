package com.renrinix.freeflight.piloting

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MotionEvent
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentActivePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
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
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
import com.renrinix.freeflight.piloting.controllers.RecordingModeBarController
import com.renrinix.freeflight.piloting.controllers.ReturnHomeButtonController
import com.renrinix.freeflight.piloting.controllers.TutorialController
import com.renrinix.freeflight.piloting.coordinates.PilotingCoordinatesController
import com.renrinix.freeflight.piloting.coordinates.edition.PilotingCoordinatesEditionFragment
import com.renrinix.freeflight.piloting.dronies.DroniesViewController
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenController
import com.renrinix.freeflight.piloting.followme.FollowMeViewController
import com.renrinix.freeflight.piloting.joysticks.PilotingJoysticksController
import com.renrinix.freeflight.piloting.menu.PilotingMenuController
import com.renrinix.freeflight.piloting.reframing.ReframingListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerListener
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarController
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.device.drone.DroneWatcher
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * Hosts the piloting screen. It forwards the remote control to the controllers that take it and
 * routes activity and permission results to them.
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

    private lateinit var cameraTiltController: CameraTiltController
    private lateinit var droniesViewController: DroniesViewController
    private lateinit var followMeViewController: FollowMeViewController
    lateinit var hudMapUiController: HudMapUiController
    lateinit var interfaceVisibilityController: PilotingInterfaceVisibilityController
    private lateinit var pilotingAlertController: PilotingAlertController
    private lateinit var pilotingCalibrationController: PilotingCalibrationController
    private lateinit var pilotingJoystickController: PilotingJoysticksController
    private lateinit var pilotingMenuController: PilotingMenuController
    private lateinit var pilotingTopBarController: PilotingTopBarController
    private lateinit var pilotingZoomController: PilotingZoomController
    private lateinit var recordingModeBarController: RecordingModeBarController
    private lateinit var returnHomeButtonController: ReturnHomeButtonController
    private lateinit var targetTrackerController: TargetTrackerController
    private lateinit var tutorialController: TutorialController
    private val pilotingModeStore = PilotingModeStore()
    /**
     * Saved in onSaveInstanceState and restored in onViewStateRestored, so recreating the fragment
     * keeps the value.
     */
    private var canShowHandLaunchTutorial = true
    /**
     * Not saved with the instance state, so after recreation it goes back to false.
     */
    private var canShowArcadeTutorial = false

    // Actions waiting for a permission grant, keyed by request code
    private val pendingPermissionRequestMap = mutableMapOf<Int, () -> Unit>()

    /**
     * All controllers must be assigned before this runs, because reading an unassigned lateinit
     * property throws. A null remote control is passed on unchanged to every controller.
     */
    override fun setRemoteControl(remoteControl: RemoteControl?) {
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
    }

    // When saving the instance we can keep track of the visibility of the hand launch tutorial.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putBoolean("bundle_key_show_hand_launch", canShowHandLaunchTutorial)
        }
    }

    // When restoring the instance we can keep track of the visibility of the hand launch tutorial.
    // If there is no saved state, we assume it can be shown.
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Both a null bundle and a bundle without the key give true, so a fresh start allows the
        // hand launch tutorial.
        canShowHandLaunchTutorial =
            savedInstanceState?.getBoolean("bundle_key_show_hand_launch", true) ?: true
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        hudMapUiController.start()
    }

    override fun onResume() {
        super.onResume()
        onUnlockView()
        DroneWatcher.setSeActivationListener(this)
    }

    override fun onPause() {
        // Cleared before super.onPause() so DroneWatcher stops calling back while the fragment is
        // not resumed. This pairs with the registration in onResume.
        DroneWatcher.setSeActivationListener(null)
        super.onPause()
    }

    /**
     * Null events are dropped, so only real touches reset the interface visibility handling.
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
        // Read once before dispatch. It is null when no drone is connected, which still passes the
        // FollowMe check below.
        val pilotingItf = currentDrone?.getCurrentActivePilotingItf()
        when (requestCode) {
            200 -> when (resultCode) {
                1 -> hudMapUiController.flightPlanClear()
                2 -> {
                    // A null intent or a missing extra passes a null UUID on to the map
                    // controller.
                    hudMapUiController.flightPlanLoad(data?.getStringExtra("KEY_EXTRA_UUID"))
                }
            }
            300 -> when (resultCode) {
                1 -> {
                    // Only start follow me if it is not already running
                    if (pilotingItf !is FollowMePilotingItf) {
                        followMeViewController.startFollowMe()
                    }
                }
                // Result 2 turns controller tracking off before going back to FREE_FLIGHT, so no
                // tracking keeps running outside a tracking mode.
                2 -> {
                    targetTrackerController.disableControllerTracking()
                    pilotingModeStore.editor.setPilotingMode(PilotingMode.FREE_FLIGHT, true)
                }
            }
            301 -> when (resultCode) {
                1 -> droniesViewController.startDronies()
                2 -> {
                    targetTrackerController.disableControllerTracking()
                    pilotingModeStore.editor.setPilotingMode(PilotingMode.FREE_FLIGHT, true)
                }
            }
            501 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Arcade style is always entered with tilt not reversed and the STANDARD
                    // arcade profile, whatever was set before.
                    controlsManager.apply {
                        setTiltReversed(false)
                        setArcadeControlProfile(PilotingControlsManager.ControlProfile.STANDARD)
                        requestPilotingStyle(PilotingControlsManager.PilotingStyle.ARCADE)
                    }
                } else {
                    // Declining keeps the arcade tutorial available to be offered again. This is
                    // the only place that sets the flag to true.
                    canShowArcadeTutorial = true
                }
            }
            401, 402 -> {
                // While the drone is flying these results are ignored entirely, so a refusal never
                // closes the activity mid-flight.
                if (!currentDrone.isFlying()) {
                    if (resultCode != Activity.RESULT_OK) {
                        // Outside flight, any result other than RESULT_OK closes the hosting
                        // activity instead of continuing without the check.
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
        if (pendingPermissionRequestMap.containsKey(requestCode)) {
            // Only the first result is checked. An empty array, which can come back when the
            // request is interrupted, counts as a denial and the action never runs.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingPermissionRequestMap[requestCode]?.invoke()
            }
            // The entry is dropped whether the permission was granted or denied, so a refused
            // request never leaves a stale action to run on a later result with the same code.
            pendingPermissionRequestMap.remove(requestCode)
        }
    }

    override fun onStop() {
        // The map is stopped before super.onStop(), mirroring onStart where it starts after
        // super.onStart().
        hudMapUiController.stop()
        super.onStop()
    }
}

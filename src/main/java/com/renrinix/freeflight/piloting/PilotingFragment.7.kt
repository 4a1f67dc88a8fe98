package com.renrinix.freeflight.piloting

import android.os.Bundle
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentActivePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.deactivate
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.checklist.ChecklistActivity
import com.renrinix.freeflight.piloting.checklist.ChecklistType
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
import com.renrinix.freeflight.piloting.coordinates.PilotingCoordinatesController
import com.renrinix.freeflight.piloting.coordinates.edition.PilotingCoordinatesEditionFragment
import com.renrinix.freeflight.piloting.dronies.DroniesViewController
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenController
import com.renrinix.freeflight.piloting.followme.FollowMeViewController
import com.renrinix.freeflight.piloting.joysticks.PilotingJoysticksController
import com.renrinix.freeflight.piloting.lookat.LookAtMeViewController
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
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import org.koin.android.ext.android.get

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
    PaletteViewController.PaletteViewControllerListener, WPConfirmationScreenController.WpConfirmationListener,
    ThermalController.SpectrumListener, PilotingControlsManager.OnPilotingStyleChangeListener,
    PilotingCalibrationController.PilotingCalibrationListener,
    PilotingCoordinatesController.PilotingCoordinatesEditionListener,
    PilotingCoordinatesEditionFragment.PilotingCoordinatesFragmentListener,
    EncryptUnlockController.EncryptUnlockControllerListener, SeActivationListener {

    companion object {
        /**
         * The flag is stored under "extra_open_fpv" in the fragment arguments.
         */
        fun newInstance(openFpv: Boolean) = PilotingFragment().apply {
            arguments = Bundle().apply {
                putBoolean("extra_open_fpv", openFpv)
            }
        }
    }

    /**
     * Resolved from Koin when the fragment is constructed.
     */
    private val pilotingModeStore: PilotingModeStore = get()

    private var pilotingMode: PilotingMode? = null

    private lateinit var targetTrackerController: TargetTrackerController

    private lateinit var pilotingJoystickController: PilotingJoysticksController
    private lateinit var pilotingMenuController: PilotingMenuController
    /**
     * Must be initialized before updatePilotingMode runs, otherwise the lateinit access throws.
     */
    lateinit var lookAtMeViewController: LookAtMeViewController
    private lateinit var followMeViewController: FollowMeViewController
    private lateinit var droniesViewController: DroniesViewController
    private lateinit var pilotingCoordinatesController: PilotingCoordinatesController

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

    override fun updatePilotingMode(mode: PilotingMode, fromUser: Boolean) {
        pilotingMode = mode

        // Any running animation is aborted on every mode update, even when the same mode is chosen
        // again.
        currentDrone?.let { it.getAnimationItf()?.abortCurrentAnimation() }

        // stop the features that do not belong to the new mode

        if (mode != PilotingMode.CAMERAMAN)
            lookAtMeViewController.stopLootAt()

        if (mode != PilotingMode.FOLLOW_ME)
            followMeViewController.stopFollowMe()

        if (mode != PilotingMode.DRONIE)
            droniesViewController.stopDronies()

        val activePilotingItf = currentDrone?.getCurrentActivePilotingItf()

        // Each branch does its setup now and yields a lambda to run later; the lambda is passed on
        // at the end rather than run here.
        val updatePilotingModeDone: () -> Unit = when (mode) {
            PilotingMode.FREE_FLIGHT -> {
                pilotingMenuController.menuRightView.unlockCameraMode()
                targetTrackerController.disableTracking()
                // The trailing semicolon keeps the next lambda literal as the branch's value;
                // without it Kotlin would take the lambda as a trailing argument to deactivate().
                activePilotingItf?.deactivate();
                { if (hudMapUiController.isFullscreen()) videoToFullscreen(fromUser) {} }
            }
            PilotingMode.CAMERAMAN -> {
                pilotingMenuController.menuRightView.lockCameraModeToRecording()
                targetTrackerController.disableTracking()
                // The LookAt interface is left active because this mode relies on it; any other
                // active interface is stopped.
                if (activePilotingItf !is LookAtPilotingItf)
                    activePilotingItf?.deactivate();
                { if (hudMapUiController.isFullscreen()) videoToFullscreen(fromUser) {} }
            }
            PilotingMode.DRONIE -> {
                pilotingMenuController.menuRightView.lockCameraModeToRecording()
                targetTrackerController.disableTracking()
                activePilotingItf?.deactivate()
                val onStartChecklistAction: () -> Unit = {
                    if (hudMapUiController.isFullscreen()) {
                        videoToFullscreen(fromUser) {}
                    }
                }
                targetTrackerController.enableControllerTracking()
                activity?.let { activity ->
                    ChecklistActivity.newIntent(activity, ChecklistType.DRONIE).also {
                        // Each checklist uses its own request code, 301 here and 300 for FollowMe,
                        // so their results can be told apart.
                        startActivityForResult(it, 301)
                    }
                }
                // The checklist opens right away, while this fullscreen action is only the
                // deferred completion step.
                onStartChecklistAction
            }
            PilotingMode.TOUCH_AND_FLY -> {
                pilotingMenuController.menuRightView.unlockCameraMode()
                targetTrackerController.disableTracking()
                // Guided and point-of-interest interfaces both serve this mode, so only other
                // interfaces are deactivated.
                if (activePilotingItf !is GuidedPilotingItf && activePilotingItf !is PointOfInterestPilotingItf) {
                    activePilotingItf?.deactivate()
                };
                { if (!hudMapUiController.isFullscreen()) mapToFullscreen(fromUser) {} }
            }
            PilotingMode.FOLLOW_ME -> {
                pilotingMenuController.menuRightView.lockCameraModeToRecording()
                targetTrackerController.disableTracking()
                // An already active FollowMe interface is kept so entering this mode does not
                // interrupt it.
                if (activePilotingItf !is FollowMePilotingItf)
                    activePilotingItf?.deactivate()
                val onStartChecklistAction: () -> Unit = {
                    if (hudMapUiController.isFullscreen()) {
                        videoToFullscreen(fromUser) {}
                    }
                }
                targetTrackerController.enableControllerTracking()
                activity?.let { activity ->
                    ChecklistActivity.newIntent(activity, ChecklistType.FOLLOW_ME).also {
                        startActivityForResult(it, 300)
                    }
                }
                onStartChecklistAction
            }
            PilotingMode.FLIGHT_PLAN -> {
                pilotingMenuController.menuRightView.unlockCameraMode()
                targetTrackerController.disableTracking()
                // An active flight plan interface is kept running across the switch.
                if (activePilotingItf !is FlightPlanPilotingItf)
                    activePilotingItf?.deactivate();
                { if (!hudMapUiController.isFullscreen()) mapToFullscreen(fromUser) {} }
            }
            PilotingMode.FPV -> {
                pilotingMenuController.menuRightView.unlockCameraMode()
                targetTrackerController.disableTracking()
                activePilotingItf?.deactivate();
                {
                    (activity as? PilotingActivity)?.goToFpv()
                    // FPV does not persist as the stored mode: once FPV is opened, the store is
                    // set back to FREE_FLIGHT.
                    pilotingModeStore.editor.setPilotingMode(PilotingMode.FREE_FLIGHT)
                }
            }
        }

        // Dynamic coordinates are cleared on every mode change, whatever the new mode is.
        pilotingCoordinatesController.clearDynamicCoordinates()
        // The joystick controller receives the mode, whether the user chose it, and the deferred
        // completion step.
        pilotingJoystickController.setCurrentPilotingMode(mode, fromUser, updatePilotingModeDone)
    }
}

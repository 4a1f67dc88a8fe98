package com.renrinix.freeflight.piloting

import android.view.ViewGroup
import android.widget.FrameLayout
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.controllers.PaletteController
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
import com.renrinix.freeflight.piloting.coordinates.PilotingCoordinatesController
import com.renrinix.freeflight.piloting.coordinates.edition.PilotingCoordinatesEditionFragment
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenController
import com.renrinix.freeflight.piloting.joysticks.PilotingJoysticksController
import com.renrinix.freeflight.piloting.lookat.LookAtMeViewController
import com.renrinix.freeflight.piloting.menu.PilotingMenuController
import com.renrinix.freeflight.piloting.reframing.ReframingListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerViewController
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarController
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * This fragment is the single receiver for the callbacks of every piloting controller it
 * implements, so each new controller callback interface is added to this list.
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

    /*
     * Members
     */

    @BindView(R.id.piloting_root)
    lateinit var rootView: ViewGroup

    // ButterKnife assigns these views only once the layout has been bound. Reading one of them
    // earlier throws UninitializedPropertyAccessException.
    @BindView(R.id.modal_screen_fragment_layout)
    lateinit var modalScreen: FrameLayout

    @BindView(R.id.hud_piloting_maplayout)
    lateinit var mGlMapLayout: GLMapLayout

    // The controllers declared lateinit must be assigned before any callback or lifecycle step
    // touches them, or the access throws UninitializedPropertyAccessException.
    private lateinit var pilotingZoomController: PilotingZoomController

    private lateinit var pilotingTopBarController: PilotingTopBarController

    private lateinit var pilotingJoystickController: PilotingJoysticksController

    private lateinit var pilotingVideoController: PilotingVideoController

    private lateinit var targetTrackerController: TargetTrackerController

    private lateinit var pilotingAlertController: PilotingAlertController

    private lateinit var pilotingCoordinatesController: PilotingCoordinatesController

    private lateinit var paletteViewController: PaletteController

    private lateinit var screenshotController: ScreenshotController

    // Declared nullable rather than lateinit, so every use must handle this controller not having
    // been created.
    private var lookAtMeViewController: LookAtMeViewController? = null

    private var temperaturePickerController: TemperaturePickerViewController? = null

    // Null whenever no thermal control is held, and currentSpectrum reads through this field each
    // time it is accessed.
    private var currentThermalControl: ThermalControl? = null

    // Recomputed on every read and never cached. The extension is called on a nullable receiver
    // and returns a non-null Spectrum, so a value comes back even when no thermal control is held.
    private val currentSpectrum: Spectrum
        get() = currentThermalControl.getCurrentSpectrum()

}

package com.renrinix.freeflight.piloting

import android.graphics.PointF
import android.view.View
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.BindViews
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.areThermalTemperaturesSupported
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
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
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * Piloting screen hub that receives callbacks from every piloting sub-controller and turns each
 * into interface-visibility states, bar collapses and menu changes.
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

    @BindView(R.id.modal_screen_fragment_layout)
    lateinit var modalScreen: FrameLayout

    /**
     * Overlay views drawn into a screenshot of the blended stream: the zoom value plus the thermal
     * palette.
     */
    @BindViews(R.id.piloting_zoom_value, R.id.piloting_thermal_palette_view)
    lateinit var viewsToDrawOnScreenshotBlended: List<View>

    /**
     * Overlay views drawn into a screenshot of the visible spectrum: only the zoom value, without
     * the palette.
     */
    @BindViews(R.id.piloting_zoom_value)
    lateinit var viewsToDrawOnScreenshotVisible: List<View>

    private lateinit var pilotingTopBarController: PilotingTopBarController
    private lateinit var pilotingVideoController: PilotingVideoController
    private lateinit var pilotingZoomController: PilotingZoomController
    private lateinit var targetTrackerController: TargetTrackerController
    private lateinit var pilotingMenuController: PilotingMenuController
    private lateinit var blendingViewController: BlendingController
    internal lateinit var temperaturePickerController: TemperaturePickerViewController
    internal lateinit var interfaceVisibilityController: PilotingInterfaceVisibilityController

    /**
     * Called when the lock view is hidden
     */
    override fun onUnlockView() {
        getViewsToHideOnLockVisibility().restoreViewsVisibility()
        pilotingTopBarController.mTopBarLeftView.enableBackButton(true)
        pilotingTopBarController.mTopBarRightView.enableSettingButton(true)
        modalScreen.visibility = View.GONE
        // Removes the lock-screen child fragment tagged "LS" if one is attached. When none is
        // found, only the views and buttons are restored.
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
        // Restores the interface before resetting visual tracking, so stopping follow me also
        // clears the lock screen.
        onUnlockView()
        targetTrackerController.resetVisualTracking()
    }

    override fun onReframingStart() {
        // The state is added before the grid is recomputed. In onReframingStop the grid is
        // recomputed while REFRAMING is still set, then the state is removed.
        interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.REFRAMING)
        updateGridVisibility()
    }

    override fun onReframingStop() {
        updateGridVisibility()
        interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.REFRAMING)
    }

    @OnClick(2131363632)
    fun onScreenshotClick() {
        pilotingZoomController.collapseBar(false)
        blendingViewController.collapseBar(false)
        // Disables the picker zone so no temperature pick can start while the capture is running.
        temperaturePickerController.pickerZoneView.isEnabled = false
        interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.SCREENSHOT)
        adjustRightButtonsPosition()

        // Exhaustive over Spectrum. Thermal with temperature support uses viewsToDrawOnScreenshot;
        // thermal without it falls back to the blended overlays.
        val viewsToCapture = when (getCurrentSpectrum()) {
            Spectrum.THERMAL -> if (getCurrentDrone().areThermalTemperaturesSupported()) {
                viewsToDrawOnScreenshot
            } else {
                viewsToDrawOnScreenshotBlended
            }
            Spectrum.VISIBLE -> viewsToDrawOnScreenshotVisible
        }
        // The callback gets this fragment and the overlay views to draw on top of the captured
        // frame.
        pilotingVideoController.video.capture(ScreenshotCaptureCallback(this, viewsToCapture))
    }

    /**
     * The screenshot-button path reuses the click handler, so both take identical steps.
     */
    override fun onScreenshotButtonPressed() {
        onScreenshotClick()
    }

    override fun needMediaAccess() {
        // Does nothing when the fragment has no context.
        context?.let { startActivity(StoragePermissionActivity.newIntent(it)) }
    }

    override fun onPickingStart() {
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
        if (isVisible) {
            pilotingZoomController.collapseBar()
            blendingViewController.collapseBar()
            interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.PALETTE_TEMPERATURE_ADJUSTEMENT)
        } else {
            interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.PALETTE_TEMPERATURE_ADJUSTEMENT)
        }
    }

    /**
     * While paused, auto-close is turned off so the thermal palette menu opened here stays open
     * until playback resumes or stops.
     */
    override fun onStreamPaused() {
        pilotingZoomController.collapseBar(false)
        blendingViewController.collapseBar(false)
        interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.PAUSE_STREAM)
        adjustRightButtonsPosition()
        pilotingMenuController.setAutoCloseEnabled(false)
        pilotingMenuController.openThermalPaletteMenu()
    }

    /**
     * Playing and stopped both undo everything set in onStreamPaused: the PAUSE_STREAM state, menu
     * auto-close and the palette menu.
     */
    override fun onStreamPlaying() {
        interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.PAUSE_STREAM)
        adjustRightButtonsPosition()
        pilotingMenuController.setAutoCloseEnabled(true)
        pilotingMenuController.closeThermalPaletteMenu()
        updateGridVisibility()
    }

    override fun onStreamStopped() {
        interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.PAUSE_STREAM)
        adjustRightButtonsPosition()
        pilotingMenuController.setAutoCloseEnabled(true)
        pilotingMenuController.closeThermalPaletteMenu()

        updateGridVisibility()
    }

    override fun onBlendingExpand() {
        // On tablets, expanding the blending bar collapses the zoom bar instead of changing
        // visibility state. On other devices it adds THERMAL_BLENDING_BAR.
        if (UIUtils.isTablet(appContext)) {
            pilotingZoomController.collapseBar(true)
        } else {
            interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.THERMAL_BLENDING_BAR)
        }
    }

    override fun onBlendingCollapse() {
        // Only non-tablets added THERMAL_BLENDING_BAR in onBlendingExpand, so only they remove it.
        if (UIUtils.isNotTablet(appContext)) {
            interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.THERMAL_BLENDING_BAR)
        }
    }

    override fun onZoomExpand() {
        // On tablets the blending bar is hidden while zoom is expanded. Elsewhere the ZOOM_BAR
        // state is added instead.
        if (UIUtils.isTablet(appContext)) {
            blendingViewController.hide()
        } else {
            interfaceVisibilityController.addState(PilotingInterfaceVisibilityController.State.ZOOM_BAR)
        }
    }
}

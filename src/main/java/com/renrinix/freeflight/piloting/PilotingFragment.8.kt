package com.renrinix.freeflight.piloting

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.flightplan.mavlink.MavlinkFileListActivity
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.flightplan.ui.FlightPlanTimelineActivity
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.controllers.IndicatorsController
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
import com.renrinix.freeflight.piloting.controllers.ReturnHomeButtonController
import com.renrinix.freeflight.piloting.coordinates.PilotingCoordinatesController
import com.renrinix.freeflight.piloting.coordinates.edition.PilotingCoordinatesEditionFragment
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenController
import com.renrinix.freeflight.piloting.joysticks.PilotingJoysticksController
import com.renrinix.freeflight.piloting.menu.PilotingMenuController
import com.renrinix.freeflight.piloting.reframing.ReframingListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerListener
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarController
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.util.GenericCoordinatesSource
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager.PilotingStyle

/**
 * Piloting screen. Handles piloting style changes, switching the map and the video between
 * small and fullscreen, and the coordinate and flight plan callbacks.
 */
class PilotingFragment : AbsAutoConnectionFragment(),
        FollowMeLockScreenController.LockScreenListener, HudMapUiController.MapUiControllerListener,
        BlendingController.ExpandCollapseListener, PilotingAlertController.PilotingAlertActionListener,
        PilotingJoysticksController.PilotingJoysticksControllerListener,
        PilotingMenuController.PilotingMenuControllerListener, PilotingMenuController.PilotingMenuImageSettingListener,
        PilotingModeStore.Observer,
        PilotingTopBarController.PilotingTopBarControllerListener, PilotingVideoController.PilotingVideoControllerListener,
        PilotingVideoController.StreamStateListener,
        PilotingVideoController.FullscreenStateListener, GridController.GridStateListener,
        PilotingZoomController.ExpandCollapseListener,
        ReframingListener, RequestPermissionListener, ScreenshotController.ScreenshotListener,
        TemperaturePickerListener, PaletteViewController.PaletteViewControllerListener,
        WPConfirmationScreenController.WpConfirmationListener,
        ThermalController.SpectrumListener, PilotingControlsManager.OnPilotingStyleChangeListener,
        PilotingCalibrationController.PilotingCalibrationListener,
        PilotingCoordinatesController.PilotingCoordinatesEditionListener,
        PilotingCoordinatesEditionFragment.PilotingCoordinatesFragmentListener,
        EncryptUnlockController.EncryptUnlockControllerListener, SeActivationListener {

    @BindView(com.renrinix.freeflight.R.id.piloting_root)
    lateinit var rootView: ViewGroup

    private lateinit var pilotingVideoController: PilotingVideoController

    private lateinit var pilotingJoystickController: PilotingJoysticksController

    private lateinit var indicatorsController: IndicatorsController

    private lateinit var hudMapUiController: HudMapUiController

    private lateinit var pilotingTransitionController: PilotingTransitionController

    private lateinit var pilotingCoordinatesController: PilotingCoordinatesController

    private lateinit var returnHomeButtonController: ReturnHomeButtonController

    private var canShowArcadeTutorial: Boolean = false

    /**
     * Starts false, so taps on the small map or small video are ignored until it is set true. It
     * stays false for the whole run of a switch, so a second tap cannot start a transition that
     * overlaps the first.
     */
    internal var canSwitchFullscreen: Boolean = false

    /**
     * The first ARCADE notification, or any that does not come from the user, only sets
     * canShowArcadeTutorial; the tutorial can show only on a later user-made switch to ARCADE, and
     * only while prefs.isArcadeTutorialGotten is false.
     */
    override fun onPilotingStyleChanged(style: PilotingStyle, fromUser: Boolean) {
        indicatorsController.switchPilotingStyle(style, fromUser)
        when (style) {
            PilotingStyle.ARCADE -> {
                if (!prefs.isArcadeTutorialGotten && canShowArcadeTutorial && fromUser) {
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
        when (style) {
            PilotingStyle.ARCADE -> {
                // While the tutorial has not been gotten, asking for ARCADE shows the tutorial and
                // the style is not requested here.
                if (!prefs.isArcadeTutorialGotten) {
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

    /**
     * A set is used so that a view present in more than one toggable list is added only once.
     */
    override fun getViewsToHideWithAlphaWhenVideoSettingModeIsOpen(): Set<View> {
        val viewsToHide = mutableSetOf<View>()

        // only hide the return home button when the remote control is not connected
        if (currentRemoteControl.isNotConnected()) {
            viewsToHide.add(returnHomeButtonController.view)
        }

        viewsToHide.addAll(pilotingJoystickController.toggableViews)
        viewsToHide.addAll(hudMapUiController.toggableViews)

        return viewsToHide
    }

    /**
     * doWhenDone runs right away when the map is not fullscreen; otherwise it runs only after the
     * video has become fullscreen.
     */
    override fun ensureVideoIsInFullscreen(doWhenDone: () -> Unit) {
        if (hudMapUiController.isFullscreen) {
            videoToFullscreen(true, doWhenDone)
        } else {
            doWhenDone()
        }
    }

    override fun onVideoSwitchRequested(doWhenDone: () -> Unit) {
        pilotingVideoController.startSpectrumTransition(doWhenDone)
    }

    override fun onSmallMapClicked() {
        if (canSwitchFullscreen) {
            // The joysticks switch to non-fullscreen video mode first, and the map transition
            // starts only once that is done.
            pilotingJoystickController.setIsVideoFullScreen(false, true) {
                mapToFullscreen(true, {})
            }
        }
    }

    override fun onMinimapAppearOrDisappear() {
        adjustRightButtonsPosition()
    }

    /**
     * The six steps run strictly one after another, each starting from the previous step's
     * doWhenDone. If any step's callback never fires, canSwitchFullscreen stays false and both
     * small-view taps are ignored from then on.
     */
    private fun mapToFullscreen(animate: Boolean, doWhenDone: () -> Unit) {
        canSwitchFullscreen = false

        // run the remaining transition steps one after the other
        mapToFullScreenStep0(animate) {
            mapToFullScreenStep1(animate) {
                mapToFullScreenStep2(animate) {
                    mapToFullScreenStep3(animate) {
                        mapToFullScreenStep4(animate) {
                            mapToFullScreenStep5(animate) {
                                canSwitchFullscreen = true
                                doWhenDone()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Open adjustment widgets and expanded bars are closed before the map starts to grow.
     */
    private fun mapToFullScreenStep0(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                changes = {

                    paletteViewController.closeAdjustmentWidget()
                    pilotingZoomController.collapseBar(animate)
                    blendingViewController.collapseBar(animate)
                },
                doWhenDone = doWhenDone)
    }

    internal fun mapToFullScreenStep1(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                changes = {
                    hudMapUiController.toFullscreenStep0()
                },
                doWhenDone = doWhenDone)
    }

    internal fun mapToFullScreenStep2(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                changes = {
                    val rootView = rootView
                    rootView.removeView(pilotingJoystickController.joysticksView)

                    val indexOfRadarView = hudMapUiController.indexOfRadarView
                    rootView.addView(
                            pilotingJoystickController.joysticksView,
                            indexOfRadarView + 1)

                    // disable camera tilt
                    cameraTiltController.isEnabled = false

                    adjustRightButtonsPosition()
                    hudMapUiController.toFullscreen()
                },
                doWhenDone = doWhenDone)
    }

    /**
     * With the joysticks shown, the mini video is centered; otherwise it goes to the right.
     */
    internal fun mapToFullScreenStep3(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                changes = {
                    if (pilotingJoystickController.areJoysticksShown()) {
                        pilotingVideoController.toMiniCentered()
                    } else {
                        pilotingVideoController.toMiniRight()
                    }
                },
                doWhenDone = doWhenDone)
    }

    /**
     * Hiding the video here means step 5 moves it in the hierarchy while it is not visible, then
     * shows it again.
     */
    internal fun mapToFullScreenStep4(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                changes = {
                    pilotingVideoController.hide()
                },
                doWhenDone = doWhenDone)
    }

    internal fun mapToFullScreenStep5(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_DURATION,
                changes = {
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
            startActivity(FlightPlanTimelineActivity.newIntent(this, selectedWayPointIndex))
        }
    }

    override fun openFlightPlanList(savedPlanMapInfo: SavedPlanMapInfo) {
        context?.apply {
            // The result comes back to this fragment with request code 200. Nothing starts while
            // the fragment has no context.
            startActivityForResult(MavlinkFileListActivity.newIntent(this, savedPlanMapInfo), 200)
        }
    }

    override fun showWpConfirmationScreen() {
        showWpConfirmation()
    }

    override fun onSelectedPointChanged(latLng: LatLng?) {
        pilotingCoordinatesController.setCoordinates(latLng, GenericCoordinatesSource.POINT)
    }

    override fun updateReticleCoordinates(latLng: LatLng) {
        pilotingCoordinatesController.setCoordinates(latLng, GenericCoordinatesSource.RETICLE)
    }

    override fun onSelectedHomeChanged(latLng: LatLng?) {
        pilotingCoordinatesController.setCoordinates(latLng, GenericCoordinatesSource.HOME)
    }

    override fun onSmallVideoClick() {
        if (canSwitchFullscreen) {
            pilotingJoystickController.setIsVideoFullScreen(true, true) {
                videoToFullscreen(true, {})
            }
        }
    }

    /**
     * Blocks further fullscreen switches until the joysticks controller reports the change as
     * done.
     */
    internal fun videoToFullscreen(animate: Boolean, doWhenDone: () -> Unit) {
        canSwitchFullscreen = false
        pilotingJoystickController.setIsVideoFullScreen(true, animate) {
            canSwitchFullscreen = true
            doWhenDone()
        }
    }

    companion object {
        /**
         * Every transition step uses this duration, so an animated map switch takes six times this
         * value in all.
         */
        private val TRANSITION_DURATION = 300L
    }
}

package com.renrinix.freeflight.piloting

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.Fade
import butterknife.BindDimen
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.controllers.PaletteController
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
import com.renrinix.freeflight.piloting.coordinates.PilotingCoordinatesController
import com.renrinix.freeflight.piloting.coordinates.edition.PilotingCoordinatesEditionFragment
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenController
import com.renrinix.freeflight.piloting.followme.FollowMeLockScreenFragment
import com.renrinix.freeflight.piloting.joysticks.PilotingJoysticksController
import com.renrinix.freeflight.piloting.menu.PilotingMenuController
import com.renrinix.freeflight.piloting.reframing.ReframingListener
import com.renrinix.freeflight.piloting.reframing.ReframingViewController
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerListener
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarController
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.video.PilotingVideoController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.tapmode.WPConfirmationScreenController
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * Piloting screen that owns the HUD controllers and receives their callbacks through the listener
 * interfaces it implements.
 */
class PilotingFragment :
    AbsAutoConnectionFragment(),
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

    private lateinit var pilotingJoystickController: PilotingJoysticksController
    private lateinit var pilotingZoomController: PilotingZoomController
    private lateinit var blendingViewController: BlendingController
    private lateinit var paletteViewController: PaletteController
    internal lateinit var hudMapUiController: HudMapUiController
    private lateinit var pilotingTransitionController: PilotingTransitionController
    private lateinit var pilotingVideoController: PilotingVideoController
    private lateinit var reframingViewController: ReframingViewController
    private lateinit var pilotingTopBarController: PilotingTopBarController

    @BindView(R.id.modal_screen_fragment_layout)
    lateinit var modalScreen: FrameLayout

    @BindView(R.id.piloting_root)
    lateinit var rootView: ViewGroup

    lateinit var viewsToHideOnLock: List<View>

    /**
     * Dimensions stay 0 until view binding fills them, so margins applied before binding are zero.
     */
    @BindDimen(R.dimen.piloting_border_margin)
    @JvmField
    var pilotingBorderMargin: Int = 0

    @BindDimen(R.dimen.piloting_right_buttons_margin_for_map)
    @JvmField
    var pilotingRthMarginForMap: Int = 0

    @BindDimen(R.dimen.piloting_right_buttons_margin_for_video)
    @JvmField
    var pilotingRthMarginForVideo: Int = 0

    private lateinit var pilotingTopButtonController: PilotingTopButtonController
    private lateinit var gridController: GridController

    private val pilotingModeStore = PilotingModeStore()

    /**
     * First fullscreen step: 300 ms delay, then the joysticks are restacked, the map shrinks and
     * the video goes fullscreen.
     */
    internal fun videoToFullScreenStep1(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_INITIAL_DELAY,
                transitionAction = {

                    //remove the joystick from view
                    val rootLayout = rootView!!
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

    /**
     * Joysticks shown put the mini map in the centre; otherwise it moves to the right.
     */
    internal fun videoToFullScreenStep2(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_LAYOUT_DELAY,
                transitionAction = {
                    if (pilotingJoystickController.areJoysticksShown()) {
                        hudMapUiController.toMiniCentered()

                    } else {
                        hudMapUiController.toMiniRight()
                    }
                },
                doWhenDone = doWhenDone)
    }

    internal fun videoToFullScreenStep3(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_LAYOUT_DELAY,
                transitionAction = {
                    hudMapUiController.hideRadarMapAndSaintMaloButton()
                },
                doWhenDone = doWhenDone)
    }

    /**
     * Last step: each view re-added at index 0 pushes the earlier ones up, so the final order is
     * video, target selector, joysticks.
     */
    internal fun videoToFullScreenStep4(animate: Boolean, doWhenDone: () -> Unit) {
        pilotingTransitionController.beginTransition(animate,
                TRANSITION_EXPAND_DELAY, Fade(),
                {
                    //remove the views to reorder
                    val rootLayout = rootView as ViewGroup
                    rootLayout.removeView(targetTrackerController.getTargetSelectorView() as View)
                    rootLayout.removeView(pilotingJoystickController.joysticksView)
                    // All three are detached before any is re-added, so no addView meets a view
                    // that still has a parent.
                    rootLayout.removeView(pilotingVideoController.containerView)
                    //add back :
                    rootLayout.addView(pilotingJoystickController.joysticksView, 0) //controllers
                    rootLayout.addView(targetTrackerController.getTargetSelectorView() as View, 0) //controllers
                    // Added last at index 0, the video is the first child and is drawn beneath
                    // everything.
                    rootLayout.addView(pilotingVideoController.containerView, 0) // background

                    //restore map visibility to current mode
                    if (pilotingModeStore.getPilotingMode().isMapAvailable()) {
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
        // Order matters: shown joysticks take the border margin even when the map is fullscreen.
        val rightMargin: Int = when {
            pilotingJoystickController.areJoysticksShown() -> pilotingBorderMargin
            hudMapUiController.isFullscreen() -> pilotingRthMarginForVideo
            // The map margin needs both a possible minimap and a visible radar map layout.
            hudMapUiController.canShowMinimap()
                    && hudMapUiController.getRadarMapLayout().visibility == View.VISIBLE -> pilotingRthMarginForMap
            else -> pilotingBorderMargin
        }
        // Cloning the current constraints and changing only the guideline's end margin leaves the
        // other constraints as they are. rootView must be a ConstraintLayout or the casts throw.
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootView as ConstraintLayout)
        constraintSet.setMargin(R.id.piloting_menu_right_buttons_guideline, ConstraintSet.END, rightMargin)
        constraintSet.applyTo(rootView as ConstraintLayout)
    }

    override fun updateDroneState(deviceState: DeviceState?) {
        pilotingTopButtonController.setDroneState(deviceState)
    }

    // close the palette adjustment widget and collapse the bars when the user changes the spectrum
    override fun onSpectrumChanged(fromUser: Boolean) {
        // Spectrum changes made by the code, not the user, leave the widgets open.
        if (fromUser) {
            paletteViewController.closeAdjustmentWidget()
            pilotingZoomController.collapseBar()
            blendingViewController.collapseBar()
        }
    }

    override fun onFullscreenStateChanged(isInFullscreen: Boolean) {
        updateGridVisibility()
    }

    override fun onGridStateChanged(enabled: Boolean, gridSize: Int) {
        updateGridVisibility()
    }

    private fun updateGridVisibility() {
        // && binds tighter than ||: with a signal, reframing always shows the grid, while
        // fullscreen shows it only when the grid is enabled. Without a signal it is always hidden.
        val visible: Boolean = pilotingVideoController.hasSignal
                && ((reframingViewController.isReframing
                || pilotingVideoController.isFullscreen
                && gridController.isGridEnabled))
        gridController.setGridVisible(visible)
    }

    @OnClick(R.id.lockscreen_button)
    fun onLockScreenClick() {
        // Replacing in the modal container keeps at most one lock screen under the tag.
        childFragmentManager.beginTransaction()
                .replace(R.id.modal_screen_fragment_layout, FollowMeLockScreenFragment.newInstance(), LOCK_SCREEN_FRAGMENT_TAG)
                .runOnCommit {
                    // The listener is set in runOnCommit, once the fragment is in the manager. If
                    // the tag lookup fails, the views are not locked.
                    if (childFragmentManager.findFragmentByTag(LOCK_SCREEN_FRAGMENT_TAG) != null) {
                        (childFragmentManager.findFragmentByTag(LOCK_SCREEN_FRAGMENT_TAG) as FollowMeLockScreenFragment).setListener(this@PilotingFragment)
                        onLockView()
                    }
                }
                .commit()
    }

    override fun onLockView() {
        // Visibilities are saved before they change so unlocking can restore them.
        getViewsToHideOnLockVisibility().saveViewsVisibilityAndApplyNewVisibility()
        // Back and settings stay disabled while the lock screen covers the HUD.
        pilotingTopBarController.mTopBarLeftView.enableBackButton(false);
        pilotingTopBarController.mTopBarRightView.enableSettingButton(false);
        modalScreen.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Tag used to find the lock screen fragment again after the commit.
         */
        private const val LOCK_SCREEN_FRAGMENT_TAG = "LS"
        private const val EXTRA_OPEN_FPV = "extra_open_fpv"

        /**
         * Initial and expand steps wait 300 ms; the map layout steps wait only 10 ms.
         */
        private const val TRANSITION_INITIAL_DELAY = 300L
        private const val TRANSITION_LAYOUT_DELAY = 10L
        private const val TRANSITION_EXPAND_DELAY = 300L

        fun newInstance(openFpv: Boolean): PilotingFragment {
            val fragment = PilotingFragment()
            // The flag goes in the arguments Bundle, which the framework keeps when it recreates
            // the fragment.
            val args = Bundle()
            args.putBoolean(EXTRA_OPEN_FPV, openFpv)
            fragment.arguments = args
            return fragment
        }

    }
}

package com.renrinix.freeflight.piloting

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import butterknife.BindView

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.gallery.encrypt.decypher.EncryptProfileUnlockActivity
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.seactivation.SeRequestSuccessActivity
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.controllers.HistogramViewController
import com.renrinix.freeflight.piloting.controllers.PilotingCalibrationController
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
import com.renrinix.freeflight.tapmode.WPConfirmationScreenFragment
import com.renrinix.freeflight.util.GenericCoordinatesSource
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.UnlockPopUpState
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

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


    companion object {

        /**
         * The "extra_open_fpv" key must match the one used to read the argument back.
         */
        fun newInstance(openFpv: Boolean): PilotingFragment = PilotingFragment().apply {
            arguments = Bundle().apply { putBoolean("extra_open_fpv", openFpv) }
        }

    }

    lateinit var hudMapUiController: HudMapUiController
    private lateinit var blendingViewController: BlendingController
    private lateinit var histogramViewController: HistogramViewController
    lateinit var interfaceVisibilityController: PilotingInterfaceVisibilityController
    private lateinit var pilotingCoordinatesController: PilotingCoordinatesController
    private lateinit var pilotingAlertController: PilotingAlertController
    private lateinit var pilotingMenuController: PilotingMenuController

    private lateinit var pilotingMode: PilotingMode

    @BindView(R.id.hud_piloting_maplayout)
    lateinit var mGlMapLayout: GLMapLayout

    @BindView(R.id.modal_screen_fragment_layout)
    lateinit var modalScreen: FrameLayout

    lateinit var viewsToHideOnCoordinatesEdition: List<View>

    private val viewsToHideOnLockVisibility: ViewVisibilitySaver by lazy { ViewVisibilitySaver(viewsToHideOnLock) }
    // Lazy, so viewsToHideOnCoordinatesEdition is read on first use. It must be assigned before
    // coordinates edition first opens or closes.
    private val viewsToHideOnCoordinatesEditionVisibility: ViewVisibilitySaver by lazy {
        ViewVisibilitySaver(viewsToHideOnCoordinatesEdition)
    }

    private val pendingPermissionRequestMap = mutableMapOf<Int, () -> Unit>()

    // On tablets collapsing the zoom shows the blending view again. On phones it clears the
    // ZOOM_BAR visibility state instead.
    override fun onZoomCollapse() {
        if (UIUtils.isTablet(appContext)) {
            blendingViewController.show()
        } else {
            interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.ZOOM_BAR)
        }
    }

    override fun onImageSettingMenuOpen() {
        histogramViewController.show()
    }

    override fun onImageSettingMenuClose() {
        histogramViewController.hide()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_piloting

    override fun onAlertClicked() {

    }

    override fun onAlertActionClicked() {

    }

    override fun onScreenshotSavingFinished() {

    }

    override fun onViewsShown() {

    }

    override fun openPilotingCoordinatesEdition() {
        pilotingMenuController.closeAllSubMenus()
        // Visibility is saved before the views are hidden so that closePilotingCoordinatesEdition
        // can restore the exact earlier state.
        viewsToHideOnCoordinatesEditionVisibility.saveViewsVisibilityAndApplyNewVisibility()
        pilotingCoordinatesController.hide()
        pilotingAlertController.hideAlert()

        // The "EDITING_COORDINATES" tag must match the lookup in closePilotingCoordinatesEdition,
        // or the fragment is never removed.
        childFragmentManager.beginTransaction()
                .add(R.id.view_piloting_coordinates_edition,
                        PilotingCoordinatesEditionFragment.newInstance(pilotingCoordinatesController.pointCoordinates,
                                pilotingCoordinatesController.homeCoordinates,
                                pilotingCoordinatesController.droneCoordinates,
                                pilotingCoordinatesController.reticleCoordinates),
                        "EDITING_COORDINATES")
                .commit()
    }

    override fun closePilotingCoordinatesEdition() {
        viewsToHideOnCoordinatesEditionVisibility.restoreViewsVisibility()
        pilotingCoordinatesController.show()
        pilotingAlertController.showAlert()
        // If no edition fragment is found, only the view, coordinates and alert state is restored.
        childFragmentManager.findFragmentByTag("EDITING_COORDINATES")?.let {
            childFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
        }
    }

    override fun updateSelectedItemPosition(newLatLng: LatLng, source: GenericCoordinatesSource) {
        // Only POINT and RETICLE are handled; every other source is ignored.
        when (source) {
            GenericCoordinatesSource.POINT -> {
                // pilotingMode is lateinit and must be set before a point update arrives. A flight
                // plan point also recentres the camera, but a tap mode point does not.
                if (pilotingMode == PilotingMode.FLIGHT_PLAN) {
                    hudMapUiController.moveFlightPlanPoint(newLatLng)
                    mGlMapLayout.animateCamera(newLatLng, 16f, 0f)
                } else {
                    hudMapUiController.moveTapModePoint(newLatLng)
                }
            }
            GenericCoordinatesSource.RETICLE -> mGlMapLayout.animateCamera(newLatLng, 16f, 0f)
            else -> Unit
        }
    }

    // If the fragment has no activity, the unlock screen is not opened.
    override fun displayUnlockView(state: UnlockPopUpState) {
        activity?.let {
            startActivity(EncryptProfileUnlockActivity.newIntent(it, state))
        }
    }

    override fun onSeCertificateDetected() {
        activity?.let {
            startActivity(SeRequestSuccessActivity.newIntent(it))
        }
    }

    // The action runs at once if any one of the listed permissions is held, not all of them.
    // Otherwise it waits in the map under its request code, and a later request with the same code
    // replaces it. With no context attached, nothing runs and nothing is stored.
    override fun onPermissionRequested(codeRequest: Int, permission: Array<out String>, doAction: () -> Unit) {
        context?.let {
            val granted = permission.any { permissionName ->
                it.hasPermission(permissionName)
            }

            if (granted) {
                doAction()
            } else {
                pendingPermissionRequestMap[codeRequest] = doAction
                requestPermissions(permission, codeRequest)
            }
        }
    }

    private fun showWpConfirmation() {
        modalScreen.visibility = View.VISIBLE

        // The listener is attached in runOnCommit because the "WP" tag only resolves once the
        // transaction has run. replace() also drops any confirmation fragment already in the modal
        // container, so repeated calls leave one screen.
        childFragmentManager.beginTransaction()
                .replace(R.id.modal_screen_fragment_layout,
                        WPConfirmationScreenFragment.newInstance(),
                        "WP")
                .runOnCommit {
                    (childFragmentManager.findFragmentByTag("WP") as? WPConfirmationScreenFragment)?.setListener(this)
                }
                .commit()
    }

    // The modal container is hidden even when no "WP" fragment exists.
    private fun hideWpConfirmation() {
        childFragmentManager.findFragmentByTag("WP")?.let {
            childFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
        }
        modalScreen.visibility = View.GONE
    }

    // The map acts on the waypoint before the confirmation screen is removed.
    override fun onConfirmWp() {
        hudMapUiController.confirmCurrentWayPoint()
        hideWpConfirmation()
    }

    override fun onCancelWp() {
        hudMapUiController.cancelCurrentWayPoint()
        hideWpConfirmation()
    }
}

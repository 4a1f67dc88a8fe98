/*
 * Shows a drone's live camera stream in a goggles view with a piloting overlay, and switches to
 * the phone camera (see-through) when no drone is connected or on request. Data runs from the
 * drone's StreamServer to a CameraLive stream that feeds the goggles view. While the fragment is
 * resumed, the stream overlayer sends content-zone and histogram updates back to drive the grid
 * and any histogram listener. The overlay controllers are built once in initData and bound to a
 * drone or remote control only when it is new. A settings child fragment, stored preference
 * changes and calibration checks on flying-state changes can hide views, reapply goggles settings
 * or finish the activity.
 */
package com.renrinix.freeflight.feature.fpv.piloting

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.drone.groundsdk.hmd.GsdkHmdView
import com.renrinix.drone.groundsdk.stream.Overlayer
import com.renrinix.drone.groundsdk.stream.Stream
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.updateManualPreset
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isNotCalibrated
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.fpv.goggles.GogglesRepository
import com.renrinix.freeflight.feature.fpv.piloting.controller.ActionController
import com.renrinix.freeflight.feature.fpv.piloting.controller.FpvCameraTiltController
import com.renrinix.freeflight.feature.fpv.piloting.controller.HandLaunchIndicatorController
import com.renrinix.freeflight.feature.fpv.piloting.dronefinder.DroneFinderController
import com.renrinix.freeflight.feature.fpv.piloting.radar.CompassWheelController
import com.renrinix.freeflight.feature.fpv.piloting.telemetry.TelemetryBarController
import com.renrinix.freeflight.feature.fpv.settings.FpvSettingsFragment
import com.renrinix.freeflight.feature.fpv.settings.listener.HistogramListener
import com.renrinix.freeflight.piloting.ExposureIndicatorController
import com.renrinix.freeflight.piloting.alert.PilotingAlertController
import com.renrinix.freeflight.piloting.controllers.IndicatorsController
import com.renrinix.freeflight.piloting.controllers.RecordingModeBarController
import com.renrinix.freeflight.piloting.controllers.TutorialController
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuProgress
import com.renrinix.freeflight.piloting.target.PilotingTargetController
import com.renrinix.freeflight.piloting.video.GridController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import com.renrinix.freeflight.util.InterfaceMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * Also acts as the grid controller's state listener and the settings fragment's listener, so grid
 * toggles and settings requests come back into updateGridVisibility and enableSeeThrough.
 */
class FpvHmdFragment : AbsAutoConnectionFragment(), GridController.GridStateListener,
    FpvSettingsFragment.FpvSettingsListener {

    companion object {

        /**
         * Passed to hmdView.setStreamZebraThreshold once in initViews; zebras are then switched on
         * or off from camera prefs by updateOverexposure.
         */
        private const val DEFAULT_ZEBRAS_THRESHOLD = 0.94
        /**
         * Tag used both to add the settings child fragment and to look it up, so
         * areSettingsVisible and toggleSettings depend on it staying the same.
         */
        private const val SETTINGS_FRAGMENT_TAG = "fpv_settings_fragment_tag"
        /**
         * Matched in onRequestPermissionsResult for the request sent by requestCameraPermission.
         */
        private const val CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE = 100
        /**
         * Only these two codes are handled in onActivityResult; other results are ignored.
         */
        private const val REQUEST_CODE_DRONE_CALIBRATION = 401
        private const val REQUEST_CODE_CONTROLLER_CALIBRATION = 402
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fpv_hmd
    }

    @BindView(R.id.fpv_hmd_view)
    lateinit var hmdView: GsdkHmdView

    @BindView(R.id.fpv_hmd_root)
    lateinit var rootView: ViewGroup
    /**
     * Each controller below is created once in initControllers and must exist before setDrone,
     * setRemoteControl or updateMinimalMode run.
     */
    private lateinit var compassWheelController: CompassWheelController
    private lateinit var telemetryBarController: TelemetryBarController
    private lateinit var recordingModeBarController: RecordingModeBarController
    private lateinit var pilotingZoomController: PilotingZoomController
    private lateinit var pilotingTiltController: FpvCameraTiltController
    private lateinit var pilotingTargetController: PilotingTargetController
    private lateinit var droneFinderController: DroneFinderController
    private lateinit var actionController: ActionController
    private lateinit var tutorialController: TutorialController
    private lateinit var alertController: PilotingAlertController
    private lateinit var animationController: AnimationProgressBarController
    private lateinit var indicatorsController: IndicatorsController
    private lateinit var gridController: GridController
    private lateinit var exposureIndicatorController: ExposureIndicatorController
    private lateinit var handLaunchIndicatorController: HandLaunchIndicatorController
    /**
     * Found inside the goggles overlay in initViews; its visibility is what
     * isSeeThroughTutorialVisible reports.
     */
    lateinit var seeThroughTutorialView: TextView
    /**
     * Latest live stream taken from cameraLiveRef; null when there is no stream server, which
     * keeps the grid hidden and the histogram off.
     */
    private var currentCameraLive: CameraLive? = null
    /**
     * Closed before it is replaced in updateStreamServer and again in onDestroy, so only one
     * live-stream subscription is held at a time.
     */
    private var cameraLiveRef: Ref<CameraLive>? = null
    private lateinit var behaviourPrefs: BehaviourPrefs
    private lateinit var cameraPrefs: CameraSettingsPrefs
    private lateinit var fpvPrefs: FPVPrefs
    private val ff6Prefs by lazy(LazyThreadSafetyMode.NONE) { FF6Prefs(appContext) }

    /**
     * Last content zone reported by the overlayer, starting empty; the grid is laid out against it
     * when shown.
     */
    private var currentContentZone = Rect()

    /**
     * Connection state seen by the previous autoActivateSeeThrough call, used to spot the moment a
     * drone connects.
     */
    private var wasPreviouslyConnected = false
    var isSeeThroughEnabled = false

    /**
     * Remembered across settings open and close, so reopening settings returns to the tab that was
     * last shown.
     */
    private var currentSettingsTab = FpvSettingsFragment.DEFAULT_SETTINGS_TAB
    /**
     * Starts null, so the first flying state that arrives counts as a change and triggers a
     * calibration check.
     */
    private var flyingState: FlyingIndicators.State? = null

    /**
     * Built lazily on first open, after the overlay layout exists, from the views that are hidden
     * while settings are shown.
     */
    private val settingsOpenedViewVisibility by lazy(LazyThreadSafetyMode.NONE) {
        ViewVisibilitySaver(viewsToMakeInvisible = viewsToHideWithSettingOpened.toMutableList())
    }

    /**
     * True only once the settings fragment can be found by its tag in the child fragment manager.
     */
    private val areSettingsVisible get() = childFragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG) != null

    /**
     * Set by the settings fragment through requestShowGrid; lets the grid show while settings are
     * open.
     */
    private var showGridForSettings = false

    /**
     * Attached in onResume and detached in onPause, so content-zone and histogram updates only
     * arrive while the fragment is resumed.
     */
    private val streamOverlayer = object : Overlayer {

        override fun overlay(streamZone: Rect, contentZone: Rect, histogram: Overlayer.Histogram) {
            onContentZoneChanged(contentZone)
            onHistogramChanged(histogram)
        }
    }

    /**
     * Order matters: the prefs objects must exist before initViews reads goggles settings, and the
     * views must exist before initControllers looks up the overlay inside hmdView.
     */
    override fun initData() {
        super.initData()
        // All three prefs objects share one change listener, which onDestroy unregisters from each
        // of them.
        behaviourPrefs = BehaviourPrefs(appContext).apply {
            registerListener(strongReferenceSharePrefListener)
        }
        cameraPrefs = CameraSettingsPrefs(appContext).apply {
            registerListener(strongReferenceSharePrefListener)
        }
        fpvPrefs = FPVPrefs(appContext).apply {
            registerListener(strongReferenceSharePrefListener)
        }
        initViews()
        initControllers()
        updateOverexposure()
        // The user location facility is given to the three controllers that relate the drone's
        // position to the user's.
        groundSdk.getFacility(UserLocation::class.java) { userLocation ->
            droneFinderController.setUserLocation(userLocation)
            telemetryBarController.setUserLocation(userLocation)
            compassWheelController.setUserLocation(userLocation)
        }
        // Asked for at every initData; if granted, see-through turns on only while no drone is
        // connected.
        requestCameraPermission()
        updateMinimalMode()
    }

    private fun initViews() {
        // Loads the piloting overlay inside the goggles view; every later overlay findViewById,
        // including the tutorial view below, needs this call first.
        hmdView.setOverlay(R.layout.fragment_fpv_piloting)
        hmdView.setStreamZebraThreshold(DEFAULT_ZEBRAS_THRESHOLD)
        // The goggles model is chosen by the preferred goggles id and is set again when the
        // "fpv_goggles_id" key changes.
        hmdView.setHmdModel(R.raw.hmd_goggles_models, fpvPrefs.preferredFpvGoggles.id)
        hmdView.setLensesVerticalOffset(fpvPrefs.gogglesVerticalCorrection)
        seeThroughTutorialView = hmdView.findViewById(R.id.fpv_seethrough_tutorial)
    }

    private fun initControllers() {
        // Controllers bind either to this overlay inside the goggles view or to the fragment's
        // root view. Some are registered as lifecycle observers and others as control listeners.
        val pilotingOverlay = hmdView.findViewById<ViewGroup>(R.id.fpv_piloting_root)
        droneFinderController = DroneFinderController(rootView, fpvPrefs).also {
            addToLifeCycleObservers(it)
        }
        actionController =
            ActionController(pilotingOverlay.findViewById(R.id.fpv_action_container)).also {
                addToLifeCycleObservers(it)
            }
        alertController = PilotingAlertController(pilotingOverlay, null).also {
            it.isFpvModeEnabled = true
            addToLifeCycleObservers(it)
        }
        val animationBar =
            pilotingOverlay.findViewById<PilotingMenuSubmenuProgress>(R.id.fpv_animation_progress_bar)
        animationController = AnimationProgressBarController(animationBar)
        compassWheelController = CompassWheelController(pilotingOverlay)
        telemetryBarController = TelemetryBarController(pilotingOverlay).also {
            addToLifeCycleObservers(it)
        }
        pilotingZoomController = PilotingZoomController(
            hmdView.findViewById(R.id.piloting_zoom_bar)
        ).also {
            addToLifeCycleObservers(it)
            it.enableFpvMode(true)
        }
        // The tilt and target controllers listen to controlsManager and are not passed to
        // addToLifeCycleObservers.
        pilotingTiltController = FpvCameraTiltController(rootView).also {
            controlsManager.addListener(it)
        }
        recordingModeBarController = RecordingModeBarController(pilotingOverlay)
        pilotingTargetController = PilotingTargetController(rootView).also {
            controlsManager.addListener(it)
            it.displayInFpvMode(true)
        }
        // Both wired to controlsManager as a field and registered as its listener, so
        // closeSettings can pass it the current piloting style.
        tutorialController = TutorialController(rootView).also {
            addToLifeCycleObservers(it)
            it.enableFpvMode(true)
            it.controlsManager = controlsManager
            controlsManager.addListener(it)
        }
        indicatorsController = IndicatorsController(pilotingOverlay).also {
            addToLifeCycleObservers(it)
            it.enableFpvMode(true)
        }
        gridController = GridController(pilotingOverlay).also {
            addToLifeCycleObservers(it)
        }
        handLaunchIndicatorController = HandLaunchIndicatorController(pilotingOverlay)
        // Removed again in onDestroy so the grid controller stops calling back into this fragment.
        gridController.addGridStateListener(this)
        exposureIndicatorController = ExposureIndicatorController(pilotingOverlay).also {
            it.enableFpvMode(true)
        }
    }

    /**
     * Subscribes to flying indicators only for a new drone, so a reconnect of the same drone does
     * not add a second subscription.
     */
    override fun onConnectionEstablished() {
        super.onConnectionEstablished()
        if (isNewDrone) currentDrone.getInstrument(FlyingIndicators::class.java, this) {
            updateFlyingState(it)
        }
    }

    /**
     * After a drone or controller calibration screen returns while the drone is not flying, a
     * non-OK result finishes the activity. An OK result re-runs checkCalibrations, which may still
     * finish it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if ((requestCode == REQUEST_CODE_DRONE_CALIBRATION
                || requestCode == REQUEST_CODE_CONTROLLER_CALIBRATION)
            && !currentDrone.isFlying()
        ) {
            if (resultCode != Activity.RESULT_OK) {
                activity?.finish()
            } else {
                checkCalibrations()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE -> {
                // The result is looked up by permission name, not by position, so a missing CAMERA
                // entry (index -1) leaves see-through unchanged.
                val permissionIndex = permissions.indexOf(android.Manifest.permission.CAMERA)
                if (permissionIndex >= 0 && grantResults[permissionIndex] == PackageManager.PERMISSION_GRANTED) {
                    // When granted, a disconnected drone turns see-through on; a connected drone
                    // passes false and turns it off.
                    enableSeeThrough(currentDrone.isNotConnected())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        hmdView.setStreamOverlayer(streamOverlayer)
    }

    override fun onPause() {
        hmdView.setStreamOverlayer(null)
        super.onPause()
    }

    /**
     * Undoes initData's listener registrations and releases the live-stream reference before the
     * base class tears down.
     */
    override fun onDestroy() {
        behaviourPrefs.unregisterListener(strongReferenceSharePrefListener)
        cameraPrefs.unregisterListener(strongReferenceSharePrefListener)
        fpvPrefs.unregisterListener(strongReferenceSharePrefListener)
        gridController.removeGridStateListener(this)
        cameraLiveRef?.close()
        cameraLiveRef = null
        super.onDestroy()
    }

    override fun setDrone(drone: Drone) {
        // Controllers are bound only when the drone is new; the see-through check below runs on
        // every call.
        if (isNewDrone) {
            actionController.setDrone(drone, this)
            animationController.setDrone(drone, this)
            droneFinderController.setDrone(drone, this)
            alertController.setDrone(drone, this)
            compassWheelController.setDrone(drone, this)
            telemetryBarController.setDrone(drone, this)
            pilotingZoomController.setDrone(drone, this)
            pilotingTargetController.setDrone(drone, this)
            pilotingTiltController.setDrone(drone, this)
            recordingModeBarController.setDrone(drone, this)
            indicatorsController.setDrone(drone, this)
            handLaunchIndicatorController.setDrone(drone, this)
            exposureIndicatorController.setDrone(drone, this)
            // Each StreamServer change, including its removal (null), rebuilds the live stream
            // through updateStreamServer.
            drone.getPeripheral(StreamServer::class.java, this) {
                updateStreamServer(it)
            }
        }
        autoActivateSeeThrough()
    }

    override fun setRemoteControl(remoteControl: RemoteControl) {
        // Returns early for the same remote control, so controllers are not bound twice.
        if (!isNewRemoteControl) return
        alertController.setRemoteControl(remoteControl, this)
        compassWheelController.setRemoteControl(remoteControl, this)
        telemetryBarController.setRemoteControl(remoteControl, this)
        pilotingZoomController.setRemoteControl(remoteControl, this)
        pilotingTiltController.setRemoteControl(remoteControl, this)
        recordingModeBarController.setRemoteControl(remoteControl, this)
        tutorialController.setRemoteControl(remoteControl, this)
        indicatorsController.setRemoteControl(remoteControl, this)
    }

    /**
     * With a null server every step is skipped or cleared, so the goggles view is given a null
     * stream and the grid and histogram stay off.
     */
    private fun updateStreamServer(streamServer: StreamServer?) {
        streamServer?.enableStreaming(true)
        cameraLiveRef?.close()
        cameraLiveRef = streamServer?.live(object : Ref.Observer<CameraLive> {
            override fun onChanged(value: CameraLive?) {
                // A null live stream finishes the activity; otherwise the grid and histogram are
                // re-evaluated against the stream's new state.
                if (value == null) {
                    activity?.finish()
                } else {
                    updateGridVisibility()
                    updateHistogramView()
                }
            }
        })
        // The initial value is read right away, since the observer only reports later changes.
        currentCameraLive = cameraLiveRef?.get()
        hmdView.setStream(currentCameraLive)
        currentCameraLive?.play()
    }

    /**
     * Toggles settings.
     */
    fun toggleSettings() {
        // A fragment found by tag but not yet added is left alone, so a toggle during a pending
        // transaction does nothing.
        val fragment = childFragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG)
        if (fragment == null) {
            openSettings()
        } else if (fragment.isAdded) {
            closeSettings(fragment)
        }
    }

    private fun openSettings() {
        val transaction = childFragmentManager.beginTransaction()
        // While settings are open the phone camera stays on only if no drone is connected.
        enableDeviceCamera(currentDrone.isNotConnected())
        transaction.add(R.id.fpv_settings_fragment,
                FpvSettingsFragment.newInstance(currentSettingsTab, this), SETTINGS_FRAGMENT_TAG)
        // Views are hidden before the commit, and their previous visibility is saved so
        // closeSettings can restore it exactly.
        settingsOpenedViewVisibility.saveViewsVisibilityAndApplyNewVisibility()

        tutorialController.clear()

        transaction.commit()
    }

    private fun closeSettings(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        // Saves the settings fragment's current tab for the next open; any other fragment type
        // keeps the previous tab.
        currentSettingsTab = (fragment as? FpvSettingsFragment)?.currentTab ?: currentSettingsTab
        transaction.remove(fragment)
        // Until the arcade tutorial is marked as gotten, closing settings puts tilt back to normal
        // and the control profile back to STANDARD.
        if (!ff6Prefs.isArcadeTutorialGotten()) {
            controlsManager.setTiltReversed(false)
            controlsManager.setArcadeControlProfile(PilotingControlsManager.ControlProfile.STANDARD)
        }
        tutorialController.onPilotingStyleChanged(controlsManager.pilotingStyle)
        settingsOpenedViewVisibility.restoreViewsVisibility()
        updateMinimalMode()
        // May start the welcome activity if the tutorial for the selected goggles has not been
        // seen.
        checkTutorials()

        transaction.commit()
    }

    /**
     * Toggles between see-through and video stream features of the HUD.
     */
    fun toggleSeeThrough() {
        // When disconnected this always enables see-through; when connected it flips it. For
        // example, connected with see-through on gives enableSeeThrough(false).
        enableSeeThrough(currentDrone.isNotConnected() || !isSeeThroughEnabled)
    }

    /**
     * Dismiss see-through tutorial
     */
    fun dismissSeeThroughTutorial() {
        seeThroughTutorialView.visibility = View.GONE
        // Marks the tutorial as done so displaySeeThroughTutorial goes straight to enabling the
        // drone finder next time.
        fpvPrefs.validateSeeThroughTutorial()
        droneFinderController.enableDroneFinder(true)
    }

    /**
     * Gets whether see-through preview tutorial is visible or not
     *
     * @return `true` if see-through tutorial is visible, otherwise `false`
     */
    val isSeeThroughTutorialVisible: Boolean
        get() = seeThroughTutorialView.visibility == View.VISIBLE

    /**
     * Called from the settings fragment; enableSeeThrough closes the open settings first.
     */
    override fun requestSeethrough() {
        enableSeeThrough()
    }

    override fun requestShowGrid(show: Boolean) {
        showGridForSettings = show
        updateGridVisibility()
    }

    private fun requestCameraPermission() {
        requestPermissions(
            arrayOf(android.Manifest.permission.CAMERA),
            CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE
        )
    }

    /**
     * Does nothing while detached from a context, apart from re-checking the grid and histogram,
     * which both depend on isSeeThroughEnabled.
     */
    private fun enableSeeThrough(enable: Boolean = true) {
        context?.let {
            if (enable) {
                // close previously opened settings if open
                if (areSettingsVisible) {
                    toggleSettings()
                }
                // Turns the phone camera on only if the camera permission is held;
                // isSeeThroughEnabled is still set true either way.
                enableDeviceCamera(true)
                displaySeeThroughTutorial()
                isSeeThroughEnabled = true
            } else {
                // Disabling also turns the drone finder off, which displaySeeThroughTutorial or
                // dismissSeeThroughTutorial turn back on.
                droneFinderController.enableDroneFinder(false)
                hmdView.enableSeeThrough(false)
                isSeeThroughEnabled = false
            }
        }
        updateGridVisibility()
        updateHistogramView()
    }

    private fun displaySeeThroughTutorial() {
        // The drone finder is enabled now only if the tutorial was already validated; otherwise
        // that waits for dismissSeeThroughTutorial.
        if (fpvPrefs.isSeeThroughTutorialValidated) {
            droneFinderController.enableDroneFinder(true)
        } else {
            // The text depends on the goggles' button count: for example, 1 button picks the
            // single-button text and 0 picks the no-button text.
            seeThroughTutorialView.setText(
                if (fpvPrefs.preferredFpvGoggles.buttonCount > 0)
                    R.string.fpv_seethrough_tutorial_single_button
                else
                    R.string.fpv_seethrough_tutorial_no_button
            )
            seeThroughTutorialView.visibility = View.VISIBLE
        }
    }

    /**
     * Disconnected always forces see-through on. A drone that has just connected (previously
     * false) forces it off once. Staying connected changes nothing, so a user toggle made while
     * connected is kept.
     */
    private fun autoActivateSeeThrough() {
        val isDroneConnected = currentDrone.isConnected()
        if (!isDroneConnected) {
            enableSeeThrough(true)
        } else if (!wasPreviouslyConnected) {
            enableSeeThrough(false)
        }
        wasPreviouslyConnected = isDroneConnected
    }

    /**
     * Applies the MINIMAL interface mode to the six controllers that support it; it runs at
     * start-up and after settings close.
     */
    private fun updateMinimalMode() {
        val minimalMode = fpvPrefs.interfaceMode == InterfaceMode.MINIMAL
        compassWheelController.enableMinimalMode(minimalMode)
        telemetryBarController.enableMinimalMode(minimalMode)
        pilotingZoomController.enableMinimalMode(minimalMode)
        pilotingTiltController.enableMinimalMode(minimalMode)
        recordingModeBarController.enableMinimalMode(minimalMode)
        exposureIndicatorController.enableMinimalMode(minimalMode)
    }


    /**
     * Held in a field for the fragment's lifetime and shared by all three prefs objects; keys it
     * does not match are ignored.
     */
    private val strongReferenceSharePrefListener =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                when (key) {
                    "fpv_goggles_id" -> {
                        hmdView.setHmdModel(R.raw.hmd_goggles_models, fpvPrefs.preferredFpvGoggles.id)
                    }
                    "overexposure_zebras_key" -> {
                        updateOverexposure()
                    }
                    "piloting_preset_mode" -> {
                        // Re-sends the manual preset from behaviour prefs to the current drone, if
                        // there is one, whenever the preset mode key changes.
                        currentDrone?.updateManualPreset(
                            behaviourPrefs.presetMode,
                            behaviourPrefs.presetModePreference
                        )
                    }
                    "fpv_goggles_vertical_correction" -> {
                        hmdView.setLensesVerticalOffset(fpvPrefs.gogglesVerticalCorrection)
                    }
                }
            }

    private fun updateOverexposure() {
        hmdView.enableStreamZebras(cameraPrefs.areOverexposureZebrasEnabled())
    }

    var histogramListener: HistogramListener? = null
        set(value) {
            field = value
            updateHistogramView()
        }

    /**
     * All three must hold: a listener is set, the goggles view is not in see-through, and the live
     * stream has STARTED.
     */
    private fun isHistogramEnabled(): Boolean {
        return (histogramListener != null) && (!hmdView.isSeeThroughEnabled) && (currentCameraLive?.state() == Stream.State.STARTED)
    }

    private fun onHistogramChanged(histogram: Overlayer.Histogram) {
        if (isHistogramEnabled()) {
            // Only the luminance channel is passed on, and only while the histogram is enabled.
            histogramListener?.onHistogramChanged(histogram.luminanceChannel())
        }
    }

    /**
     * Updates both the goggles view and the listener from the same check so they stay in step. It
     * runs when the listener is set, when the stream changes and when see-through changes.
     */
    private fun updateHistogramView() {
        hmdView.enableStreamHistogram(isHistogramEnabled())
        histogramListener?.onHistogramVisibilityChanged(isHistogramEnabled())
    }

    override fun onGridStateChanged(enabled: Boolean, markerCount: Int) {
        updateGridVisibility()
    }

    private fun onContentZoneChanged(contentZone: Rect) {
        // Rect equality compares coordinates, so repeated reports of the same zone do not
        // re-layout the grid. A copy is stored so the saved zone changes only here.
        if (currentContentZone != contentZone) {
            currentContentZone = Rect(contentZone)
            updateGridVisibility()
        }
    }

    private fun updateGridVisibility() {
        // The settings-requested grid wins only while settings are visible. Otherwise the grid
        // needs a live stream whose play state is not NONE, see-through off, the grid enabled in
        // its controller, and settings closed.
        val show =
            if (showGridForSettings && areSettingsVisible) true else (currentCameraLive != null && currentCameraLive?.playState() != CameraLive.PlayState.NONE && !isSeeThroughEnabled && gridController.isGridEnabled && !areSettingsVisible)
        // The grid is laid out against the latest content zone before it is made visible.
        if (show) {
            gridController.onContentZoneChange(hmdView, currentContentZone)
        }
        gridController.isGridVisible = show
    }

    /**
     * Returns false with no change when there is no context or the camera permission is missing.
     */
    private fun enableDeviceCamera(enable: Boolean): Boolean {
        return context?.let {
            if (it.hasPermission(android.Manifest.permission.CAMERA)) {
                hmdView.enableSeeThrough(enable)
                true
            } else {
                false
            }
        } ?: false
    }


    /**
     * Resolved once inside the goggles overlay, so it must first be read after initViews has
     * loaded the overlay layout.
     */
    private val viewsToHideWithSettingOpened: List<View> by lazy {
        listOf(
            hmdView.findViewById(R.id.fpv_action_container),
            hmdView.findViewById(R.id.piloting_fpv_target_layout),
            hmdView.findViewById(R.id.fpv_compass_container),
            hmdView.findViewById(R.id.piloting_top_bar_container),
            hmdView.findViewById(R.id.view_piloting_indicators),
            hmdView.findViewById(R.id.fpv_camera_tilt_view),
            hmdView.findViewById(R.id.piloting_zoom_bar),
            hmdView.findViewById(R.id.recording_layout),
            hmdView.findViewById(R.id.piloting_timer),
            hmdView.findViewById(R.id.modal_screen_fragment_layout),
            hmdView.findViewById(R.id.fpv_animation_progress_bar),
            hmdView.findViewById(R.id.hud_piloting_grid))
    }

    /**
     * Runs only while the drone is not flying; a connected drone or remote control that still
     * needs calibration finishes the activity.
     */
    private fun checkCalibrations() {
        // Leave when the connected drone or remote control is not calibrated
        if (!currentDrone.isFlying()) {
            if (currentDrone.isConnected() && (currentDrone as Peripheral.Provider).isNotCalibrated()) {
                activity?.finish()
            } else if (currentRemoteControl.isConnected() && (currentRemoteControl as Peripheral.Provider).isNotCalibrated()) {
                activity?.finish()
            }
        }
    }

    /**
     * Calibration is checked only when the state really changes, for example from the initial null
     * to the drone's first reported state.
     */
    private fun updateFlyingState(flyingIndicators: FlyingIndicators?) {
        val newFlyingState = flyingIndicators?.state
        if (flyingState != newFlyingState) {
            flyingState = newFlyingState
            checkCalibrations()
        }
    }

    /**
     * Compares the goggles id stored for the last tutorial with the id of the selected goggles;
     * any difference starts the welcome activity.
     */
    private fun checkTutorials() {
        val lastGogglesTutorialGotten = fpvPrefs.lastGogglesTutorialGotten
        if (lastGogglesTutorialGotten != GogglesRepository.getGoggleId(fpvPrefs.preferredFpvGoggles)) {
            activity?.let { startActivity(FpvWelcomeActivity.newIntent(it)) }
        }
    }
}

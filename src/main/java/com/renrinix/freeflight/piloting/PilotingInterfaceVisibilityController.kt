/*
 * Shows and hides the piloting screen's views according to a set of active UI states, such as
 * minimal (fullscreen) mode, stream pause, reframing, screenshot and the thermal tools. Each state
 * has its own lazily built ViewVisibilitySaver. addState saves the current visibility of that
 * state's views and applies new visibility, and removeState restores it. The host passes touch
 * events to handleTouchEvent, which sends them to a tap detector and a pinch detector: a spreading
 * pinch enters minimal mode and a single tap leaves it. Drone, remote-control, camera, gimbal and
 * thermal updates keep connection flags current. While minimal mode is active, a zoom or pitch
 * change briefly shows the zoom bar or tilt view.
 */
package com.renrinix.freeflight.piloting

import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.BindViews
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSupportedAttitude
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.piloting.controllers.RecordingModeBarController
import com.renrinix.freeflight.piloting.controllers.SpotAEController
import com.renrinix.freeflight.piloting.menu.PilotingMenuController
import com.renrinix.freeflight.piloting.menu.PilotingMenuRightView

class PilotingInterfaceVisibilityController(rootView: ViewGroup) : AbsViewController(rootView) {

    companion object {
        /**
         * Delay in milliseconds passed to postDelayed for the auto-hide runnables, so a flashed
         * zoom bar or tilt view disappears 3 seconds after the last change.
         */
        const val AUTO_HIDE_DELAY = 3000L
    }

    /**
     * Created without a looper argument, so it uses the looper of the constructing thread, and the
     * auto-hide runnables run there. removeState(MINIMAL) clears every pending callback on it.
     */
    private val handler = Handler()

    /**
     * Posted by updateCamera and cancelled before each repost, so only one hide is pending at a
     * time.
     */
    private val autoHideZoom = Runnable { zoomBar.visibility = View.INVISIBLE }
    private val autoHideTilt = Runnable { tiltView.visibility = View.INVISIBLE }

    /**
     * Not nullable, unlike the injected controllers, so minimal mode always toggles this view
     * directly.
     */
    @BindView(R.id.view_piloting_menu_right)
    internal lateinit var pilotingMenuRightView: PilotingMenuRightView

    @BindViews(R.id.piloting_zoom_bar, R.id.piloting_menu_pause_stream,
               R.id.piloting_menu_manual_sensor_calibration, R.id.piloting_menu_joysticks)
    /**
     * Hidden while the thermal blending bar state is active; read once when
     * blendingBarViewVisibility is first built.
     */
    lateinit var viewsGoneOnBlendingBar: List<View>

    @BindViews(R.id.piloting_radar_map, R.id.piloting_menu_map_center_on, R.id.piloting_menu_return_home,
               R.id.view_piloting_menu_left, R.id.view_piloting_menu_right)
    /**
     * Together with the menu sub-views, these form the second list given to the pause saver;
     * viewsInvisibleOnPause is passed as the first list.
     */
    lateinit var viewsGoneOnPause: List<View>

    /**
     * All these lists are filled by ButterKnife.bind in init. Changing the ids here changes only
     * which views the matching state touches, and only before that state's saver is first created.
     */
    @BindViews(R.id.piloting_radar_map, R.id.piloting_menu_map_saint_malo, R.id.piloting_menu_joysticks,
               R.id.view_piloting_joysticks,
               R.id.piloting_menu_lockscreen, R.id.piloting_flightplan_redo, R.id.piloting_flightplan_undo,
               R.id.layout_sliders, R.id.piloting_menu_screenshot, R.id.piloting_menu_map_center_on,
               R.id.piloting_menu_return_home, R.id.piloting_zoom_bar, R.id.piloting_top_button,
               R.id.camera_tilt_view, R.id.view_piloting_top_bar_left,
               R.id.view_piloting_top_bar_right, R.id.view_piloting_indicators,
               R.id.piloting_top_bar_max_temperature, R.id.piloting_top_bar_min_temperature,
               R.id.piloting_thermal_palette_view, R.id.layout_blending_bar,
               R.id.view_thermal_blending_color_button, R.id.piloting_menu_pause_stream,
               R.id.piloting_menu_manual_sensor_calibration, R.id.view_piloting_menu_left,
               R.id.view_piloting_menu_right)
    lateinit var viewsGoneOnTemperaturePicker: List<View>

    @BindViews(R.id.layout_blending_bar, R.id.view_thermal_blending_color_button,
               R.id.piloting_menu_pause_stream, R.id.piloting_menu_manual_sensor_calibration,
               R.id.piloting_menu_joysticks)
    lateinit var viewsGoneOnZoomBar: List<View>

    @BindViews(R.id.piloting_menu_map_saint_malo, R.id.piloting_menu_joysticks, R.id.view_piloting_joysticks,
               R.id.piloting_menu_lockscreen, R.id.piloting_flightplan_redo, R.id.piloting_flightplan_undo,
               R.id.layout_sliders, R.id.piloting_zoom_bar, R.id.piloting_top_button,
               R.id.camera_tilt_view, R.id.piloting_top_bar_left_speed_info,
               R.id.piloting_top_bar_left_altitude_info, R.id.piloting_top_bar_left_distance_info,
               R.id.piloting_top_bar_right_phone_status, R.id.piloting_top_bar_right_drone_status,
               R.id.piloting_top_bar_right_phone_battery_info,
               R.id.piloting_top_bar_right_phone_gps_info, R.id.piloting_top_bar_right_wifi_status,
               R.id.piloting_top_bar_right_drone_battery_info,
               R.id.piloting_top_bar_right_drone_gps_info, R.id.piloting_menu_manual_sensor_calibration,
               R.id.view_piloting_indicators)
    /**
     * Passed as the first list of the pause saver, separate from viewsGoneOnPause.
     */
    lateinit var viewsInvisibleOnPause: List<View>

    @BindViews(R.id.piloting_radar_map, R.id.piloting_menu_joysticks, R.id.piloting_menu_pause_stream,
               R.id.view_piloting_joysticks, R.id.piloting_menu_lockscreen,
               R.id.piloting_flightplan_redo, R.id.piloting_flightplan_undo,
               R.id.layout_sliders, R.id.view_piloting_tutorial_layout,
               R.id.piloting_menu_right_buttons_group, R.id.piloting_zoom_bar, R.id.layout_blending_bar,
               R.id.view_thermal_blending_color_button, R.id.piloting_top_button, R.id.camera_tilt_view,
               R.id.view_piloting_top_bar_left, R.id.view_piloting_top_bar_right,
               R.id.piloting_top_bar_max_temperature, R.id.piloting_top_bar_min_temperature,
               R.id.piloting_thermal_palette_view, R.id.piloting_histogram,
               R.id.view_piloting_menu_left, R.id.view_auto_exposure_target)
    /**
     * Hidden in minimal mode along with every piloting menu sub-view, leaving mostly the video
     * feed visible.
     */
    lateinit var viewsToHideOnMinimalMode: List<View>

    @BindViews(R.id.piloting_menu_pause_stream, R.id.piloting_menu_joysticks, R.id.piloting_zoom_bar,
               R.id.layout_blending_bar, R.id.view_thermal_blending_color_button)
    lateinit var viewsToHideOnPaletteAdjustment: List<View>

    @BindViews(R.id.piloting_radar_map, R.id.piloting_menu_map_saint_malo, R.id.piloting_menu_joysticks,
               R.id.view_piloting_joysticks, R.id.piloting_menu_lockscreen,
               R.id.piloting_flightplan_redo, R.id.piloting_flightplan_undo, R.id.layout_sliders,
               R.id.piloting_menu_screenshot, R.id.piloting_menu_map_center_on,
               R.id.piloting_menu_return_home, R.id.piloting_zoom_bar, R.id.piloting_top_button,
               R.id.camera_tilt_view, R.id.view_piloting_top_bar_left, R.id.view_piloting_top_bar_right,
               R.id.view_piloting_indicators, R.id.piloting_top_bar_max_temperature,
               R.id.piloting_top_bar_min_temperature, R.id.piloting_thermal_palette_view,
               R.id.view_piloting_menu_left, R.id.view_piloting_menu_right)
    lateinit var viewsToHideOnReframing: List<View>

    @BindViews(R.id.piloting_radar_map, R.id.piloting_menu_map_saint_malo, R.id.piloting_menu_joysticks,
               R.id.view_piloting_joysticks, R.id.piloting_menu_lockscreen,
               R.id.piloting_flightplan_redo, R.id.piloting_flightplan_undo, R.id.layout_sliders,
               R.id.piloting_menu_screenshot, R.id.piloting_menu_map_center_on,
               R.id.piloting_menu_return_home, R.id.piloting_menu_pause_stream,
               R.id.piloting_menu_manual_sensor_calibration, R.id.piloting_top_button,
               R.id.camera_tilt_view, R.id.piloting_top_bar_left_back,
               R.id.piloting_top_bar_left_speed_info, R.id.piloting_top_bar_left_altitude_info,
               R.id.piloting_top_bar_left_distance_info,
               R.id.piloting_top_bar_right_phone_status, R.id.piloting_top_bar_right_drone_status,
               R.id.piloting_top_bar_right_phone_battery_info,
               R.id.piloting_top_bar_right_phone_gps_info, R.id.piloting_top_bar_right_wifi_status,
               R.id.piloting_top_bar_right_drone_battery_info,
               R.id.piloting_top_bar_right_drone_gps_info,
               R.id.piloting_top_bar_right_settings_button, R.id.view_piloting_indicators,
               R.id.view_piloting_menu_left, R.id.view_piloting_menu_right)
    lateinit var viewsToHideOnScreenshot: List<View>

    /**
     * The third list given to the minimal mode saver, which is separate from the views it hides.
     */
    @BindViews(R.id.recording_state_bar, R.id.exposure_indicator)
    lateinit var viewsToShowOnMinimalMode: List<View>

    @BindView(R.id.piloting_zoom_bar)
    internal lateinit var zoomBar: View

    @BindView(R.id.camera_tilt_view)
    internal lateinit var tiltView: View

    /**
     * Its touch listener only records whether a touch began on it. The detectors themselves are
     * fed from handleTouchEvent.
     */
    @BindView(R.id.piloting_gesture_layout)
    internal lateinit var gestureLayout: View

    /**
     * Insertion-ordered set of the states now applied. add and remove return false for a state
     * already present or absent, which is what keeps addState and removeState from saving or
     * restoring twice.
     */
    private val activeStates = linkedSetOf<State>()
    /**
     * The controllers below are optional and injected through setters. Each use is null-safe, so a
     * missing controller just skips its part of minimal mode.
     */
    private var pilotingMenuController: PilotingMenuController? = null
    private var hudMapUiController: HudMapUiController? = null
    private var spotAEController: SpotAEController? = null
    private var recordingModeBarController: RecordingModeBarController? = null
    private var exposureIndicatorController: ExposureIndicatorController? = null

    /**
     * Built on first access with no locking, so it must first be used from one thread. The menu
     * sub-views are captured at that moment, so a menu controller set afterwards is not included.
     */
    private val pauseViewVisibility by lazy(LazyThreadSafetyMode.NONE) {
        val subViews = pilotingMenuController?.getSubMenuViews() ?: emptySet()
        ViewVisibilitySaver(viewsInvisibleOnPause.toMutableList(), (viewsGoneOnPause + subViews).toMutableList())
    }
    private val blendingBarViewVisibility by lazy(LazyThreadSafetyMode.NONE) {
        ViewVisibilitySaver(viewsGoneOnBlendingBar.toMutableList())
    }
    private val zoomBarViewVisibility by lazy(LazyThreadSafetyMode.NONE) {
        ViewVisibilitySaver(viewsGoneOnZoomBar.toMutableList())
    }
    /**
     * The first list is empty, so this saver applies only to the views gone while picking a
     * temperature and the menu sub-views.
     */
    private val temperaturePickerViewVisibilitySaver by lazy(LazyThreadSafetyMode.NONE) {
        val subViews = pilotingMenuController?.getSubMenuViews() ?: emptySet()
        ViewVisibilitySaver(mutableListOf(), (viewsGoneOnTemperaturePicker + subViews).toMutableList())
    }
    private val reframingViewVisibilitySaver by lazy(LazyThreadSafetyMode.NONE) {
        val subViews = pilotingMenuController?.getSubMenuViews() ?: emptySet()
        ViewVisibilitySaver((viewsToHideOnReframing + subViews).toMutableList())
    }
    private val paletteAdjustmentViewVisibility  by lazy(LazyThreadSafetyMode.NONE) {
        ViewVisibilitySaver(viewsToHideOnPaletteAdjustment.toMutableList())
    }
    /**
     * Gets the hide list plus sub-views, an empty second list, and the views to show in minimal
     * mode.
     */
    private val minimalModeViewVisibility by lazy(LazyThreadSafetyMode.NONE) {
        val subViews = pilotingMenuController?.getSubMenuViews() ?: emptySet()
        ViewVisibilitySaver((viewsToHideOnMinimalMode + subViews).toMutableList(), mutableListOf(),
                            viewsToShowOnMinimalMode.toMutableList())
    }
    private val screenshotViewVisibility by lazy(LazyThreadSafetyMode.NONE) {
        val subViews = pilotingMenuController?.getSubMenuViews() ?: emptySet()
        ViewVisibilitySaver(viewsToHideOnScreenshot.toMutableList(), subViews.toMutableList())
    }

    /**
     * Independent display states; several can be active at once, each with its own saved
     * visibility.
     */
    enum class State {
        MINIMAL, PAUSE_STREAM, REFRAMING, TEMPERATURE_PICKER, SCREENSHOT,
        PALETTE_TEMPERATURE_ADJUSTEMENT, THERMAL_BLENDING_BAR, ZOOM_BAR
    }

    init {
        // Binding must happen before initGestureDetection, which reads gestureLayout; reading an
        // unbound lateinit property would throw.
        ButterKnife.bind(this, rootView)
        initGestureDetection()
    }

    private lateinit var tapGestureDetector: GestureDetector
    private lateinit var scaleGestureDetector: ScaleGestureDetector

    private fun initGestureDetection() {
        tapGestureDetector = GestureDetector(rootView.context, object : GestureDetector.SimpleOnGestureListener() {
            // Claims the down event only while minimal mode is active.
            override fun onDown(e: MotionEvent?) = activeStates.contains(State.MINIMAL)
            // Every single tap reports handled and calls onTapDetected; outside minimal mode, the
            // removal there does nothing.
            override fun onSingleTapUp(e: MotionEvent?) = true.also { onTapDetected() }
        })

        scaleGestureDetector = ScaleGestureDetector(rootView.context, object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScaleBegin(detector: ScaleGestureDetector?) = true
            // Returning false leaves the scale unconsumed, so the detector keeps accumulating from
            // the span at the start of the gesture.
            override fun onScale(detector: ScaleGestureDetector?) = false
            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                // A factor above 1 means the fingers spread apart, for example from 200 to 300
                // pixels, giving 1.5 and a pinch. A null detector falls back to 1, which triggers
                // nothing.
                if ((detector?.scaleFactor ?: 1f) > 1) onPinchGestureDetected()
            }
        })

        // Only touches that start on the gesture layout are forwarded to the detectors
        gestureLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> isTouched = true
                    MotionEvent.ACTION_UP -> isTouched = false
                }

                // Returning false leaves the event unconsumed, so the gesture layout does not
                // block other touch handling.
                return false
            }
        })
    }

    /**
     * These initializers run after the init block, because Kotlin runs them in textual order. The
     * touch listener only writes isTouched on later events, so nothing set during init is
     * overwritten. A first camera update at the starting level does not count as a zoom change.
     */
    private var previousZoomLevel: Double? = 1.0
    /**
     * Starts with the same value as previousZoomLevel.
     */
    private var previousPitch: Double? = previousZoomLevel
    private var isDroneConnected = false
    private var isRemoteControlConnected = false
    private var isThermalStarted  = false
    private var isTouched = false
    /**
     * Keeps the spot AE interaction setting from before minimal mode so removeState can restore
     * it.
     */
    private var isSpotAEInteractionEnabled = false


    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {

        // Minimal mode is cleared unless the drone was connected before this call and still is. On
        // the first call the flag is false, so any leftover MINIMAL is removed; if it is not
        // active, the call does nothing.
        if (!isDroneConnected || !drone.isConnected())
            removeState(State.MINIMAL)

        isDroneConnected = drone.isConnected()

        // Registers the thermal, camera and gimbal callbacks on each call with a drone before
        // handing over to the base class.
        if (drone != null) {
            drone.getPeripheral(ThermalControl::class.java, referenceCapabilities)
                    { updateThermalControl(it) }
            drone.getCurrentCameraPeripheral(referenceCapabilities)
                    { updateCamera(it) }
            drone.getPeripheral(Gimbal::class.java, referenceCapabilities)
                    { updateGimbal(it) }
        }

        super.setDrone(drone, referenceCapabilities)
    }

    override fun setRemoteControl(remoteControl: RemoteControl?,
            referenceCapabilities: ReferenceCapabilities) {
        // The base class is updated first, then the flag is stored; addState refuses MINIMAL while
        // it is false.
        super.setRemoteControl(remoteControl, referenceCapabilities)
        isRemoteControlConnected = remoteControl.isConnected()

        if (!isRemoteControlConnected)
            removeState(State.MINIMAL)
    }

    private fun updateCamera(camera: Camera?) {
        // Null when there is no camera or no zoom, so a move from a level to null also counts as a
        // change.
        val currentLevel = camera?.zoom()?.currentLevel

        // The zoom bar is flashed only in minimal mode. Cancelling before reposting restarts the
        // 3-second timer, so steady zooming keeps the bar visible until 3 seconds after the last
        // change.
        if (previousZoomLevel != currentLevel && activeStates.contains(State.MINIMAL)) {
            zoomBar.visibility = View.VISIBLE
            handler.removeCallbacks(autoHideZoom)
            handler.postDelayed(autoHideZoom, AUTO_HIDE_DELAY)
        }

        // Stored in every state, so a change made outside minimal mode does not flash the bar
        // later.
        previousZoomLevel = currentLevel
    }

    private fun updateGimbal(gimbal: Gimbal?) {
        // A null gimbal or attitude skips the block and leaves previousPitch unchanged, so the
        // next real value is compared with the last one seen.
        gimbal?.getSupportedAttitude(Gimbal.Axis.PITCH)?.let { currentPitch ->
            if (previousPitch != currentPitch && activeStates.contains(State.MINIMAL)) {
                tiltView.visibility = View.VISIBLE
                handler.removeCallbacks(autoHideTilt)
                handler.postDelayed(autoHideTilt, AUTO_HIDE_DELAY)
            }

            previousPitch = currentPitch
        }
    }

    private fun updateThermalControl(thermalControl: ThermalControl?) {
        // Read by onPinchGestureDetected; while thermal is started, a pinch cannot enter minimal
        // mode.
        isThermalStarted = thermalControl != null && thermalControl.isThermalStarted()
    }

    fun setPilotingMenuController(menuController: PilotingMenuController) {
        pilotingMenuController = menuController
    }

    internal fun setHudMapUiController(mapUiController: HudMapUiController) {
        hudMapUiController = mapUiController
    }

    fun setSpotAEController(spotAEController: SpotAEController) {
        this.spotAEController = spotAEController
    }

    fun setRecordingModeBarController(recordingModeBarController: RecordingModeBarController) {
        this.recordingModeBarController = recordingModeBarController
    }

    fun setExposureIndicatorController(exposureIndicatorController: ExposureIndicatorController) {
        this.exposureIndicatorController = exposureIndicatorController
    }

    fun addState(state: State) {
        // Minimal mode requires a connected remote control; the request is dropped silently
        // otherwise.
        if (state == State.MINIMAL && !isRemoteControlConnected)
            return

        // A state already active is ignored, so a repeated add does not overwrite the saved
        // visibility with the already-altered one.
        if (activeStates.add(state)) {
            when (state) {
                State.PAUSE_STREAM -> {
                    pauseViewVisibility.saveViewsVisibilityAndApplyNewVisibility()
                }
                State.SCREENSHOT -> {
                    screenshotViewVisibility.saveViewsVisibilityAndApplyNewVisibility()
                }
                State.REFRAMING -> {
                    reframingViewVisibilitySaver.saveViewsVisibilityAndApplyNewVisibility()
                }
                State.TEMPERATURE_PICKER-> {
                    temperaturePickerViewVisibilitySaver.saveViewsVisibilityAndApplyNewVisibility()
                }
                State.PALETTE_TEMPERATURE_ADJUSTEMENT -> {
                    paletteAdjustmentViewVisibility.saveViewsVisibilityAndApplyNewVisibility()
                }
                State.THERMAL_BLENDING_BAR -> {
                    blendingBarViewVisibility.saveViewsVisibilityAndApplyNewVisibility()
                }
                State.ZOOM_BAR -> {
                    zoomBarViewVisibility.saveViewsVisibilityAndApplyNewVisibility()
                }
                State.MINIMAL -> {
                    // The current interaction setting is read before it is disabled; reversing
                    // these two lines would save false and lose the setting for removeState.
                    isSpotAEInteractionEnabled = spotAEController?.isInteractionEnabled() ?: false
                    spotAEController?.setInteractionEnabled(false)
                    recordingModeBarController?.enableMinimalMode(true)
                    pilotingMenuRightView.enableMinimalMode(true)
                    exposureIndicatorController?.enableMinimalMode(true)
                    minimalModeViewVisibility.saveViewsVisibilityAndApplyNewVisibility()
                }
            }
        }
    }

    fun removeState(state: State) {
        // Only a state that was active restores anything, so removing an absent state is harmless.
        // This lets setDrone and setRemoteControl call it freely.
        if (activeStates.remove(state)) {
            when (state) {
                State.PAUSE_STREAM -> {
                    pauseViewVisibility.restoreViewsVisibility()
                }
                State.SCREENSHOT -> {
                    screenshotViewVisibility.restoreViewsVisibility()
                }
                State.REFRAMING -> {
                    reframingViewVisibilitySaver.restoreViewsVisibility()
                }
                State.TEMPERATURE_PICKER -> {
                    temperaturePickerViewVisibilitySaver.restoreViewsVisibility()
                }
                State.PALETTE_TEMPERATURE_ADJUSTEMENT -> {
                    paletteAdjustmentViewVisibility.restoreViewsVisibility()
                }
                State.THERMAL_BLENDING_BAR -> {
                    blendingBarViewVisibility.restoreViewsVisibility()
                }
                State.ZOOM_BAR -> {
                    zoomBarViewVisibility.restoreViewsVisibility()
                }
                State.MINIMAL -> {
                    // Drops any pending auto-hide of the zoom bar or tilt view before the saved
                    // visibility is restored.
                    handler.removeCallbacksAndMessages(null)
                    spotAEController?.setInteractionEnabled(isSpotAEInteractionEnabled)
                    // Reset so a later minimal session starts from a freshly read value.
                    isSpotAEInteractionEnabled = false
                    recordingModeBarController?.enableMinimalMode(false)
                    pilotingMenuRightView.enableMinimalMode(false)
                    exposureIndicatorController?.enableMinimalMode(false)
                    minimalModeViewVisibility.restoreViewsVisibility()
                }
            }
        }
    }

    fun handleTouchEvent(event: MotionEvent) {
        // Gestures count only when the touch went down on the gesture layout. Touches starting on
        // other views cannot toggle minimal mode. The down event is seen here before the gesture
        // layout sets the flag, so it always reaches the detectors.
        if (isTouched || event.actionMasked == MotionEvent.ACTION_DOWN) {
            scaleGestureDetector.onTouchEvent(event)
            tapGestureDetector.onTouchEvent(event)
        }

        // The flag is also cleared here on ACTION_CANCEL, which the gesture layout listener does
        // not handle, so an aborted touch does not leave later events forwarded.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)
            isTouched = false
    }

    private fun onPinchGestureDetected() {
        // A missing map controller counts as not fullscreen. The remote-control check repeats the
        // one in addState, and thermal must be stopped.
        if (hudMapUiController?.isFullscreen != true &&
            !isThermalStarted && isRemoteControlConnected
        ) {
            ULog.d(Logging.TAG_HUD, "Fullscreen mode ON")
            addState(State.MINIMAL)
        }
    }

    private fun onTapDetected() {
        ULog.d(Logging.TAG_HUD, "Fullscreen mode OFF")
        // Called for any single tap; removeState does nothing unless minimal mode is active.
        removeState(State.MINIMAL)
    }
}

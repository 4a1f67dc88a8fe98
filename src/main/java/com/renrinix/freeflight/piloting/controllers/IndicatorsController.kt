/*
 * Shows and hides overlay indicators on the piloting screen: zoom limit alerts, precise home
 * labels, the thermal sensor calibration status, HDR and exposure lock labels, exposure
 * compensation steps made with controller buttons, the FPV connection status and short generic
 * alerts. setDrone and setRemoteControl attach peripheral observers whose callbacks cache the
 * thermal control and the camera and refresh the labels. Gamepad input reaches onButtonPressed and
 * onButtonReleased only between onResume, which registers the listener, and onPause, which removes
 * it. A non-null autoZoomRunnable means the right slider is held, and the main-looper handler is
 * shared by that zoom loop and the generic alert timer.
 */
package com.renrinix.freeflight.piloting.controllers

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.PreciseHome
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposureLock
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent as SC3UAAxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as SC3UAButtonEvent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFlyingIndicators
import com.renrinix.freeflight.commons.extensions.gsdk.device.mainCamera
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.returnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isDngFormat
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isRTHActive
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProc.State.CalibrationState
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.piloting.alert.VibratorHelper
import com.renrinix.freeflight.piloting.menu.PilotingMenuController
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.UnavailabilityReason
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad
import com.renrinix.freeflight.util.device.remote.event.InputEventListener

/**
 * The ButterKnife binding in init needs rootView to contain R.id.view_piloting_indicators, because
 * every update method writes to indicatorsView.
 */
class IndicatorsController(rootView: ViewGroup) : AbsViewController(rootView), LifeCycleObserver,
        PilotingZoomController.PilotingZoomListener, InputEventListener, ThermalController.ThermalControllerListener,
        PilotingMenuController.PilotingMenuAlertListener, StreamView.ThermalCalibrationStateListener {

    companion object {
        /**
         * Milliseconds the "precise home" label stays after showPreciseHomeLabelAndVibrate shows
         * it; the RTH and landing labels have no timer and stay until hidden.
         */
        private const val RTH_VISIBLITY_DURATION = 5000L
        /**
         * Milliseconds the exposure compensation label stays after the latest change.
         */
        private const val EV_VISIBLITY_DURATION = 2000L
        /**
         * Vibration length in milliseconds, used for both zoom alerts and the precise home alert.
         */
        private const val VIBRATOR_DURATION = 500L

        private const val ZOOM_VISIBLITY_DURATION = 4000L
        /**
         * Tolerance taken off the zoom limits so a level just short of the maximum still counts:
         * with a maximum of 3.0, a level of 2.995 passes 2.995 >= 2.99.
         */
        private const val ZOOM_EPSILON = 0.01

        /**
         * Milliseconds a generic alert stays on screen; each new alert restarts the count.
         */
        private const val GENERIC_ALERT_VISIBLITY_DURATION = 4000L
    }

    @BindView(R.id.view_piloting_indicators)
    lateinit var indicatorsView: IndicatorsView

    /*--------------------------LIFE CYCLE OF CLASS-------------------------------------------*/

    init {
        ButterKnife.bind(this, rootView)
    }

    /**
     * Registers the grabbed slider axis and buttons, so the button callbacks below only run while
     * the controller is resumed.
     */
    override fun onResume() {
        super<LifeCycleObserver>.onResume()
        SkyControllerEventListener.addInputListener(this, grabbedAxes, grabbedButtons)
        // A zoom check stopped at pause while the slider was held starts again here.
        autoZoomRunnable?.let { handler.post(it) }
    }

    /*--------------------------LIFE CYCLE OF OBJECT------------------------------------------*/

    override fun onPause() {
        SkyControllerEventListener.removeInputListener(this)
        // Only the pending post is removed; autoZoomRunnable keeps its value so onResume can
        // restart the loop if the slider is still held.
        autoZoomRunnable?.let { handler.removeCallbacks(it) }
        super<LifeCycleObserver>.onPause()
    }

    /**
     * Read again from the cached thermalControl on every access, so it follows the latest
     * peripheral update.
     */
    private val currentSpectrum: Spectrum
        get() = thermalControl.getCurrentSpectrum()


    /**
     * Shared by the zoom repeat loop and the generic alert timer; updateGenericAlert clears
     * everything queued on it.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Created on first vibration, without synchronization, so first use is expected on a single
     * thread.
     */
    private val vibratorHelper by lazy(LazyThreadSafetyMode.NONE) {
        VibratorHelper(rootView.context)
    }

    /**
     * The right slider of both controller models; its press and release drive the zoom repeat
     * loop.
     */
    private val grabbedAxes: Set<SkyControllerGamepad.Axis> =
            setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_SLIDER, SkyController3Gamepad.Axis.RIGHT_SLIDER))

    /**
     * Only the Ua model has these buttons (the SkyController3 side is null); onButtonPressed maps
     * them to lowering and raising exposure compensation.
     */
    private val grabbedButtons: Set<SkyControllerGamepad.Button> =
            setOf(SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_LEFT_1, null),
                SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_LEFT_2, null))

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // The cached thermal control feeds currentSpectrum and the calibration indicator.
        drone?.getPeripheral(ThermalControl::class.java, referenceCapabilities) { thermalControl -> updateThermalControl(thermalControl) }

        drone?.getCurrentCameraPeripheral(referenceCapabilities) { camera -> updateCamera(camera) }

        // If the drone is already flying or waiting, the AVAILABLE precise home alert is
        // suppressed, so showPreciseHomeLabelAndVibrate hides the label instead of vibrating.
        currentDrone?.getFlyingIndicators()?.flyingState?.let {
            if (it == FlyingIndicators.FlyingState.FLYING || it == FlyingIndicators.FlyingState.WAITING)
                showPreciseHomeInfo = false
        }

        // The observer forwards each precise home change to onNewPreciseHome, and the peripheral
        // returned now is switched to STANDARD mode.
        drone?.getPeripheral(PreciseHome::class.java, referenceCapabilities)
                { preciseHome ->
                    onNewPreciseHome(preciseHome)
                }
                ?.also { preciseHome ->
                    preciseHome.mode().value = PreciseHome.Mode.STANDARD
                }

        // The cached calibration state is not reset here, so a later update redraws the indicator
        // only if its state differs from the cached one.
        if (!drone.isConnected())
            hideSensorCalibrationIndicator()

        // The FPV status depends on both drone and remote connection, so it is refreshed after
        // either changes.
        updateFpvConnectionStatusIndicator()
    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        super.setRemoteControl(remoteControl, referenceCapabilities)

        updateFpvConnectionStatusIndicator()
    }

    /**
     * Toggles the FPV status indicator and scales the whole indicator view.
     */
    fun enableFpvMode(enabled: Boolean) {

        // The flag is read by updateFpvConnectionStatusIndicator, which runs from setDrone,
        // setRemoteControl and here.
        isFpvIndicatorsEnabled = enabled
        updateFpvConnectionStatusIndicator()

        // In FPV mode the indicators are drawn at half size around the view's pivot, which by
        // default is its center.
        val zoomFactor = if (enabled) 0.5f else 1.0f

        indicatorsView.scaleX = zoomFactor
        indicatorsView.scaleY = zoomFactor
    }

    /*--------------------------USER INPUT LISTENER-------------------------------------------*/
    private var currentPilotingStyle: PilotingControlsManager.PilotingStyle? = null

    /**
     * Decides whether the AVAILABLE precise home state vibrates and shows the label; cleared once
     * the RTH or landing label is shown, set again on UNAVAILABLE.
     */
    private var showPreciseHomeInfo = true

    /**
     * Non-null only while the right slider is held; the runnable reposts itself only while this
     * field is non-null.
     */
    private var autoZoomRunnable: Runnable? = null


    /**
     * Built with the current thread's looper and used only for the EV label timer, so clearing it
     * leaves the zoom loop and generic alerts alone.
     */
    private val viewHandler by lazy(LazyThreadSafetyMode.NONE) { Handler() }
    /**
     * A single instance, so every zoom label hide posts the same runnable.
     */
    private val autoHideZoom by lazy(LazyThreadSafetyMode.NONE) { Runnable { hideZoomLabel() } }


    private var isFpvIndicatorsEnabled = false

    /**
     * Only positive velocity, meaning zooming in, checks the limits; zero or negative is ignored.
     */
    override fun onZoomEvent(velocity: Double) {
        if (velocity > 0) updateZoomAlert()
    }

    override fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: SC3UAButtonEvent?) {

        if (buttonSC3Event == ButtonEvent.RIGHT_SLIDER_DOWN
                || buttonUaEvent == SC3UAButtonEvent.RIGHT_SLIDER_DOWN) {

            // Repeated press events while the slider is held must not start a second loop.
            if (autoZoomRunnable != null) {
                return
            }

            // Repeats the zoom alert check while the slider is held down
            autoZoomRunnable = Runnable {
                updateZoomAlert();
                autoZoomRunnable?.let {
                    handler.postDelayed(it, 50)
                }
            }

            // Runs the first check at once; the runnable then reposts itself every 50 ms.
            autoZoomRunnable!!.run()
        }

        // EV buttons act only in the visible spectrum and only for events from the Ua controller.
        if (currentSpectrum == Spectrum.VISIBLE && buttonUaEvent != null) {
            when (buttonUaEvent) {
                SC3UAButtonEvent.FRONT_BOTTOM_LEFT_1_BUTTON -> decreaseEvValue()
                SC3UAButtonEvent.FRONT_BOTTOM_LEFT_2_BUTTON -> increaseEvValue()
                else -> {}
            }
        }
    }

    override fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: SC3UAButtonEvent?) {
        if (buttonSC3Event == ButtonEvent.RIGHT_SLIDER_DOWN
                || buttonUaEvent == SC3UAButtonEvent.RIGHT_SLIDER_DOWN) {
            // Clearing the field ends the loop: a post already queued runs one last check, finds
            // null and does not post again.
            autoZoomRunnable = null
        }
    }

    /**
     * Axis values are ignored; the slider is handled through its button events.
     */
    override fun onAxisEvent(sC3Event: AxisEvent?, uaEvent: SC3UAAxisEvent?, value: Int) {}

    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) {
    }

    /**
     * The last calibration state applied to the view, null until the first update.
     */
    private var sensorCalibrationIndicatorState: CalibrationState? = null

    /**
     * Both the on-board state and the stream's processing state go through
     * updateSensorCalibrationIndicatorState.
     */
    override fun onStateChanged(onBoardState: CalibrationState) {
        updateSensorCalibrationIndicatorState(onBoardState)
    }

    override fun onStateUpdate(state: TProc.State) {
        updateSensorCalibrationIndicatorState(state.calibrationState())
    }

    /**
     * Redraws only when the state differs from the cached one, so a second IN_PROGRESS in a row
     * changes nothing.
     */
    fun updateSensorCalibrationIndicatorState(calibrationState: CalibrationState?) {
        if (calibrationState != sensorCalibrationIndicatorState) {
            sensorCalibrationIndicatorState = calibrationState
            // Shown only when the drone is connected, the spectrum is thermal and calibration is
            // requested or in progress; the progress view needs IN_PROGRESS alone.
            indicatorsView.sensorCalibration.visibility =
                    if (currentDrone.isConnected() &&
                            thermalControl.getCurrentSpectrum() == Spectrum.THERMAL &&
                            (calibrationState == CalibrationState.IN_PROGRESS || calibrationState == CalibrationState.REQUESTED))
                        View.VISIBLE
                    else
                        View.GONE
            indicatorsView.sensorCalibrationProgress.visibility = if (calibrationState == CalibrationState.IN_PROGRESS) View.VISIBLE else View.GONE
            indicatorsView.sensorCalibrationLabel.run {
                // A request in manual calibration mode shows the "required" text in yellow-orange,
                // since it waits for the user; every other case uses the plain text in white.
                if (thermalControl?.calibration()?.mode()?.value == ThermalControl.Calibration.Mode.MANUAL &&
                        calibrationState == CalibrationState.REQUESTED) {
                    text = rootView.context.getString(R.string.thermal_sensor_calibration_required)
                    setTextColor(rootView.context.getColor(R.color.yellow_orange))
                } else {
                    text = rootView.context.getString(R.string.thermal_sensor_calibration)
                    setTextColor(rootView.context.getColor(R.color.white))
                }
            }
        }
    }

    private fun hideSensorCalibrationIndicator() {
        indicatorsView.sensorCalibration.visibility = View.GONE
    }

    /*--------------------------HELPER METHODS------------------------------------------------*/
    private fun updateThermalControl(thermalCtrl: ThermalControl?) {
        thermalControl = thermalCtrl
    }

    private var thermalControl: ThermalControl? = null

    /**
     * A null camera is still cached, but the labels keep their last state.
     */
    private fun updateCamera(newCamera: Camera?) {
        camera = newCamera

        newCamera?.also {
            // HDR shows only when it is both active and available; the two exposure lock labels
            // follow the lock mode, CURRENT_VALUES or REGION.
            indicatorsView.hdrLabel.visibility = if (it.isHdrActive() && it.isHdrAvailable())
                View.VISIBLE
            else
                View.GONE
            indicatorsView.aeLabel.visibility = if (it.exposureLock()?.mode() == CameraExposureLock.Mode.CURRENT_VALUES) View.VISIBLE else View.GONE
            indicatorsView.touchAeLabel.visibility = if (it.exposureLock()?.mode() == CameraExposureLock.Mode.REGION) View.VISIBLE else View.GONE
            hideZoomLabel() // hide zoom label when drone (camera) is changed
        }
    }

    private var camera: Camera? = null

    private fun updateZoomAlert() {

        // A disconnected drone gives a null zoom, which hides the label through the elvis branch.
        val zoom = if (currentDrone.isConnected()) camera?.zoom() else null

        zoom?.also {
            val lossy = it.velocityQualityDegradationAllowance().isEnabled

            // Unavailable zoom is explained only in photo mode, with DNG checked before full
            // frame; in any other case the label is left as it is.
            if (!it.isAvailable) {
                if (camera.isPhotoMode) {
                    val format = camera?.photo()?.format()
                    val fileFormat = camera?.photo()?.fileFormat()

                    if (fileFormat != null && fileFormat.isDngFormat) {
                        showZoomLabel(ZoomAlert.DISABLED_BY_DNG)
                    } else if (format == CameraPhoto.Format.FULL_FRAME) {
                        showZoomLabel(ZoomAlert.DISABLED_BY_FULL_FRAME)
                    }
                }
            } else if (lossy && it.currentLevel >= it.maxLossyLevel - ZOOM_EPSILON) {
                showZoomLabel(ZoomAlert.LEVEL_LOSSLESS_REACHED)
            } else if (!lossy && it.currentLevel >= it.maxLossLessLevel - ZOOM_EPSILON) {
                showZoomLabel(ZoomAlert.LEVEL_LOSSY_REACHED)
            } else {
                hideZoomLabel()
            }
        } ?: hideZoomLabel()
    }

    /**
     * Picks the precise home label from the mode and state, using whether return home or landing
     * is in progress.
     */
    private fun onNewPreciseHome(preciseHome: PreciseHome?) {
        val isRTHActive = currentDrone?.returnHomeItf.isRTHActive
        val isLanding = currentDrone?.getFlyingIndicators()?.flyingState == FlyingIndicators.FlyingState.LANDING

        preciseHome?.also { info ->
            when (info.mode().value) {
                PreciseHome.Mode.STANDARD -> {
                    when (info.state()) {
                        // Return home wins over landing; if neither is in progress the label is
                        // left unchanged.
                        PreciseHome.State.ACTIVE -> {
                            if (isRTHActive) {
                                showPreciseHomeLabel(R.string.precise_rth)
                                showPreciseHomeInfo = false
                            } else if (isLanding) {
                                showPreciseHomeLabel(R.string.precise_landing)
                                showPreciseHomeInfo = false
                            }
                        }
                        PreciseHome.State.AVAILABLE ->
                            showPreciseHomeLabelAndVibrate()
                        PreciseHome.State.UNAVAILABLE -> {
                            hidePreciseHomeLabel()
                            showPreciseHomeInfo = true
                        }
                        else -> {}
                    }
                }
                // DISABLED hides the label but leaves showPreciseHomeInfo as it is.
                PreciseHome.Mode.DISABLED ->
                    hidePreciseHomeLabel()
                else -> {}
            }
        }
    }

    private fun showPreciseHomeLabelAndVibrate() {
        if (showPreciseHomeInfo) {
            vibratorHelper.vibrateOneShot(VIBRATOR_DURATION)

            indicatorsView.preciseHomeLabel.setText(R.string.precise_home)
            indicatorsView.preciseHomeLabel.visibility = View.VISIBLE

            // A new Handler on each call, so this hide cannot be cancelled and is not cleared by
            // updateGenericAlert.
            Handler().postDelayed({ hidePreciseHomeLabel() }, RTH_VISIBLITY_DURATION)
        } else {
            hidePreciseHomeLabel()
        }
    }

    private fun showPreciseHomeLabel(@StringRes stringId: Int) {
        indicatorsView.preciseHomeLabel.setText(stringId)
        indicatorsView.preciseHomeLabel.visibility = View.VISIBLE
    }

    private fun hidePreciseHomeLabel() {
        indicatorsView.preciseHomeLabel.visibility = View.GONE
    }

    private fun showZoomLabel(alert: ZoomAlert) {
        // Text, vibration and hide timer run only when the label is hidden, so the 50 ms loop at
        // the limit vibrates once; after 4 s the label hides and the next check can show it again.
        if (indicatorsView.zoomLabel.visibility != View.VISIBLE) {
            when (alert) {
                // Both disabled cases use one string resource, filled with the format name.
                ZoomAlert.DISABLED_BY_FULL_FRAME ->
                    indicatorsView.zoomLabel.text = rootView.context.getString(alert.resId, CameraPhoto.Format.FULL_FRAME.toStr())
                ZoomAlert.DISABLED_BY_DNG ->
                    indicatorsView.zoomLabel.text = rootView.context.getString(alert.resId, CameraPhoto.FileFormat.DNG.toStr())
                else ->
                    indicatorsView.zoomLabel.setText(alert.resId)
            }
            indicatorsView.zoomLabel.visibility = View.VISIBLE

            vibratorHelper.vibrateOneShot(VIBRATOR_DURATION)
            indicatorsView.postDelayed(autoHideZoom, ZOOM_VISIBLITY_DURATION)
        }
    }

    private fun hideZoomLabel() {
        indicatorsView.zoomLabel.visibility = View.GONE
    }

    private fun updateFpvConnectionStatusIndicator() {

        // Only in FPV mode; a missing remote is reported before a missing drone, and when both are
        // connected the indicator is hidden.
        if (isFpvIndicatorsEnabled && !currentRemote.isConnected()) {
            indicatorsView.fpvStatusIndicator.setText(R.string.connect_your_controller)
            indicatorsView.fpvStatusIndicator.visibility = View.VISIBLE
        } else if (isFpvIndicatorsEnabled && !currentDrone.isConnected()) {
            indicatorsView.fpvStatusIndicator.setText(R.string.piloting_alert_content_waiting_drone_connection)
            indicatorsView.fpvStatusIndicator.visibility = View.VISIBLE
        } else {
            indicatorsView.fpvStatusIndicator.visibility = View.GONE
        }
    }

    /**
     * Moves one step up the sorted supported values: with [-1, 0, +1] and 0 current, index 1 gives
     * +1; at the top nothing changes and no label shows.
     */
    private fun increaseEvValue() {

        val evValue = currentDrone?.mainCamera?.exposureCompensation()

        evValue?.also { evCompensation ->
            val supportedEvValues = evCompensation.availableValues.sorted()
            // If the current value is not in the list, indexOf gives -1, so increase picks the
            // lowest value and decrease does nothing.
            val currentValueIndex = supportedEvValues.indexOf(evCompensation.value)

            if (currentValueIndex < supportedEvValues.size - 1) {
                val newValue = supportedEvValues[currentValueIndex + 1]
                evCompensation.value = newValue
                showEvValueLabel(newValue)
            }
        }
    }

    private fun decreaseEvValue() {
        val evValue = currentDrone?.mainCamera?.exposureCompensation()

        evValue?.also { evCompensation ->
            val supportedEvValues = evCompensation.availableValues.sorted()
            val currentValueIndex = supportedEvValues.indexOf(evCompensation.value)

            if (currentValueIndex > 0) {
                val newValue = supportedEvValues[currentValueIndex - 1]
                evCompensation.value = newValue
                showEvValueLabel(newValue)
            }
        }
    }

    private fun showEvValueLabel(evValue: CameraEvCompensation) {
        // Clearing pending hides restarts the 2 s timer: two presses 1 s apart keep the label
        // until 2 s after the second.
        viewHandler.removeCallbacksAndMessages(null)

        val width = rootView.context.resources.getString(R.string.unit_ev)

        // The value's text followed by the EV unit string.
        indicatorsView.evLabel.text = evValue.toStr() + width
        indicatorsView.evLabel.visibility = View.VISIBLE
        viewHandler.postDelayed({ hideEvValueLabel() }, EV_VISIBLITY_DURATION)
    }

    private fun hideEvValueLabel() {
        indicatorsView.evLabel.visibility = View.GONE
    }

    fun switchPilotingStyle(style: PilotingControlsManager.PilotingStyle, fromUser: Boolean) {

        // Only an automatic switch from arcade to classic shows the alert; a switch by the user
        // does not.
        if (style.isClassic() && !fromUser && currentPilotingStyle?.isArcade() == true) {
            updateGenericAlert(rootView.context.getString(R.string.autoquit_arcade_label))
        }
        currentPilotingStyle = style
    }

    /*--------------------------STRING HELPER METHODS-----------------------------------------*/

    private enum class ZoomAlert(@param:StringRes val resId: Int) {
        /**
         * The two disabled alerts pass the format name into their shared string; the two level
         * alerts use plain strings.
         */
        DISABLED_BY_FULL_FRAME(R.string.zoom_disabled_android),
        DISABLED_BY_DNG(R.string.zoom_disabled_android),
        LEVEL_LOSSLESS_REACHED(R.string.zoom_max_reached),
        LEVEL_LOSSY_REACHED(R.string.zoom_max_lossless),
    }

    /**
     * Only a tablet device or a missing remote shows an alert; other reasons are ignored.
     */
    override fun onFpvUnavailable(reason: UnavailabilityReason) {
        when (reason) {
            UnavailabilityReason.DEVICE_IS_TABLET ->
                updateGenericAlert(rootView.context.getString(R.string.fpv_unavailable_tablet))
            UnavailabilityReason.REMOTE_NOT_CONNECTED ->
                updateGenericAlert(rootView.context.getString(R.string.fpv_unavailable_mpp))
            else -> {}
        }
    }

    /**
     * A missing remote or a landed drone shows an alert explaining why arcade mode cannot start.
     */
    override fun onArcadeUnavailable(reason: UnavailabilityReason) {
        when (reason) {
            UnavailabilityReason.REMOTE_NOT_CONNECTED ->
                updateGenericAlert(rootView.context.getString(R.string.controller_needed_for_mode))
            UnavailabilityReason.DRONE_LANDED ->
                updateGenericAlert(rootView.context.getString(R.string.take_off_needed_for_arcade))
            else -> {}
        }
    }

    /**
     * Only a missing remote shows an alert.
     */
    override fun onDiscoUnavailable(reason: UnavailabilityReason) {
        when (reason) {
            UnavailabilityReason.REMOTE_NOT_CONNECTED ->
                updateGenericAlert(rootView.context.getString(R.string.controller_needed_for_mode))
            else -> {}
        }
    }

    /*--------------------------GENERIC ALERT PART--------------------------------------------*/

    private fun updateGenericAlert(alertMessage: String) {

        // This handler is shared with the zoom repeat loop, so clearing it also drops a pending 50
        // ms zoom check. While the slider is held, autoZoomRunnable is non-null and is posted
        // again here so the loop keeps running.
        handler.removeCallbacksAndMessages(null)
        // Puts the zoom check back on the handler if the slider is still held, since the line
        // above removed its pending post.
        autoZoomRunnable?.let { handler.post(it) }
        indicatorsView.showGenericAlert(alertMessage)

        // The earlier hide was cleared above, so each new alert gets its full 4 s.
        handler.postDelayed(
                { indicatorsView.hideGenericAlert() }, GENERIC_ALERT_VISIBLITY_DURATION)
    }
}

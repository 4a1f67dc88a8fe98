package com.renrinix.freeflight.feature.calibration

import android.os.Handler
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasCriticalError
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasWarningError
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.alert.Alert
import com.renrinix.freeflight.piloting.alert.AlertType
import com.renrinix.freeflight.piloting.alert.AlertView

import kotlin.LazyThreadSafetyMode

/**
 * Controller used to handle the calibration of a drone's horizon gimbal.
 *
 * It manages the [CameraCalibrationRulerView] which displays information about
 * the current calibration state and allows the user to edit it.
 */
class CameraHorizonCalibrationController(rootView: ViewGroup)
    : AbsViewController(rootView) {

    /**
     * Directions used to determine the way the current ruler state is updated.
     */
    enum class HorizonRulerEvent {

        INCREASE_VALUE,

        DECREASE_VALUE
    }

    companion object {

        /**
         * Delay between each tick when increasing/decreasing the gimbal horizon
         * offset value using the ruler view.
         */
        private const val LONG_PRESS_DELAY = 150L
    }

    // region Private members

    @BindView(R.id.gimbal_roll_calibration_ruler)
    lateinit var rollCalibrationRuler: CameraCalibrationRulerView

    @BindView(R.id.gimbal_calibration_alert)
    lateinit var alertView: AlertView

    @BindView(R.id.gimbal_pitch_calibration_down)
    lateinit var pitchCalibrationDown: ImageView

    @BindView(R.id.gimbal_pitch_calibration_up)
    lateinit var pitchCalibrationUp: ImageView

    /**
     * Touch events handler used when the user keeps a finger on the ruler view
     * in order to increase/decrease the gimbal horizon offset value.
     */
    private val touchHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }

    /**
     * Runnable that executes when handling touch events on the ruler view.
     */
    private var runnable: Runnable? = null

    /**
     * Stays null until the peripheral is delivered. Every correction getter then returns null and
     * every setter does nothing.
     */
    private var gimbal: Gimbal? = null

    /**
     * Listener that handles all the touch events from the ruler view wheels in
     * order to increase/decrease the gimbal's horizon offset value.
     */
    private val rollCalibrationListener = object : CameraCalibrationRulerView.Listener {

        override fun onIncrease(motionEvent: MotionEvent) {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> startHandler(HorizonRulerEvent.INCREASE_VALUE)
                // CANCEL must stop the repeat too. Otherwise, when a gesture ends without
                // ACTION_UP, the Runnable keeps rescheduling itself and the offset keeps changing.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopHandler()
            }
        }

        override fun onDecrease(motionEvent: MotionEvent) {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> startHandler(HorizonRulerEvent.DECREASE_VALUE)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopHandler()
            }
        }
    }

    // endregion

    init {
        ButterKnife.bind(this, rootView)
        // The ruler is a lateinit view filled in by ButterKnife.bind, so binding must come first.
        rollCalibrationRuler.setListener(rollCalibrationListener)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // With a null drone, the current gimbal reference and the ruler state are left unchanged.
        drone?.run {
            // get current drone's gimbal reference
            getPeripheral(Gimbal::class.java, referenceCapabilities) { updateGimbal(it) }
        }
    }

    @OnClick(R.id.gimbal_pitch_calibration_up)
    fun onIncreasePitch() {
        getCurrentCorrectionForAxis(Gimbal.Axis.PITCH)?.run {
            // One click moves pitch by 0.1 degrees. Nothing happens when the process hasn't
            // started or pitch isn't a correctable axis.
            val newValue = this + 0.1
            setCurrentCorrectionForAxis(Gimbal.Axis.PITCH, newValue)
        }
    }

    @OnClick(R.id.gimbal_pitch_calibration_down)
    fun onDecreasePitch() {
        getCurrentCorrectionForAxis(Gimbal.Axis.PITCH)?.run {
            val newValue = this - 0.1
            setCurrentCorrectionForAxis(Gimbal.Axis.PITCH, newValue)
        }
    }

    // region Private methods

    /**
     * Schedules a [Runnable] in order to handle touch events from the ruler
     * view.
     *
     * @param event direction given used to know if the offset value needs to be
     *              increased or decreased.
     */
    private fun startHandler(event: HorizonRulerEvent) {
        // The Runnable re-posts itself through this property, so it must be stored before the
        // first post. Each tick adds or removes 0.1 degrees, and rescheduling continues until
        // stopHandler clears the queue.
        runnable = object : Runnable {
            override fun run() {
                updateAxisValue(event)

                // re-schedule again and again the Runnable
                touchHandler.postDelayed(runnable, LONG_PRESS_DELAY)
            }
        }

        // The first step runs at once, then one runs every LONG_PRESS_DELAY. Holding for about 1
        // second gives ticks at 0, 150, ..., 900 ms, so 7 steps or about 0.7 degrees.
        touchHandler.post(runnable)
    }

    /**
     * Clears all the [Runnable] entries from the handler.
     */
    private fun stopHandler() {
        // A null token removes every pending callback and message on touchHandler, whichever
        // Runnable posted them. Only the ruler repeat uses this handler.
        touchHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Updates gimbal's horizon offset value from the drone when the ruler view
     * wheels are pressed by the user and updates the wheels.
     *
     * @param event direction given used to know if the offset value needs to be
     *              increased or decreased.
     */
    private fun updateAxisValue(event: HorizonRulerEvent) {
        // The current value is read again on each tick, so every step builds on the gimbal's
        // latest offset.
        getCurrentCorrectionForAxis(Gimbal.Axis.ROLL)?.run {
            val newValue = if (event == HorizonRulerEvent.INCREASE_VALUE)
                this + 0.1 else this - 0.1

            // When ROLL isn't correctable this is skipped, but the ruler is still refreshed with a
            // null correction.
            setCurrentCorrectionForAxis(Gimbal.Axis.ROLL, newValue)
        }

        // update the ruler view based on the new correction
        rollCalibrationRuler.updateCorrection(getCurrentCorrectionForAxis(Gimbal.Axis.ROLL))
    }

    /**
     * Updates the graphical user interface with new particular and current
     * values from the gimbal.
     *
     * @param gimbal drone's [Gimbal] instance.
     */
    private fun updateGimbal(gimbal: Gimbal?) {
        // Only a changed reference, including a change to null, restarts the process and resets
        // the ruler. Repeated updates for the same gimbal only refresh the displayed values.
        if (gimbal != this.gimbal) {
            this.gimbal = gimbal

            // when getting a new Gimbal reference, start the calibration process
            startCalibration()

            // also reset the ruler
            rollCalibrationRuler.resetRuler()
        }

        // when first time connected or after a reset, get the gimbal information
        // and display it in the ruler view
        if (!rollCalibrationRuler.isConfigured()) {
            // Runs after startCalibration, because min and max are only available once the
            // correction process exists. It runs once per reset.
            rollCalibrationRuler.configureRuler(getMinCorrectionForAxis(Gimbal.Axis.ROLL),
                getMaxCorrectionForAxis(Gimbal.Axis.ROLL))
        }

        // update the ruler view based on the new value
        rollCalibrationRuler.updateCorrection(getCurrentCorrectionForAxis(Gimbal.Axis.ROLL))

        // Pitch buttons are enabled only when a gimbal is present, the process has started and
        // PITCH is correctable.
        val isPitchCorrectionAvailable = getCurrentCorrectionForAxis(Gimbal.Axis.PITCH) != null

        pitchCalibrationUp.isEnabled = isPitchCorrectionAvailable
        pitchCalibrationDown.isEnabled = isPitchCorrectionAvailable

        // gimbal may be null at this point.
        updateAlert()
    }

    /**
     * Starts the gimbal calibration process if the gimbal instance exists. This
     * step is mandatory because the current correction value cannot be known
     * until the process has started.
     */
    private fun startCalibration() = gimbal?.startOffsetsCorrectionProcess()

    /**
     * Stops the gimbal calibration process if the gimbal instance exists.
     */
    internal fun stopCalibration() = gimbal?.stopOffsetsCorrectionProcess()

    /**
     * Gets current gimbal's correction for a given axis.
     *
     * @param axis [Gimbal.Axis] to get correction from.
     *
     * @return null if the gimbal's calibration process has not been started yet,
     *         or the current axis correction in degrees.
     */
    private fun getCurrentCorrectionForAxis(axis: Gimbal.Axis) = gimbal
            ?.offsetCorrectionProcess
            ?.let { if (axis in it.correctableAxes) it else null }
            ?.getOffset(axis)
            ?.let { it.value }

    /**
     * Gets the gimbal's minimum allowed correction for a given axis.
     *
     * @param axis [Gimbal.Axis] to get correction from.
     *
     * @return a minimum correction in degrees, null if the calibration process
     *         has not been started yet, or if the given axis does not have such
     *         correction value.
     */
    private fun getMinCorrectionForAxis(axis: Gimbal.Axis) = gimbal
            ?.offsetCorrectionProcess
            ?.let { if (axis in it.correctableAxes) it else null }
            ?.getOffset(axis)
            ?.let { it.min }

    /**
     * Gets the gimbal's maximum allowed correction for a given axis.
     *
     * @param axis [Gimbal.Axis] to get correction from.
     *
     * @return a maximum correction in degrees, null if the calibration process
     *         has not been started yet, or if the given axis does not have such
     *         correction value.
     */
    private fun getMaxCorrectionForAxis(axis: Gimbal.Axis) = gimbal
            ?.offsetCorrectionProcess
            ?.let { if (axis in it.correctableAxes) it else null }
            ?.getOffset(axis)
            ?.let { it.max }

    /**
     * Sets current gimbal's correction for a given [Gimbal.Axis].
     *
     * @param axis [Gimbal.Axis] to set correction to.
     * @param value correction to set.
     */
    private fun setCurrentCorrectionForAxis(axis: Gimbal.Axis, value: Double) {
        // Does nothing if the gimbal, the correction process or the axis is missing.
        gimbal?.apply {
            // set the new axis value
            offsetCorrectionProcess
                ?.let { if (axis in it.correctableAxes) it else null }
                ?.getOffset(axis)
                ?.value = value
        }
    }

    /**
     * Updates a [AlertView] instance with a specific [AlertType] instance config
     * based on the gimbal's current errors.
     */
    private fun updateAlert() {
        // A critical error takes precedence over a warning, so only one alert is shown at a time.
        if (gimbal.hasCriticalError()) {
            alertView.setAlert(Alert(AlertType.CRITICAL_CAMERA_ERROR))
            alertView.display()
        } else if (gimbal.hasWarningError()) {
            alertView.setAlert(Alert(AlertType.WARNING_CAMERA_ERROR))
            alertView.display()
        } else {
            alertView.hide()
        }
    }

    // endregion
}

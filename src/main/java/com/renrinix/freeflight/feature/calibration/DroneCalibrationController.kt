/*
 * Drives the magnetometer calibration screen for a connected drone. It binds the views and
 * subscribes to the drone's 3-step calibration peripheral, its magnetometer and its alarms
 * instrument. Each calibration update is turned into an error, success or per-axis view, and the
 * inherited state field moves between IDLE, CALIBRATING, ERROR and DONE. Button taps are routed by
 * that state, and exit taps by the last reported magnetometer calibration state. Axis views play
 * looping frame animations through a main-looper handler, so onDestroy must be called to stop the
 * loop and recycle the frame array.
 */
package com.renrinix.freeflight.feature.calibration

import android.content.res.TypedArray
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration.CalibrationProcessState.Axis
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

/**
 * The root view must contain every bound id, since ButterKnife binds them in init and the lateinit
 * fields throw if a view is read before binding.
 */
class DroneCalibrationController(rootView: ViewGroup, listener: AbsCalibrationController.CalibrationControllerListener) :
    AbsCalibrationController(rootView, listener) {

    @BindView(R.id.drone_calibration_instruction)
    lateinit var calibrationInstruction: TextView

    @BindView(R.id.drone_calibration_instruction_complement)
    lateinit var calibrationInstructionComplement: TextView

    @BindView(R.id.drone_calibration_step_layout)
    lateinit var calibrationStepLayout: ViewGroup

    @BindView(R.id.drone_calibration_animation)
    lateinit var calibrationAnimation: ImageView

    @BindView(R.id.drone_cancel_button)
    lateinit var doubleChoiceCancelButton: Button

    @BindView(R.id.drone_later_button)
    lateinit var doubleChoiceLaterButton: Button

    @BindView(R.id.drone_calibration_buttons)
    lateinit var doubleChoiceButtonGroup: ViewGroup

    @BindView(R.id.drone_calibration_button)
    lateinit var calibrationButton: Button

    @BindView(R.id.drone_green_calibration_button)
    lateinit var calibrationConfirmButton: Button

    @BindView(R.id.drone_calibration_step_roll_check)
    lateinit var calibrationStepRoll: ImageView

    @BindView(R.id.drone_calibration_step_pitch_check)
    lateinit var calibrationStepPitch: ImageView

    @BindView(R.id.drone_calibration_step_yaw_check)
    lateinit var calibrationStepYaw: ImageView

    /**
     * Schedules animation frames only; every pending frame is cleared in stopCurrentAnimation.
     */
    private val handler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

    /**
     * The frame array now being played. It is owned here and recycled when replaced or when the
     * controller is destroyed.
     */
    private var currentAnimationFrames: TypedArray? = null

    /**
     * Null until the drone reports the peripheral, or after it goes away; calls through it use ?.
     * and do nothing while it is null.
     */
    private var magnetometerWith3StepCalibration: MagnetometerWith3StepCalibration? = null

    /**
     * Last value reported by the magnetometer. It decides whether an exit tap closes or cancels,
     * and which exit button is shown.
     */
    private var calibrationState: Magnetometer.MagnetometerCalibrationState? = null

    private var alarmInstrument: Alarms? = null

    /**
     * Remembered so that updateViewNotCalibrating can restore the chosen button layout after a
     * calibration run hides it.
     */
    private var isDoubleChoice: Boolean = false

    init {
        // Must run before any bound view is touched.
        ButterKnife.bind(this, rootView)
    }

    /**
     * Each registered callback receives the peripheral or instrument, or null, and the handlers
     * below accept null.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        drone?.getPeripheral(MagnetometerWith3StepCalibration::class.java, referenceCapabilities) {
            updateMagnetometerCalibration(it)
        }

        drone?.getPeripheral(Magnetometer::class.java, referenceCapabilities) { updateMagnetometer(it) }

        drone?.getInstrument(Alarms::class.java, referenceCapabilities) { alarmInstrument = it }

        // Only an idle screen is reset to the introduction, so a running, failed or finished
        // calibration keeps its view when the drone is set again.
        if (state == State.IDLE)
            updateViewStart()
    }

    @OnClick(R.id.drone_calibration_button, R.id.drone_green_calibration_button)
    internal fun calibrationButtonClicked() {
        // Taps during CALIBRATING fall to the else branch, so a running process is never
        // restarted.
        when (state) {
            State.IDLE, State.ERROR -> startCalibration()
            // From DONE the tap goes through exitCalibrationClicked, which still chooses between
            // close and cancel by calibrationState.
            State.DONE -> exitCalibrationClicked()
            else -> return
        }
    }

    @OnClick(R.id.drone_cancel_button, R.id.drone_green_cancel_button, R.id.drone_later_button)
    internal fun exitCalibrationClicked() {
        // A null state also takes the else branch and cancels.
        when (calibrationState) {
            Magnetometer.MagnetometerCalibrationState.CALIBRATED,
            Magnetometer.MagnetometerCalibrationState.RECOMMENDED ->
                closeCalibration()
            else ->
                // All except CALIBRATED or RECOMMENDED are handled as REQUIRED
                cancelCalibration()
        }
    }

    private fun updateMagnetometer(magnetometer: Magnetometer?) {
        calibrationState = magnetometer?.calibrationState()

        // A null magnetometer clears calibrationState but leaves the buttons as they were, so the
        // next exit tap cancels.
        if (magnetometer != null)
            updateDoubleChoiceButtonView()
    }

    private fun updateMagnetometerCalibration(calibration: MagnetometerWith3StepCalibration?) {
        magnetometerWith3StepCalibration = calibration

        if (calibration != null) {
            // This local shadows the inherited state field inside the block.
            val state = calibration.getCalibrationProcessState()
            when {
                state == null -> {
                }
                state.failed() -> updateViewError()
                // Three calibrated axes means the process is complete.
                state.calibratedAxes.size == 3 -> updateViewSuccess()
                else -> {
                    // Finished axes get level 2 and the current axis gets level 1 from its view
                    // method. For example, with calibratedAxes {ROLL} and current PITCH, roll
                    // shows 2, pitch 1 and yaw keeps the 0 set by startCalibration.
                    state.calibratedAxes.forEach {
                        when (it) {
                            Axis.ROLL -> calibrationStepRoll.setImageLevel(2)
                            Axis.PITCH -> calibrationStepPitch.setImageLevel(2)
                            Axis.YAW -> calibrationStepYaw.setImageLevel(2)
                            else -> {
                            }
                        }
                    }
                    when (state.getCurrentAxis()) {
                        Axis.ROLL -> updateViewAxisRoll()
                        Axis.PITCH -> updateViewAxisPitch()
                        Axis.YAW -> updateViewAxisYaw()
                        else -> {
                        }
                    }
                }
            }
        } else {
            // Losing the peripheral ends the screen as finished, not canceled.
            closeCalibration()
        }
    }

    private fun startCalibration() {
        // Resets all marks to 0 so that marks from an earlier attempt do not remain after a redo.
        calibrationStepYaw.setImageLevel(0)
        calibrationStepPitch.setImageLevel(0)
        calibrationStepRoll.setImageLevel(0)
        magnetometerWith3StepCalibration?.startCalibrationProcess()
    }

    private fun cancelCalibration() {
        magnetometerWith3StepCalibration?.cancelCalibrationProcess()
        // Both exit paths cancel the process on the drone; they differ only in which listener
        // callback is made.
        listener.onCalibrationCanceled()
    }

    private fun closeCalibration() {
        magnetometerWith3StepCalibration?.cancelCalibrationProcess()
        listener.onCalibrationFinished()
    }

    /**
     * Applies the layout at once and stores the flag for later redraws.
     */
    fun updateDoubleChoiceView(isDoubleChoice: Boolean) {
        this.isDoubleChoice = isDoubleChoice
        doubleChoiceButtonGroup.visibility = if (isDoubleChoice) View.VISIBLE else View.GONE
        calibrationButton.visibility = if (isDoubleChoice) View.GONE else View.VISIBLE
    }

    /**
     * States other than the three listed leave both buttons unchanged.
     */
    private fun updateDoubleChoiceButtonView() {
        when (calibrationState) {
            Magnetometer.MagnetometerCalibrationState.REQUIRED -> {
                doubleChoiceCancelButton.visibility = View.VISIBLE
                doubleChoiceLaterButton.visibility = View.GONE
            }
            Magnetometer.MagnetometerCalibrationState.RECOMMENDED -> {
                doubleChoiceCancelButton.visibility = View.GONE
                doubleChoiceLaterButton.visibility = View.VISIBLE
            }
            Magnetometer.MagnetometerCalibrationState.CALIBRATED -> {
                doubleChoiceCancelButton.visibility = View.GONE
                doubleChoiceLaterButton.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /* ********************************* View update ***********************************/

    private fun updateViewStart() {
        state = State.IDLE
        calibrationAnimation.setImageResource(
                when (currentDrone?.model) {
                    // The still first pitch frame is chosen by drone model; a null drone or an
                    // unlisted model gets the default image.
                    Drone.Model.ANAFI_UA, Drone.Model.ANAFI_USA -> R.drawable.anim_anafi_ua_calibration_pitch_1
                    Drone.Model.ANAFI_THERMAL -> R.drawable.anim_thermal_calibration_pitch_1
                    else -> R.drawable.anim_anafi_calibration_pitch_1
                }
        )
        calibrationInstruction.setText(R.string.drone_calibration_introduction)
        calibrationInstruction.setTextColor(ContextCompat.getColor(rootView.context, R.color.white))
        calibrationInstructionComplement.setText(R.string.drone_calibration_introduction_complement)
        calibrationButton.setText(R.string.drone_calibration_button_title)
        calibrationConfirmButton.setText(R.string.drone_calibration_button_title)

        updateViewNotCalibrating()
    }

    private fun updateViewSuccess() {
        state = State.DONE
        // Stops the animation first so a pending frame cannot overwrite the still image set next.
        stopCurrentAnimation()
        calibrationAnimation.setImageResource(
                when (currentDrone?.model) {
                    Drone.Model.ANAFI_UA, Drone.Model.ANAFI_USA -> R.drawable.anim_anafi_ua_calibration_pitch_1
                    Drone.Model.ANAFI_THERMAL -> R.drawable.anim_thermal_calibration_pitch_1
                    else -> R.drawable.anim_anafi_calibration_pitch_1
                }

        )
        calibrationInstruction.setText(R.string.drone_calibration_ready_to_fly)
        calibrationInstruction.setTextColor(ContextCompat.getColor(rootView.context, R.color.green_turquoise))
        calibrationInstructionComplement.text = ""
        calibrationButton.setText(R.string.ok)
        calibrationConfirmButton.setText(R.string.ok)
        // Both exit buttons are hidden whatever calibrationState holds, leaving the OK buttons as
        // the way out.
        doubleChoiceLaterButton.visibility = View.GONE
        doubleChoiceCancelButton.visibility = View.GONE

        updateViewNotCalibrating()
    }

    private fun updateViewError() {
        state = State.ERROR
        calibrationInstruction.setText(R.string.drone_calibration_failed)
        calibrationInstruction.setTextColor(ContextCompat.getColor(rootView.context, R.color.red_torch))
        calibrationInstructionComplement.setText(R.string.drone_calibration_failure_instruction)
        calibrationButton.setText(R.string.drone_calibration_redo)
        calibrationConfirmButton.setText(R.string.drone_calibration_redo)

        updateViewNotCalibrating()
    }

    private fun updateViewNotCalibrating() {
        // Puts back the single or double button layout that updateViewCalibrating hid.
        doubleChoiceButtonGroup.visibility = if (isDoubleChoice) View.VISIBLE else View.GONE
        calibrationButton.visibility = if (isDoubleChoice) View.GONE else View.VISIBLE
        calibrationStepLayout.visibility = View.GONE
    }

    private fun updateViewAxisYaw() {
        calibrationInstruction.setText(R.string.drone_calibration_yaw_instruction)
        // Level 1 marks the axis now being calibrated.
        calibrationStepYaw.setImageLevel(1)
        // startAnimation takes ownership of the obtained array, and stopCurrentAnimation recycles
        // it.
        val animation = rootView.resources.obtainTypedArray(
                when (currentDrone?.getModel()) {
                    Drone.Model.ANAFI_UA, Drone.Model.ANAFI_USA -> R.array.anim_anafi_ua_calibration_yaw
                    Drone.Model.ANAFI_THERMAL -> R.array.anim_thermal_calibration_yaw
                    else -> R.array.anim_anafi_calibration_yaw
                }
        )
        startAnimation(animation)

        updateViewCalibrating()
    }

    private fun updateViewAxisPitch() {
        calibrationInstruction.setText(R.string.drone_calibration_pitch_instruction)
        calibrationStepPitch.setImageLevel(1)
        val animation = rootView.resources.obtainTypedArray(
                when (currentDrone?.getModel()) {
                    Drone.Model.ANAFI_UA, Drone.Model.ANAFI_USA -> R.array.anim_anafi_ua_calibration_pitch
                    Drone.Model.ANAFI_THERMAL -> R.array.anim_thermal_calibration_pitch
                    else -> R.array.anim_anafi_calibration_pitch
                }
        )
        startAnimation(animation)

        updateViewCalibrating()
    }

    private fun updateViewAxisRoll() {
        calibrationInstruction.setText(R.string.drone_calibration_roll_instruction)
        calibrationStepRoll.setImageLevel(1)
        val animation = rootView.resources.obtainTypedArray(
                when (currentDrone?.getModel()) {
                    Drone.Model.ANAFI_UA, Drone.Model.ANAFI_USA -> R.array.anim_anafi_ua_calibration_roll
                    Drone.Model.ANAFI_THERMAL -> R.array.anim_thermal_calibration_roll
                    else -> R.array.anim_anafi_calibration_roll
                }
        )
        startAnimation(animation)

        updateViewCalibrating()
    }

    private fun updateViewCalibrating() {
        // Entering CALIBRATING makes calibrationButtonClicked ignore taps until an error or
        // success view replaces this one.
        state = State.CALIBRATING
        calibrationInstruction.setTextColor(ContextCompat.getColor(rootView.context, R.color.white))
        calibrationInstructionComplement.setText(R.string.drone_calibration_instruction_complement)

        // The step checks are shown and every button is hidden, so the process can only end
        // through a drone update.
        calibrationStepLayout.visibility = View.VISIBLE
        calibrationButton.visibility = View.GONE
        doubleChoiceButtonGroup.visibility = View.GONE
    }

    private fun startAnimation(list: TypedArray) {
        // The previous frame chain and its array are released first; otherwise two chains would
        // post frames in turn onto the same ImageView.
        stopCurrentAnimation()
        currentAnimationFrames = list
        updateAnimImage(list, 0)
    }

    private fun stopCurrentAnimation() {
        // A null token removes every pending callback and message posted on this handler.
        handler.removeCallbacksAndMessages(null)
        currentAnimationFrames?.recycle()
        currentAnimationFrames = null
    }

    private fun updateAnimImage(list: TypedArray, index: Int) {
        // Each frame is posted 50 ms after the previous one runs. Past the end, the index wraps to
        // 0 at once, without an extra delay. With 3 frames the order is 0, 1, 2, 0, … The loop
        // ends only when the handler's callbacks are removed.
        if (index < list.length()) {
            handler.postDelayed({
                // A missing resource id yields -1.
                calibrationAnimation.setImageResource(list.getResourceId(index, -1))
                updateAnimImage(list, index + 1)
            }, 50L)
        } else {
            //loop on the animation
            updateAnimImage(list, 0)
        }
    }

    /**
     * The host must call this so the frame loop stops and the current frame array is recycled.
     */
    fun onDestroy() {
        stopCurrentAnimation()
    }
}

/*
 * Runs the magnetometer calibration screen for a remote control. The owning fragment passes in a
 * remote control, and each magnetometer peripheral delivered for it goes to updateMagnetometer,
 * which copies the pitch, yaw and roll progress into three bars and picks one of three view
 * states. The main button starts calibration from IDLE or ERROR and exits from DONE. The back
 * button finishes if the magnetometer reports calibrated and cancels otherwise. The inherited
 * `state` field is written both by updateMagnetometer and by the updateView methods, and the
 * listener receives only the finished or canceled outcome.
 */
package com.renrinix.freeflight.feature.calibration

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith1StepCalibration
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrated
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

class RemoteControlCalibrationController(rootView: ViewGroup,
                                         listener: AbsCalibrationController.CalibrationControllerListener)
    : AbsCalibrationController(rootView, listener) {

    @BindView(R.id.controller_calibration_step_layout)
    lateinit var calibrationStepLayout: ViewGroup

    @BindView(R.id.controller_calibration_step_pitch_progress)
    lateinit var calibrationStepPitch: ProgressBar

    @BindView(R.id.controller_calibration_step_yaw_progress)
    lateinit var calibrationStepYaw: ProgressBar

    @BindView(R.id.controller_calibration_step_roll_progress)
    lateinit var calibrationStepRoll: ProgressBar

    @BindView(R.id.controller_calibration_animation)
    lateinit var calibrationAnimation: ImageView

    @BindView(R.id.controller_calibration_instruction)
    lateinit var calibrationInstruction: TextView

    @BindView(R.id.controller_calibration_instruction_complement)
    lateinit var calibrationInstructionComplement: TextView

    @BindView(R.id.controller_calibration_button)
    lateinit var calibrationButton: Button

    /**
     * Latest peripheral from the getPeripheral callback, and null until one arrives. While it is
     * null, the safe calls skip starting and cancelling, and exitCalibrationClicked treats leaving
     * as a cancel.
     */
    private var magnetometerWith1StepCalibration: MagnetometerWith1StepCalibration? = null

    init {
        // Binding has to come before updateViewStart, which writes to the lateinit views and would
        // throw UninitializedPropertyAccessException on unbound ones.
        ButterKnife.bind(this, rootView)

        updateViewStart()
    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        super.setRemoteControl(remoteControl, referenceCapabilities)

        // Leaving here reports the calibration as finished, not canceled, but the peripheral
        // registration below still runs afterwards.
        if (remoteControl.isNotConnected()) {
            closeCalibration()
        }

        // Each peripheral value the callback delivers is handed to updateMagnetometer, which both
        // stores it and redraws the screen.
        remoteControl?.getPeripheral(MagnetometerWith1StepCalibration::class.java, referenceCapabilities) {
            updateMagnetometer(it)
        }
    }

    @OnClick(R.id.controller_calibration_button)
    internal fun calibrationButtonClicked() {
        // Clicks in any other state, such as CALIBRATING, do nothing, and updateViewCalibrating
        // hides the button during that state anyway.
        when (state) {
            State.IDLE -> startCalibration()
            State.ERROR -> startCalibration()
            State.DONE -> exitCalibrationClicked()
            else -> {}
        }
    }

    @OnClick(R.id.button_back)
    internal fun exitCalibrationClicked() {
        // takeIf yields non-null only when a peripheral exists and reports calibrated. A missing
        // peripheral therefore counts as a cancel.
        if (magnetometerWith1StepCalibration?.takeIf { it.isCalibrated } != null) {
            closeCalibration()
        } else {
            cancelCalibration()
        }
    }

    private fun updateMagnetometer(magnetometer: MagnetometerWith1StepCalibration?) {
        magnetometerWith1StepCalibration = magnetometer
        magnetometerWith1StepCalibration?.let {

            val processState: MagnetometerWith1StepCalibration.CalibrationProcessState? = it.calibrationProcessState
            // A null process state means no calibration process is running, so the screen falls
            // back to the start view.
            if(processState != null) {
                calibrationStepPitch.progress = processState.pitchProgress()
                calibrationStepYaw.progress = processState.yawProgress()
                calibrationStepRoll.progress = processState.rollProgress()

                // DONE needs all three axes at 100 plus the calibrated flag. For example, pitch
                // 100, yaw 100 and roll 80 stays CALIBRATING, and so do all three at 100 while
                // isCalibrated is still false.
                if (processState.pitchProgress() == 100
                        && processState.yawProgress() == 100
                        && processState.rollProgress() == 100
                        && it.isCalibrated) {
                    state = State.DONE
                    updateViewSuccess()
                } else {
                    state = State.CALIBRATING
                    updateViewCalibrating()
                }
            } else {
                state = State.IDLE
                updateViewStart()
            }
        }
    }

    private fun startCalibration() {
        magnetometerWith1StepCalibration?.startCalibrationProcess()

        // Only SKY_CONTROLLER_UA gets its own animation. Any other model, or a null currentRemote,
        // uses the default.
        val animationId = when (currentRemote?.model) {
            RemoteControl.Model.SKY_CONTROLLER_UA -> R.drawable.anim_controller_ua_calibration
            else -> R.drawable.anim_controller_calibration
        }

        // The cast expects the resource to inflate as an AnimationDrawable and would throw
        // ClassCastException for any other drawable type.
        calibrationAnimation.setImageResource(animationId)
        (calibrationAnimation.drawable as AnimationDrawable).start()
    }

    /**
     * Differs from closeCalibration only in the listener callback. Both stop any running process
     * before handing control back.
     */
    private fun cancelCalibration() {
        magnetometerWith1StepCalibration?.cancelCalibrationProcess()
        listener.onCalibrationCanceled()
    }

    private fun closeCalibration() {
        magnetometerWith1StepCalibration?.cancelCalibrationProcess()
        listener.onCalibrationFinished()
    }

    private fun updateViewStart() {
        state = State.IDLE

        // The start and success screens show the single-frame variant of the animation, so nothing
        // animates until startCalibration loads the full one.
        val animationId = when (currentRemote?.model) {
            RemoteControl.Model.SKY_CONTROLLER_UA -> R.drawable.anim_controller_ua_calibration_1
            else -> R.drawable.anim_controller_calibration_1
        }

        calibrationAnimation.setImageResource(animationId)

        calibrationInstruction.setText(R.string.controller_calibration_introduction)
        calibrationInstruction.setTextColor(ContextCompat.getColor(rootView.context, R.color.white))

        calibrationInstructionComplement.text = ""

        calibrationButton.setText(R.string.controller_calibration_calibrate)

        updateViewNotCalibrating()
    }

    private fun updateViewSuccess() {
        state = State.DONE

        val animationId = when (currentRemote?.model) {
            RemoteControl.Model.SKY_CONTROLLER_UA -> R.drawable.anim_controller_ua_calibration_1
            else -> R.drawable.anim_controller_calibration_1
        }

        calibrationAnimation.setImageResource(animationId)
        calibrationInstruction.setText(R.string.controller_calibration_ready_to_fly)
        calibrationInstruction.setTextColor(ContextCompat.getColor(rootView.context, R.color.green_turquoise))

        calibrationInstructionComplement.text = ""

        calibrationButton.setText(R.string.ok)

        updateViewNotCalibrating()
    }

    /**
     * Shows the button and hides the axis progress bars. updateViewCalibrating does the exact
     * opposite.
     */
    private fun updateViewNotCalibrating() {
        calibrationButton.visibility = View.VISIBLE
        calibrationStepLayout.visibility = View.GONE
    }


    /**
     * Leaves the animation untouched, so the one started by startCalibration keeps playing while
     * progress updates arrive.
     */
    private fun updateViewCalibrating() {
        state = State.CALIBRATING

        calibrationInstruction.setText(R.string.controller_calibration_instruction)
        calibrationInstruction.setTextColor(ContextCompat.getColor(rootView.context, R.color.white))

        calibrationStepLayout.visibility = View.VISIBLE
        calibrationButton.visibility = View.GONE
    }
}

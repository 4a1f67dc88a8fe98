/*
 * Opens each calibration screen against a drone or remote control connected through StandIn, taps
 * its buttons and checks both the peripheral's calibration state and the result the screen closes
 * with. Magnetometer tests set the calibration state and process state by hand in place of the
 * device, then idle the main looper so the screen reacts before the next tap or assertion. Camera
 * tests start from the choice screen, then start the chosen calibration activity with the intent
 * the choice screen recorded. They step the rulers with press and read their labels back with
 * rulerText.
 */
package com.renrinix.freeflight.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith1StepCalibration
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration.CalibrationProcessState
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration.CalibrationProcessState.Axis
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.calibration.CameraAlignmentCalibrationActivity
import com.renrinix.freeflight.feature.calibration.CameraCalibrationChoiceActivity
import com.renrinix.freeflight.feature.calibration.CameraHorizonCalibrationActivity
import com.renrinix.freeflight.feature.calibration.CameraGimbalCalibrationActivity
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.calibration.RemoteControlCalibrationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.EnumSet

/** The calibrations: the drone's and the remote control's magnetometers, the camera's. */
@RunWith(RobolectricTestRunner::class)
class CalibrationTest : ScreenTestBase() {

    @Test
    fun magnetometer_aFailedRunIsRedone_threeAxesCalibratedCloseWithSuccess() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val magnetometer = drone.getPeripheral(MagnetometerWith3StepCalibration::class.java)!!
        // REQUIRED is set before the screen starts, so the screen opens on a magnetometer that
        // needs calibrating.
        magnetometer.setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val screen = start(DroneCalibrationActivity::class.java, DroneCalibrationActivity.newIntent(app))
        val button = screen.findViewById<View>(R.id.drone_calibration_button)

        // The first tap starts the process, which begins on the roll axis.
        button.tap()
        assertEquals(Axis.ROLL, magnetometer.calibrationProcessState.currentAxis)
        // Sets up a failed run: roll done, pitch current and the last argument true, which the
        // screen shows as the failed instruction.
        magnetometer.setCalibrationProcessState(CalibrationProcessState(Axis.PITCH, EnumSet.of(Axis.ROLL), true))
        // Idling runs the screen's reaction to the new process state before its text is read.
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.drone_calibration_failed),
            screen.findViewById<TextView>(R.id.drone_calibration_instruction).text.toString())

        // A tap after a failure restarts from scratch, so no axis counts as calibrated any more,
        // roll included.
        button.tap()
        assertEquals(emptySet<Axis>(), magnetometer.calibrationProcessState.calibratedAxes)
        magnetometer.setCalibrationState(Magnetometer.MagnetometerCalibrationState.CALIBRATED)
        // A finished run: no current axis, all three axes calibrated and no failure, together with
        // the CALIBRATED state.
        magnetometer.setCalibrationProcessState(CalibrationProcessState(Axis.NONE, EnumSet.of(Axis.ROLL, Axis.PITCH, Axis.YAW), false))
        ShadowLooper.idleMainLooper()
        // Tapping on a finished calibration closes the screen with RESULT_OK.
        button.tap()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun remote_calibratedOnlyWithAllThreeAxesDone_leavingEarlierCancels() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val magnetometer = remote.getPeripheral(MagnetometerWith1StepCalibration::class.java)!!
        magnetometer.setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val screen = start(RemoteControlCalibrationActivity::class.java, RemoteControlCalibrationActivity.newIntent(app))
        val button = screen.findViewById<View>(R.id.controller_calibration_button)

        // The tap starts the process with roll progress at zero.
        button.tap()
        assertEquals(0, magnetometer.calibrationProcessState.rollProgress())
        // With one value at 99 and the other two at 100, the button is GONE, because the run is
        // not done yet.
        magnetometer.setCalibrationProcessState(MagnetometerWith1StepCalibration.CalibrationProcessState(99, 100, 100))
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, button.visibility)

        // Only once the state is CALIBRATED and all three values reach 100 does the tap close the
        // screen with RESULT_OK.
        magnetometer.setCalibrationState(Magnetometer.MagnetometerCalibrationState.CALIBRATED)
        magnetometer.setCalibrationProcessState(MagnetometerWith1StepCalibration.CalibrationProcessState(100, 100, 100))
        ShadowLooper.idleMainLooper()
        button.tap()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // A fresh screen on a magnetometer needing calibration, left through its back button
        // before any run, closes with RESULT_CANCELED.
        magnetometer.setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val again = start(RemoteControlCalibrationActivity::class.java, RemoteControlCalibrationActivity.newIntent(app))
        again.findViewById<View>(R.id.button_back).tap()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
    }

    @Test
    fun cameraCalibrations_alignmentOnlyForThermalDrones_gimbalCalibratedThenClosed() {
        // A non-thermal drone gets no alignment entry in the choice screen.
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val choice = start(CameraCalibrationChoiceActivity::class.java, CameraCalibrationChoiceActivity.newIntent(app))
        assertEquals(View.GONE, choice.findViewById<View>(R.id.camera_calibration_alignment_item).visibility)
        // A thermal drone connected afterwards makes a newly started choice screen show the entry;
        // the earlier screen is not checked again.
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val thermalChoice = start(CameraCalibrationChoiceActivity::class.java, CameraCalibrationChoiceActivity.newIntent(app))
        assertEquals(View.VISIBLE, thermalChoice.findViewById<View>(R.id.camera_calibration_alignment_item).visibility)

        // The gimbal entry only records a start, and the gimbal screen is then started with that
        // very intent.
        thermalChoice.findViewById<View>(R.id.camera_calibration_gimbal_item).tap()
        val gimbal = start(CameraGimbalCalibrationActivity::class.java, shadowOf(thermalChoice).nextStartedActivity)
        // Calibrating completes at once here: the gimbal reports SUCCESS and the screen is already
        // finishing when the tap returns.
        gimbal.findViewById<View>(R.id.gimbal_calibration_calibrate_button).tap()
        assertEquals(Gimbal.CalibrationProcessState.SUCCESS, drone.getPeripheral(Gimbal::class.java)!!.calibrationProcessState)
        assertTrue(gimbal.isFinishing)
    }

    /** Holds a ruler's button down for one step, as a finger does. */
    private fun View.press() {
        // Down and up share time 0 and the point (1, 1) inside the button; idling between them
        // lets tasks posted on the press run while it is held, before the release.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        ShadowLooper.idleMainLooper()
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        ShadowLooper.idleMainLooper()
    }

    /**
     * The correction label is looked up inside the given ruler's layout, because the horizon and
     * alignment rulers all use that same id.
     */
    private fun Activity.rulerText(ruler: Int) =
        findViewById<View>(ruler).findViewById<TextView>(R.id.gimbal_calibration_ruler_correction).text.toString()

    @Test
    fun horizon_rulerAndPitchButtonsMoveTheGimbalOffsets() {
        val gimbal = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(Gimbal::class.java)!!
        val choice = start(CameraCalibrationChoiceActivity::class.java, CameraCalibrationChoiceActivity.newIntent(app))
        choice.findViewById<View>(R.id.camera_calibration_horizon_item).tap()
        val horizon = start(CameraHorizonCalibrationActivity::class.java, shadowOf(choice).nextStartedActivity)

        // One press of the roll ruler's plus button moves the roll offset by 0.1.
        horizon.findViewById<View>(R.id.gimbal_roll_calibration_ruler)
            .findViewById<View>(R.id.gimbal_calibration_ruler_plus_button).press()
        assertEquals(0.1, gimbal.offsetCorrectionProcess!!.getOffset(Gimbal.Axis.ROLL).value, 1e-9)
        // The ruler's label shows the new value.
        assertTrue(horizon.rulerText(R.id.gimbal_roll_calibration_ruler).contains("0.1"))
        // The pitch down button takes a plain tap, and one tap brings the pitch offset to -0.1.
        horizon.findViewById<View>(R.id.gimbal_pitch_calibration_down).tap()
        assertEquals(-0.1, gimbal.offsetCorrectionProcess!!.getOffset(Gimbal.Axis.PITCH).value, 1e-9)
    }

    @Test
    fun alignment_startsTheThermalView_rulersMoveItsAlignment() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val choice = start(CameraCalibrationChoiceActivity::class.java, CameraCalibrationChoiceActivity.newIntent(app))
        choice.findViewById<View>(R.id.camera_calibration_alignment_item).tap()
        // Opening the alignment screen switches thermal control to STANDARD mode, which is checked
        // below after the presses.
        val alignment = start(CameraAlignmentCalibrationActivity::class.java, shadowOf(choice).nextStartedActivity)

        // Yaw goes up one step and pitch down one step, giving 0.1 and -0.1 in the thermal
        // camera's alignment.
        alignment.findViewById<View>(R.id.alignment_calibration_ruler_yaw)
            .findViewById<View>(R.id.gimbal_calibration_ruler_plus_button).press()
        alignment.findViewById<View>(R.id.alignment_calibration_ruler_pitch)
            .findViewById<View>(R.id.gimbal_calibration_ruler_minus_button).press()
        assertEquals(ThermalControl.Mode.STANDARD, drone.getPeripheral(ThermalControl::class.java)!!.mode().value)
        val camera = drone.getPeripheral(ThermalCamera::class.java)!!
        assertEquals(0.1, camera.alignment().yaw(), 1e-9)
        assertEquals(-0.1, camera.alignment().pitch(), 1e-9)
        // Looking for -0.1 checks the sign too; a label of 0.1 would not contain it.
        assertTrue(alignment.rulerText(R.id.alignment_calibration_ruler_pitch).contains("-0.1"))
    }
}

/*
 * Shows the button that triggers a manual thermal calibration. It combines two inputs. The drone's
 * ThermalControl peripheral, observed through setDrone, decides whether the button is visible.
 * Calibration states, pushed by the thermal controller and stream view listeners, decide whether
 * it is checked and enabled. updateUI merges both inputs and runs on every change from either
 * side.
 */
package com.renrinix.freeflight.piloting.controllers

import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory

/**
 * View controller which manages the UI used to calibrate the thermal control.
 */
internal class SensorCalibrationController(rootView: ViewGroup) : AbsViewController(rootView),
    ThermalController.ThermalControllerListener,
    StreamView.ThermalCalibrationStateListener {

    /**
     * The last state seen in onStateUpdate. It is reused when the peripheral changes, so a
     * peripheral update does not lose the calibration state.
     */
    private var currentCalibrationState: TProc.State.CalibrationState? = null
    private var currentThermalControl: ThermalControl? = null

    @BindView(R.id.piloting_menu_manual_sensor_calibration)
    lateinit var manualCalibrationButton: CheckableImageView

    init {
        ButterKnife.bind(this, rootView)
    }


    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        drone?.getPeripheral(ThermalControl::class.java, referenceCapabilities) { updateThermalControl(it) }
    }

    private fun updateThermalControl(thermalControl: ThermalControl?) {
        currentThermalControl = thermalControl
        // The cached state is passed in because this update carries no calibration state of its
        // own.
        updateUI(currentCalibrationState)
    }

    @OnClick(R.id.piloting_menu_manual_sensor_calibration)
    fun onManualCalibrationClicked() {
        // Requests a calibration. Nothing happens if there is no peripheral or no calibration
        // object.
        currentThermalControl?.calibration()?.calibrate()
    }

    fun updateUI(state: TProc.State.CalibrationState?) {
        when {
            // While the drone is not connected, the button is disabled and unchecked but its
            // visibility is left as it was.
            currentDrone.isNotConnected() -> {
                manualCalibrationButton.isEnabled = false
                manualCalibrationButton.isChecked = false
            }
            else -> currentThermalControl?.calibration()?.let {
                // The button is visible only in MANUAL mode with thermal started.
                manualCalibrationButton.visibility =
                    if (it.mode().value == ThermalControl.Calibration.Mode.MANUAL &&
                        currentThermalControl.isThermalStarted()
                    ) View.VISIBLE else View.GONE
                manualCalibrationButton.isChecked =
                    state == TProc.State.CalibrationState.REQUESTED
                // For example, with state REQUESTED and thermal started, the button is checked and
                // enabled. With state IN_PROGRESS, it is unchecked and disabled.
                manualCalibrationButton.isEnabled =
                    state != TProc.State.CalibrationState.IN_PROGRESS &&
                    currentThermalControl.isThermalStarted()
            }
        }
    }


    /**
     * The on-board state is rendered directly and is not stored in currentCalibrationState.
     */
    override fun onStateChanged(onBoardState: TProc.State.CalibrationState) {
        updateUI(onBoardState)
    }

    override fun onStateUpdate(state: TProc.State) {
        // The UI is redrawn only when the calibration state differs from the cached one, so
        // repeated updates with the same state are skipped.
        if (currentCalibrationState != state.calibrationState()) {
            currentCalibrationState = state.calibrationState()
            updateUI(currentCalibrationState)
        }
    }

    /**
     * Palette changes do not affect this button.
     */
    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) = Unit
}

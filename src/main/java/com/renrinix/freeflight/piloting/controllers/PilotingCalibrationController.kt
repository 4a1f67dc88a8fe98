/*
 * Tracks the drone's and remote control's connection states and the drone's flying state, and
 * tells a listener which device, if any, needs calibrating. Each setter stores its device,
 * subscribes to state updates and hands the returned references to referenceCapabilities. A drone
 * state change to CONNECTED runs checkCalibration, which callers may also invoke directly. Drone
 * calibration is reported before remote calibration, and no calibration is reported while the
 * flying state is unknown or FLYING.
 */
package com.renrinix.freeflight.piloting.controllers

import com.renrinix.drone.groundsdk.device.DeviceState.ConnectionState
import com.renrinix.drone.groundsdk.device.DeviceState.ConnectionState.CONNECTED
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrationRequired
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport

class PilotingCalibrationController : DroneSupport, RemoteControlSupport {

    interface PilotingCalibrationListener {
        fun onDroneCalibrationNeeded()
        fun onRemoteCalibrationNeeded()
        fun onNoCalibrationNeeded()
    }

    private var currentDrone: Drone? = null
    private var currentRemoteControl: RemoteControl? = null

    /**
     * Last seen connection states and flying state, filled by the subscriptions and read only by
     * checkCalibration; null until the first update arrives.
     */
    private var droneConnexionState: ConnectionState? = null
    private var remoteConnexionState: ConnectionState? = null
    private var droneFlyingState: FlyingIndicators.State? = null

    var calibrationListener: PilotingCalibrationListener? = null

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        drone?.run {
            getState {
                // Acting only on a change keeps repeated updates with the same connection state
                // from re-running the check and notifying the listener again.
                if (droneConnexionState != it?.connectionState) {
                    droneConnexionState = it?.connectionState

                    if (droneConnexionState == CONNECTED) {
                        checkCalibration()
                    }
                }
            }?.let { referenceCapabilities.addRef(it) }
        }

        // Keeps droneFlyingState current so that checkCalibration can avoid asking for calibration
        // mid-flight.
        drone.getInstrument(FlyingIndicators::class.java, referenceCapabilities) {
            droneFlyingState = it?.state
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        currentRemoteControl = remoteControl
        remoteControl?.run {
            getState {
                // A remote state change does not trigger a check; the new value is only used by
                // the next checkCalibration call.
                remoteConnexionState = it?.connectionState
            }?.let { referenceCapabilities.addRef(it) }
        }
    }

    fun checkCalibration() {
        when {
            // A null state, e.g. before the instrument has reported, falls to the else branch, so
            // the listener hears onNoCalibrationNeeded.
            droneFlyingState != null &&
                    droneFlyingState != FlyingIndicators.State.FLYING -> {
                // A disconnected drone is skipped even if it reports calibration required, letting
                // the check fall through to the remote.
                if (droneConnexionState == CONNECTED &&
                        currentDrone.isCalibrationRequired()) {
                    calibrationListener?.onDroneCalibrationNeeded()
                } else if (remoteConnexionState == CONNECTED &&
                        currentRemoteControl.isCalibrationRequired()) {
                    calibrationListener?.onRemoteCalibrationNeeded()
                } else {
                    calibrationListener?.onNoCalibrationNeeded()
                }
            }
            else -> calibrationListener?.onNoCalibrationNeeded()
        }
    }
}

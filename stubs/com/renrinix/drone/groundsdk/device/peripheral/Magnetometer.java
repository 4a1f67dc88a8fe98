/* Stand-in for the drone SDK: magnetometer calibration state. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

public class Magnetometer extends Component implements Peripheral {
    public enum MagnetometerCalibrationState { CALIBRATED, REQUIRED, RECOMMENDED }

    private MagnetometerCalibrationState calibrationState = MagnetometerCalibrationState.CALIBRATED;

    public MagnetometerCalibrationState calibrationState() { return calibrationState; }

    public void setCalibrationState(MagnetometerCalibrationState s) { calibrationState = s; notifyChanged(); }
}

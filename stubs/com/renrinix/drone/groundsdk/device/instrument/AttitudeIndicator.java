/* Stand-in for the drone SDK: pitch and roll; a level calibration succeeds at once. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;

public class AttitudeIndicator extends Component implements Instrument {
    public enum CalibrationResult { SUCCESS, FAILURE }

    private double pitch;
    private double roll;
    private CalibrationResult calibrationResult;

    public double getPitch() { return pitch; }

    public double getRoll() { return roll; }

    public CalibrationResult getCalibrationResult() { return calibrationResult; }

    public boolean calibrateLevel() { setCalibrationResult(CalibrationResult.SUCCESS); return true; }

    public void setAttitude(double pitch, double roll) { this.pitch = pitch; this.roll = roll; notifyChanged(); }

    public void setCalibrationResult(CalibrationResult r) { calibrationResult = r; notifyChanged(); }
}

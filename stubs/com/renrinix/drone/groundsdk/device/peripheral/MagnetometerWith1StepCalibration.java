/* Stand-in for the drone SDK: one-step magnetometer calibration (remote control); progress set by a test. */
package com.renrinix.drone.groundsdk.device.peripheral;

public class MagnetometerWith1StepCalibration extends Magnetometer {
    public static class CalibrationProcessState {
        private final int roll;
        private final int pitch;
        private final int yaw;

        public CalibrationProcessState(int roll, int pitch, int yaw) { this.roll = roll; this.pitch = pitch; this.yaw = yaw; }

        public int rollProgress() { return roll; }

        public int pitchProgress() { return pitch; }

        public int yawProgress() { return yaw; }
    }

    private CalibrationProcessState calibrationProcessState;

    public CalibrationProcessState getCalibrationProcessState() { return calibrationProcessState; }

    public void startCalibrationProcess() { setCalibrationProcessState(new CalibrationProcessState(0, 0, 0)); }

    public void cancelCalibrationProcess() { setCalibrationProcessState(null); }

    public void setCalibrationProcessState(CalibrationProcessState s) { calibrationProcessState = s; notifyChanged(); }
}

/* Stand-in for the drone SDK: three-step magnetometer calibration (drone); progress set by a test. */
package com.renrinix.drone.groundsdk.device.peripheral;

import java.util.EnumSet;
import java.util.Set;

public class MagnetometerWith3StepCalibration extends Magnetometer {
    public static class CalibrationProcessState {
        public enum Axis { NONE, ROLL, PITCH, YAW }

        private final Axis currentAxis;
        private final EnumSet<Axis> calibratedAxes;
        private final boolean failed;

        public CalibrationProcessState(Axis currentAxis, Set<Axis> calibratedAxes, boolean failed) {
            this.currentAxis = currentAxis;
            this.calibratedAxes = calibratedAxes.isEmpty() ? EnumSet.noneOf(Axis.class) : EnumSet.copyOf(calibratedAxes);
            this.failed = failed;
        }

        public Axis getCurrentAxis() { return currentAxis; }

        public Set<Axis> getCalibratedAxes() { return EnumSet.copyOf(calibratedAxes); }

        public boolean failed() { return failed; }
    }

    private CalibrationProcessState calibrationProcessState;

    public CalibrationProcessState getCalibrationProcessState() { return calibrationProcessState; }

    public void startCalibrationProcess() {
        setCalibrationProcessState(new CalibrationProcessState(CalibrationProcessState.Axis.ROLL, EnumSet.noneOf(CalibrationProcessState.Axis.class), false));
    }

    public void cancelCalibrationProcess() { setCalibrationProcessState(null); }

    public void setCalibrationProcessState(CalibrationProcessState s) { calibrationProcessState = s; notifyChanged(); }
}

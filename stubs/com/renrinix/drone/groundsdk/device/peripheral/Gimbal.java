/* Stand-in for the drone SDK: the camera gimbal: attitude, limits, errors, calibration and offset correction. */
package com.renrinix.drone.groundsdk.device.peripheral;

import android.os.SystemClock;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.BooleanSetting;
import com.renrinix.drone.groundsdk.value.DoubleRange;
import com.renrinix.drone.groundsdk.value.DoubleSetting;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class Gimbal extends Component implements Peripheral {
    public enum Axis { YAW, PITCH, ROLL }

    public enum FrameOfReference { ABSOLUTE, RELATIVE }

    public enum ControlMode { POSITION, VELOCITY }

    public enum Error { CALIBRATION, OVERLOAD, COMMUNICATION, CRITICAL }

    public enum CalibrationProcessState { NONE, CALIBRATING, SUCCESS, FAILURE, CANCELED }

    public static class OffsetCorrectionProcess extends Component {
        private final Map<Axis, DoubleSetting> offsets = new EnumMap<>(Axis.class);

        OffsetCorrectionProcess() {
            for (Axis a : Axis.values()) offsets.put(a, own(new DoubleSetting(-5, 0, 5)));
        }

        public Set<Axis> getCorrectableAxes() { return EnumSet.allOf(Axis.class); }

        public DoubleSetting getOffset(Axis axis) { return offsets.get(axis); }
    }

    private final Map<Axis, Double> attitude = new EnumMap<>(Axis.class);
    private final Map<Axis, DoubleSetting> maxSpeed = new EnumMap<>(Axis.class);
    private final Map<Axis, BooleanSetting> stabilization = new EnumMap<>(Axis.class);
    private final EnumSet<Error> errors = EnumSet.noneOf(Error.class);
    private boolean calibrated = true;
    private CalibrationProcessState calibrationProcessState = CalibrationProcessState.NONE;
    private OffsetCorrectionProcess offsetCorrectionProcess;

    public Gimbal() {
        for (Axis a : Axis.values()) {
            attitude.put(a, 0.0);
            maxSpeed.put(a, own(new DoubleSetting(1, 10, 100)));
            stabilization.put(a, own(new BooleanSetting(true)));
        }
    }

    public Set<Axis> getSupportedAxes() { return EnumSet.of(Axis.PITCH, Axis.ROLL); }

    public double getAttitude(Axis axis) { return attitude.get(axis); }

    public double getAttitude(Axis axis, FrameOfReference frame) { return attitude.get(axis); }

    public DoubleRange getAttitudeBounds(Axis axis) { return new DoubleRange(-90, 90); }

    public DoubleSetting getMaxSpeed(Axis axis) { return maxSpeed.get(axis); }

    public BooleanSetting getStabilization(Axis axis) { return stabilization.get(axis); }

    public Set<Error> currentErrors() { return EnumSet.copyOf(errors); }

    public boolean isCalibrated() { return calibrated; }

    public CalibrationProcessState getCalibrationProcessState() { return calibrationProcessState; }

    /** The stand-in calibration succeeds at once. */
    public void startCalibration() {
        calibrated = true;
        calibrationProcessState = CalibrationProcessState.SUCCESS;
        notifyChanged();
    }

    public void cancelCalibration() { calibrationProcessState = CalibrationProcessState.CANCELED; notifyChanged(); }

    public OffsetCorrectionProcess getOffsetCorrectionProcess() { return offsetCorrectionProcess; }

    public void startOffsetsCorrectionProcess() {
        if (offsetCorrectionProcess == null) offsetCorrectionProcess = own(new OffsetCorrectionProcess());
        notifyChanged();
    }

    public void stopOffsetsCorrectionProcess() { offsetCorrectionProcess = null; notifyChanged(); }

    private double pitchVelocity;
    private long pitchVelocitySince;

    /** Position control sets the given axes; velocity control turns the pitch at that share of its max
        speed, the attitude moved by the time elapsed when the next command comes. */
    public void control(ControlMode mode, Double yaw, Double pitch, Double roll) {
        long now = SystemClock.uptimeMillis();
        double moved = pitchVelocity * maxSpeed.get(Axis.PITCH).getValue() * (now - pitchVelocitySince) / 1000.0;
        attitude.put(Axis.PITCH, Math.max(-90, Math.min(90, attitude.get(Axis.PITCH) + moved)));
        pitchVelocity = mode == ControlMode.VELOCITY && pitch != null ? pitch : 0;
        pitchVelocitySince = now;
        if (mode != ControlMode.POSITION) {
            if (moved != 0) notifyChanged();
            return;
        }
        if (yaw != null) attitude.put(Axis.YAW, yaw);
        if (pitch != null) attitude.put(Axis.PITCH, pitch);
        if (roll != null) attitude.put(Axis.ROLL, roll);
        notifyChanged();
    }

    /* stand-in calls for tests */
    public void setErrors(Set<Error> e) { errors.clear(); errors.addAll(e); notifyChanged(); }

    public void setCalibrated(boolean c) { calibrated = c; notifyChanged(); }

    public void setCalibrationProcessState(CalibrationProcessState s) { calibrationProcessState = s; notifyChanged(); }
}

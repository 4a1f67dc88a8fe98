/* Stand-in for the drone SDK: motor errors, none until a test sets one. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.device.peripheral.motor.MotorError;
import com.renrinix.drone.groundsdk.internal.Component;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class CopterMotors extends Component implements Peripheral {
    public enum Motor { FRONT_LEFT, FRONT_RIGHT, REAR_LEFT, REAR_RIGHT }

    private final Map<Motor, MotorError> latest = new EnumMap<>(Motor.class);
    private final EnumSet<Motor> inError = EnumSet.noneOf(Motor.class);

    public Set<Motor> getMotorsCurrentlyInError() { return EnumSet.copyOf(inError); }

    public MotorError getLatestError(Motor motor) {
        MotorError e = latest.get(motor);
        return e == null ? MotorError.NONE : e;
    }

    public void setError(Motor motor, MotorError error, boolean current) {
        latest.put(motor, error);
        if (current) inError.add(motor); else inError.remove(motor);
        notifyChanged();
    }
}

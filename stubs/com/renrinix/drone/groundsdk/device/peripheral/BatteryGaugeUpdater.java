/* Stand-in for the drone SDK: battery gauge firmware update; prepare/update move its state. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

import java.util.EnumSet;
import java.util.Set;

public class BatteryGaugeUpdater extends Component implements Peripheral {
    public enum State { READY_TO_PREPARE, PREPARING_UPDATE, READY_TO_UPDATE, UPDATING, ERROR }

    public enum UnavailabilityReason { NOT_USB_POWERED, INSUFFICIENT_CHARGE, DRONE_NOT_LANDED }

    private State state = State.READY_TO_PREPARE;
    private int currentProgress;
    private final EnumSet<UnavailabilityReason> reasons = EnumSet.noneOf(UnavailabilityReason.class);

    public State state() { return state; }

    public int currentProgress() { return currentProgress; }

    public Set<UnavailabilityReason> unavailabilityReasons() { return EnumSet.copyOf(reasons); }

    public boolean prepareUpdate() {
        if (state != State.READY_TO_PREPARE || !reasons.isEmpty()) return false;
        setState(State.PREPARING_UPDATE, 0);
        return true;
    }

    public boolean update() {
        if (state != State.READY_TO_UPDATE || !reasons.isEmpty()) return false;
        setState(State.UPDATING, 0);
        return true;
    }

    /* stand-in calls for tests */
    public void setState(State s, int progress) { state = s; currentProgress = progress; notifyChanged(); }

    public void setUnavailabilityReasons(Set<UnavailabilityReason> r) { reasons.clear(); reasons.addAll(r); notifyChanged(); }
}

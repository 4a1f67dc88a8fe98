/* Stand-in for the drone SDK: base of activable piloting interfaces: activate/deactivate change the state, one active at a time. */
package com.renrinix.drone.groundsdk.internal;

import com.renrinix.drone.groundsdk.device.pilotingitf.Activable;
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf;

public class ActivableItf extends Component implements Activable, PilotingItf {
    private State state = State.IDLE;
    private int pitch;
    private int roll;
    private int verticalSpeed;
    private int yawRotationSpeed;

    /** The device whose piloting interface this is (set when it is put there). */
    DeviceCore device;

    @Override public State getState() { return state; }

    /** As on a drone, one piloting interface is active at a time: the one that was active is deactivated. */
    public boolean activate() {
        if (state != State.IDLE) return false;
        ActivableItf active = device == null ? null : device.activeItf();
        if (active != null) active.deactivate();
        setState(State.ACTIVE);
        return true;
    }

    @Override public boolean deactivate() {
        if (state != State.ACTIVE) return false;
        setState(State.IDLE);
        return true;
    }

    /* piloting commands are kept as they are (no flight simulation) */
    public void setPitch(int v) { pitch = v; }

    public void setRoll(int v) { roll = v; }

    public void setVerticalSpeed(int v) { verticalSpeed = v; }

    public void setYawRotationSpeed(int v) { yawRotationSpeed = v; }

    public int getPitch() { return pitch; }

    public int getRoll() { return roll; }

    public int getVerticalSpeed() { return verticalSpeed; }

    public int getYawRotationSpeed() { return yawRotationSpeed; }

    /* stand-in call for tests */
    public void setState(State s) { state = s; notifyChanged(); }
}

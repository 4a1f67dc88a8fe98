/* Stand-in for the drone SDK: landed/flying state, LANDED until a test or a piloting command changes it. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;

public class FlyingIndicators extends Component implements Instrument {
    public enum State { LANDED, FLYING, EMERGENCY, EMERGENCY_LANDING }

    public enum FlyingState { NONE, TAKING_OFF, FLYING, LANDING, WAITING }

    public enum LandedState { NONE, IDLE, MOTOR_RAMPING, WAITING_USER_ACTION }

    private State state = State.LANDED;
    private FlyingState flyingState = FlyingState.NONE;
    private LandedState landedState = LandedState.IDLE;

    public State getState() { return state; }

    public FlyingState getFlyingState() { return flyingState; }

    public LandedState getLandedState() { return landedState; }

    public void setState(State s, FlyingState f, LandedState l) {
        state = s; flyingState = f; landedState = l;
        notifyChanged();
    }
}

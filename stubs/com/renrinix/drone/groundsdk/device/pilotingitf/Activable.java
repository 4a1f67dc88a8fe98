/* Stand-in for the drone SDK: a piloting interface that can be activated; see internal.ActivableItf. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

public interface Activable {
    enum State { UNAVAILABLE, IDLE, ACTIVE }

    State getState();

    boolean deactivate();
}

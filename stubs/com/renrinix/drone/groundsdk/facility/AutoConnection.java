/*
 * Stand-in for the drone SDK: the drone and remote control currently connected, if any; as the
 * facility does, it reports a change of their connection state too.
 */
package com.renrinix.drone.groundsdk.facility;

import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.RemoteControl;
import com.renrinix.drone.groundsdk.internal.Component;

public class AutoConnection extends Component {
    public enum Status { STOPPED, STARTED }

    private Status status = Status.STARTED;
    private Drone drone;
    private RemoteControl remoteControl;
    private Runnable droneStateOff;
    private Runnable remoteControlStateOff;

    public Status getStatus() { return status; }

    public boolean start() { status = Status.STARTED; notifyChanged(); return true; }

    public boolean stop() { status = Status.STOPPED; notifyChanged(); return true; }

    public Drone getDrone() { return drone; }

    public RemoteControl getRemoteControl() { return remoteControl; }

    /* stand-in calls (the registry and tests) */
    public void setDrone(Drone d) {
        if (droneStateOff != null) droneStateOff.run();
        drone = d;
        droneStateOff = d == null ? null : d.getState().listen(this::notifyChanged);
        notifyChanged();
    }

    public void setRemoteControl(RemoteControl rc) {
        if (remoteControlStateOff != null) remoteControlStateOff.run();
        remoteControl = rc;
        remoteControlStateOff = rc == null ? null : rc.getState().listen(this::notifyChanged);
        notifyChanged();
    }
}

/* Stand-in for the drone SDK: a device's connection state; set by the stand-in or a test. */
package com.renrinix.drone.groundsdk.device;

import com.renrinix.drone.groundsdk.internal.Component;

public class DeviceState extends Component {
    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    public enum ConnectionStateCause { NONE, BAD_PASSWORD }

    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private ConnectionStateCause connectionStateCause = ConnectionStateCause.NONE;

    public ConnectionState getConnectionState() { return connectionState; }

    public ConnectionStateCause getConnectionStateCause() { return connectionStateCause; }

    public boolean canBeConnected() { return connectionState == ConnectionState.DISCONNECTED; }

    public void setConnectionState(ConnectionState state, ConnectionStateCause cause) {
        connectionState = state;
        connectionStateCause = cause;
        notifyChanged();
    }

    @Override
    public String toString() { return "DeviceState[" + connectionState + ", " + connectionStateCause + "]"; }
}

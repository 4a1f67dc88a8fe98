/* Stand-in for the drone SDK: the drones a remote control sees; connect connects one through the registry. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.internal.StandIn;

import java.util.ArrayList;
import java.util.List;

public class DroneFinder extends Component implements Peripheral {
    public enum State { IDLE, SCANNING }

    public static class DiscoveredDrone {
        public enum ConnectionSecurity { NONE, PASSWORD, SAVED_PASSWORD }

        private final String uid;
        private final Drone.Model model;
        private final String name;
        private final int rssi;
        private final ConnectionSecurity connectionSecurity;
        private final boolean known;

        public DiscoveredDrone(String uid, Drone.Model model, String name, int rssi,
                               ConnectionSecurity connectionSecurity, boolean known) {
            this.uid = uid; this.model = model; this.name = name; this.rssi = rssi;
            this.connectionSecurity = connectionSecurity; this.known = known;
        }

        public String getUid() { return uid; }

        public Drone.Model getModel() { return model; }

        public String getName() { return name; }

        public int getRssi() { return rssi; }

        public ConnectionSecurity getConnectionSecurity() { return connectionSecurity; }

        public boolean isKnown() { return known; }
    }

    private State state = State.IDLE;
    private final List<DiscoveredDrone> discovered = new ArrayList<>();

    public State getState() { return state; }

    public List<DiscoveredDrone> getDiscoveredDrones() { return new ArrayList<>(discovered); }

    /** The stand-in scan ends at once with the drones a test put. */
    public void refresh() { state = State.IDLE; notifyChanged(); }

    public void clear() { discovered.clear(); notifyChanged(); }

    public boolean connect(DiscoveredDrone drone) { return connect(drone, null); }

    public boolean connect(DiscoveredDrone drone, String password) {
        StandIn.connectDrone(drone.getUid(), drone.getName(), drone.getModel());
        return true;
    }

    /* stand-in calls for tests */
    public void setDiscoveredDrones(List<DiscoveredDrone> drones) {
        discovered.clear();
        discovered.addAll(drones);
        notifyChanged();
    }

    public void setState(State s) { state = s; notifyChanged(); }
}

/* Stand-in for the drone SDK: the drone's position fix, set by a test; none by default. */
package com.renrinix.drone.groundsdk.device.instrument;

import android.location.Location;

import com.renrinix.drone.groundsdk.internal.Component;

public class Gps extends Component implements Instrument {
    private Location location;
    private boolean fixed;
    private int satelliteCount;

    public Location lastKnownLocation() { return location; }

    public boolean isFixed() { return fixed; }

    public int getSatelliteCount() { return satelliteCount; }

    public void setFix(Location l, boolean fixed, int satellites) {
        location = l; this.fixed = fixed; satelliteCount = satellites;
        notifyChanged();
    }
}

/* Stand-in for the drone SDK: the phone's location, set by a test; none by default. */
package com.renrinix.drone.groundsdk.facility;

import android.location.Location;

import com.renrinix.drone.groundsdk.internal.Component;

public class UserLocation extends Component {
    private Location location;
    private boolean authorized = true;

    public Location lastKnownLocation() { return location; }

    public boolean isAuthorized() { return authorized; }

    public void setLocation(Location l) { location = l; notifyChanged(); }

    public void setAuthorized(boolean a) { authorized = a; notifyChanged(); }
}

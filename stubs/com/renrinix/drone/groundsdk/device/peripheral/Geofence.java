/* Stand-in for the drone SDK: the drone's geofence settings. */
package com.renrinix.drone.groundsdk.device.peripheral;

import android.location.Location;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.DoubleSetting;
import com.renrinix.drone.groundsdk.value.EnumSetting;

public class Geofence extends Component implements Peripheral {
    public enum Mode { ALTITUDE, CYLINDER }

    private final EnumSetting<Mode> mode = own(new EnumSetting<>(Mode.ALTITUDE));
    private final DoubleSetting maxAltitude = own(new DoubleSetting(20, 150, 4000));
    private final DoubleSetting maxDistance = own(new DoubleSetting(10, 4000, 4000));
    private Location center;

    public EnumSetting<Mode> mode() { return mode; }

    public DoubleSetting maxAltitude() { return maxAltitude; }

    public DoubleSetting maxDistance() { return maxDistance; }

    public Location getCenter() { return center; }

    public void setCenter(Location l) { center = l; notifyChanged(); }
}

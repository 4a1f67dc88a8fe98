/* Stand-in for the drone SDK: altitude and vertical speed, set by a test. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;

public class Altimeter extends Component implements Instrument {
    private double takeOffRelativeAltitude;
    private double verticalSpeed;

    public double getTakeOffRelativeAltitude() { return takeOffRelativeAltitude; }

    public double getVerticalSpeed() { return verticalSpeed; }

    public void setTakeOffRelativeAltitude(double v) { takeOffRelativeAltitude = v; notifyChanged(); }

    public void setVerticalSpeed(double v) { verticalSpeed = v; notifyChanged(); }
}

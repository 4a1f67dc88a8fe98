/* Stand-in for the drone SDK: heading in degrees, set by a test. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;

public class Compass extends Component implements Instrument {
    private double heading;

    public double getHeading() { return heading; }

    public void setHeading(double h) { heading = h; notifyChanged(); }
}

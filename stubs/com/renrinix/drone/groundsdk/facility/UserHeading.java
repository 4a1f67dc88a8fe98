/* Stand-in for the drone SDK: the phone's heading, set by a test. */
package com.renrinix.drone.groundsdk.facility;

import com.renrinix.drone.groundsdk.internal.Component;

public class UserHeading extends Component {
    private double heading;

    public double getHeading() { return heading; }

    public void setHeading(double h) { heading = h; notifyChanged(); }
}

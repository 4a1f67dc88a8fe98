/* Stand-in for the drone SDK: speeds in m/s, set by a test. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.internal.Opt;

public class Speedometer extends Component implements Instrument {
    private double groundSpeed;
    private double forwardSpeed;
    private double rightSpeed;
    private Double airSpeed;

    public double getGroundSpeed() { return groundSpeed; }

    public double getForwardSpeed() { return forwardSpeed; }

    public double getRightSpeed() { return rightSpeed; }

    public Opt<Double> getAirSpeed() { return new Opt<>(airSpeed); }

    public void setSpeeds(double ground, double forward, double right, Double air) {
        groundSpeed = ground; forwardSpeed = forward; rightSpeed = right; airSpeed = air;
        notifyChanged();
    }
}

/* Stand-in for the drone SDK: time/distance left before the next lapse photo, set by a test. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.internal.Opt;

public class PhotoProgressIndicator extends Component implements Instrument {
    private Double remainingTime;
    private Double remainingDistance;

    public Opt<Double> getRemainingTime() { return new Opt<>(remainingTime); }

    public Opt<Double> getRemainingDistance() { return new Opt<>(remainingDistance); }

    public void setRemaining(Double time, Double distance) {
        remainingTime = time; remainingDistance = distance;
        notifyChanged();
    }
}

/* Stand-in for the drone SDK: flight counters (durations in seconds), set by a test. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;

public class FlightMeter extends Component implements Instrument {
    private long lastFlightDuration;
    private int totalFlightCount;
    private long totalFlightDuration;

    public long getLastFlightDuration() { return lastFlightDuration; }

    public int getTotalFlightCount() { return totalFlightCount; }

    public long getTotalFlightDuration() { return totalFlightDuration; }

    public void setFlights(int count, long lastDuration, long totalDuration) {
        totalFlightCount = count; lastFlightDuration = lastDuration; totalFlightDuration = totalDuration;
        notifyChanged();
    }
}

/* Stand-in for the drone SDK: battery level, charging and health, set by a test. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.internal.Opt;

public class BatteryInfo extends Component implements Instrument {
    private int batteryLevel = 100;
    private boolean charging;
    private Integer batteryHealth = 100;

    public int getBatteryLevel() { return batteryLevel; }

    public boolean isCharging() { return charging; }

    public Opt<Integer> getBatteryHealth() { return new Opt<>(batteryHealth); }

    public void setBatteryLevel(int level) { batteryLevel = level; notifyChanged(); }

    public void setCharging(boolean c) { charging = c; notifyChanged(); }

    public void setBatteryHealth(Integer h) { batteryHealth = h; notifyChanged(); }
}

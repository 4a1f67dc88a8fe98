/* Stand-in for the drone SDK: a double setting with bounds; a set is clamped and applied at once. */
package com.renrinix.drone.groundsdk.value;

import com.renrinix.drone.groundsdk.internal.Setting;

public class DoubleSetting extends Setting<Double> {
    public DoubleSetting(double min, double value, double max) {
        super(value);
        this.min = min;
        this.max = max;
    }

    public double getValue() { return value; }

    public double getMin() { return min; }

    public double getMax() { return max; }

    public void setValue(double v) { apply(Math.max(min, Math.min(max, v))); }
}

/* Stand-in for the drone SDK: a closed range of doubles. */
package com.renrinix.drone.groundsdk.value;

public class DoubleRange {
    private final double lower;
    private final double upper;

    public DoubleRange(double lower, double upper) { this.lower = lower; this.upper = upper; }

    public static DoubleRange of(double lower, double upper) { return new DoubleRange(lower, upper); }

    public double getLower() { return lower; }

    public double getUpper() { return upper; }

    public boolean contains(double v) { return v >= lower && v <= upper; }
}

/* Stand-in for the drone SDK: a double setting the drone may not support (see isAvailable). */
package com.renrinix.drone.groundsdk.value;

public class OptionalDoubleSetting extends DoubleSetting {
    public OptionalDoubleSetting(double min, double value, double max) { super(min, value, max); }
}

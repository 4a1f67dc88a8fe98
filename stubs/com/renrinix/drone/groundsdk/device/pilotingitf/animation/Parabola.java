/* Stand-in for the drone SDK: the Parabola animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class Parabola {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.PARABOLA); }

        public Config withVerticalDistance(double v) { return with("withVerticalDistance", v); }
    }

    private Parabola() { }
}

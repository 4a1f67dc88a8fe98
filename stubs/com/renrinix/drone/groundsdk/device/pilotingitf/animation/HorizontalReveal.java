/* Stand-in for the drone SDK: the HorizontalReveal animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class HorizontalReveal {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.HORIZONTAL_REVEAL); }

        public Config withDistance(double v) { return with("withDistance", v); }
    }

    private HorizontalReveal() { }
}

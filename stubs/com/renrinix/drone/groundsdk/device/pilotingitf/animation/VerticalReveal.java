/* Stand-in for the drone SDK: the VerticalReveal animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class VerticalReveal {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.VERTICAL_REVEAL); }

        public Config withVerticalDistance(double v) { return with("withVerticalDistance", v); }

        public Config withRotationAngle(double v) { return with("withRotationAngle", v); }
    }

    private VerticalReveal() { }
}

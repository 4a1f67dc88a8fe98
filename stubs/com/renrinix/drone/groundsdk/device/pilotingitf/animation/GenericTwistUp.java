/* Stand-in for the drone SDK: the twist-up animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class GenericTwistUp {
    public static class TwistUpConfig extends Animation.Config {
        public TwistUpConfig() { super(Animation.Type.TWIST_UP); }

        public TwistUpConfig withSpeed(double v) { return with("withSpeed", v); }

        public TwistUpConfig withVerticalDistance(double v) { return with("withVerticalDistance", v); }

        public TwistUpConfig withRotationAngle(double v) { return with("withRotationAngle", v); }
    }

    private GenericTwistUp() { }
}

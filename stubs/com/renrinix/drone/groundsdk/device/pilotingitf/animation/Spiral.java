/* Stand-in for the drone SDK: the Spiral animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class Spiral {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.SPIRAL); }

        public Config withRadiusVariation(double v) { return with("withRadiusVariation", v); }

        public Config withVerticalDistance(double v) { return with("withVerticalDistance", v); }

        public Config withRevolutionAmount(double v) { return with("withRevolutionAmount", v); }
    }

    private Spiral() { }
}

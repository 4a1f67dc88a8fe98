/* Stand-in for the drone SDK: the Dronie animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class Dronie {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.DRONIE); }

        public Config withDistance(double v) { return with("withDistance", v); }

        public Config withMode(Animation.Mode v) { return with("withMode", v); }
    }

    private Dronie() { }
}

/* Stand-in for the drone SDK: the Vertigo animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class Vertigo {
    public enum FinishAction { NONE, UNZOOM }

    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.VERTIGO); }

        public Config withDuration(double v) { return with("withDuration", v); }

        public Config withMaxZoomLevel(double v) { return with("withMaxZoomLevel", v); }

        public Config withFinishAction(FinishAction v) { return with("withFinishAction", v); }

        public Config withMode(Animation.Mode v) { return with("withMode", v); }
    }

    private Vertigo() { }
}

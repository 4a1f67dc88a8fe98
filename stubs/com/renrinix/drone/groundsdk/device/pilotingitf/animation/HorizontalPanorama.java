/* Stand-in for the drone SDK: the HorizontalPanorama animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class HorizontalPanorama {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.HORIZONTAL_PANORAMA); }

        public Config withRotationAngle(double v) { return with("withRotationAngle", v); }
    }

    private HorizontalPanorama() { }
}

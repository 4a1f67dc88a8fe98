/* Stand-in for the drone SDK: the SphericalPhotoPanorama animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class SphericalPhotoPanorama {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.SPHERICAL_PHOTO_PANORAMA); }
    }

    private SphericalPhotoPanorama() { }
}

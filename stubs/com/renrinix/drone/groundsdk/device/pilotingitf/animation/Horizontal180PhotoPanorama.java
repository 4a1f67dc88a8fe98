/* Stand-in for the drone SDK: the Horizontal180PhotoPanorama animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class Horizontal180PhotoPanorama {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.HORIZONTAL_180_PHOTO_PANORAMA); }
    }

    private Horizontal180PhotoPanorama() { }
}

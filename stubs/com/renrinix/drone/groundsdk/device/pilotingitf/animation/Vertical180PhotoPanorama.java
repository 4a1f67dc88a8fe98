/* Stand-in for the drone SDK: the Vertical180PhotoPanorama animation config. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

public final class Vertical180PhotoPanorama {
    public static class Config extends Animation.Config {
        public Config() { super(Animation.Type.VERTICAL_180_PHOTO_PANORAMA); }
    }

    private Vertical180PhotoPanorama() { }
}

/* Stand-in for the drone SDK: draws over the stream with frame context; never called (no frames). */
package com.renrinix.drone.groundsdk.stream;

public interface Overlayer2 {
    interface OverlayContext {
        long frameMetadataHandle();

        Overlayer.Histogram histogram();
    }

    void overlay(OverlayContext context);
}

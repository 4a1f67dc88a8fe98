/* Stand-in for the drone SDK: draws over the stream; the stand-in view never calls it (no frames). */
package com.renrinix.drone.groundsdk.stream;

import android.graphics.Rect;

public interface Overlayer {
    interface Histogram {
        float[] luminanceChannel();
    }

    void overlay(Rect streamZone, Rect contentZone, Histogram histogram);
}

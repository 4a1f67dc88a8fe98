/* Stand-in for the drone SDK: opens a file of the app's assets (the stand-in has no expansion file). */
package com.renrinix.drone.groundsdk.internal.obb;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class Obb {
    public static InputStream openFile(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }

    private Obb() { }
}

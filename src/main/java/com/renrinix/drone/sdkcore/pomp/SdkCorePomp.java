/*
 * Declares static native calls that create a native handle from a callback buffer and dispose of
 * it by that handle, plus two flag constants.
 */
package com.renrinix.drone.sdkcore.pomp;

import com.renrinix.drone.sdkcore.SdkCore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

final class SdkCorePomp {

    static final byte FLAG_IN_MAIN = 0;
    static final byte FLAG_IN_POMP = 1;

    @SuppressWarnings("AccessStaticViaInstance")
    private SdkCorePomp() { }

    static native long nativeInit(ByteBuffer callback);

    static native void nativeDispose(long pomp);

    static {
        // SdkCore.init runs once at class load, before either native method can be called.
        SdkCore.init();
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Flag {}
}

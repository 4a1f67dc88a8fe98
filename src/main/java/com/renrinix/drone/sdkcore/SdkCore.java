package com.renrinix.drone.sdkcore;

/** Loads the native sdkcore library once, before the first native call of its classes. */
public final class SdkCore {

    private static boolean sInitialized;

    private SdkCore() {
    }

    public static synchronized void init() {
        if (!sInitialized) {
            System.loadLibrary("sdkcore");
            sInitialized = true;
        }
    }
}

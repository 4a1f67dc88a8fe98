/* Stand-in for the drone SDK: configuration; the application key is the system property gsdk.standin.applicationKey (default empty). */
package com.renrinix.drone.groundsdk.internal;

import android.content.Context;

public final class GroundSdkConfig {
    private static final GroundSdkConfig INSTANCE = new GroundSdkConfig();

    public static GroundSdkConfig get(Context context) { return INSTANCE; }

    public String getApplicationKey() { return System.getProperty("gsdk.standin.applicationKey", ""); }

    private GroundSdkConfig() { }
}

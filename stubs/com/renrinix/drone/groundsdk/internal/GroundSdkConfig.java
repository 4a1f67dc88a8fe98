/*
 * Stand-in for the drone SDK: configuration of the app that gets it. The application key (which the app
 * sends to the drone cloud) is the system property gsdk.standin.applicationKey, else the app's own id (its
 * package name): the app carries no key of its own for the cloud.
 */
package com.renrinix.drone.groundsdk.internal;

import android.content.Context;

public final class GroundSdkConfig {
    private final String applicationKey;

    public static GroundSdkConfig get(Context context) { return new GroundSdkConfig(context.getPackageName()); }

    public String getApplicationKey() { return System.getProperty("gsdk.standin.applicationKey", applicationKey); }

    private GroundSdkConfig(String applicationKey) { this.applicationKey = applicationKey; }
}

/* Stand-in for the drone SDK: where downloaded media are kept on the phone (folders under StandIn.mediaRoot()). */
package com.renrinix.drone.groundsdk.internal;

import java.io.File;

public final class ApplicationStorageProvider {
    private static final ApplicationStorageProvider INSTANCE = new ApplicationStorageProvider();

    public static ApplicationStorageProvider getInstance() { return INSTANCE; }

    public File getPrivateMediaStore() { return new File(StandIn.mediaRoot(), "private"); }

    public File getPlatformMediaStore() { return new File(StandIn.mediaRoot(), "gallery"); }

    private ApplicationStorageProvider() { }
}

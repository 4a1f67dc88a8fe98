/* Stand-in for the drone SDK: where downloaded media go (a folder under the stand-in's media root). */
package com.renrinix.drone.groundsdk.device.peripheral.media;

import com.renrinix.drone.groundsdk.internal.StandIn;

import java.io.File;

public class MediaDestination {
    private final File dir;

    private MediaDestination(File dir) { this.dir = dir; }

    public static MediaDestination appPrivateFiles(String path) { return new MediaDestination(new File(new File(StandIn.mediaRoot(), "private"), path)); }

    public static MediaDestination platformMediaStore(String album) { return new MediaDestination(new File(new File(StandIn.mediaRoot(), "gallery"), album)); }

    public File getDirectory() { return dir; }
}

/* Stand-in for the drone SDK: older download destination. */
package com.renrinix.drone.groundsdk.device.peripheral.mediastore;

public class DownloadDestination {
    private final String album;

    private DownloadDestination(String album) { this.album = album; }

    public static DownloadDestination platformMediaStore(String album) { return new DownloadDestination(album); }

    public String getAlbum() { return album; }
}

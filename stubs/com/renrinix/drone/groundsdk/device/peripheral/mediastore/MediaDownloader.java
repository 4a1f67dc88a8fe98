/* Stand-in for the drone SDK: older download progress. */
package com.renrinix.drone.groundsdk.device.peripheral.mediastore;

public class MediaDownloader {
    private final MediaTaskStatus status;
    private final int totalProgress;

    public MediaDownloader(MediaTaskStatus status, int totalProgress) { this.status = status; this.totalProgress = totalProgress; }

    public MediaTaskStatus getStatus() { return status; }

    public int getTotalProgress() { return totalProgress; }
}

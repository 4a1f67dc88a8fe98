/* Stand-in for the drone SDK: progress of a media download. */
package com.renrinix.drone.groundsdk.device.peripheral.media;

import java.io.File;

public class MediaDownloader {
    private final MediaTaskStatus status;
    private final int totalProgress;
    private final MediaItem.Resource currentResource;
    private final File downloadedFile;

    public MediaDownloader(MediaTaskStatus status, int totalProgress, MediaItem.Resource currentResource, File downloadedFile) {
        this.status = status; this.totalProgress = totalProgress; this.currentResource = currentResource; this.downloadedFile = downloadedFile;
    }

    public MediaTaskStatus getStatus() { return status; }

    public int getTotalProgress() { return totalProgress; }

    public MediaItem.Resource getCurrentResource() { return currentResource; }

    public File getDownloadedFile() { return downloadedFile; }
}

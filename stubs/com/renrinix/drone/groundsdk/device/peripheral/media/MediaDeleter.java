/* Stand-in for the drone SDK: progress of a media deletion. */
package com.renrinix.drone.groundsdk.device.peripheral.media;

public class MediaDeleter {
    private final MediaTaskStatus status;
    private final int currentMediaIndex;
    private final int totalMediaCount;

    public MediaDeleter(MediaTaskStatus status, int currentMediaIndex, int totalMediaCount) {
        this.status = status; this.currentMediaIndex = currentMediaIndex; this.totalMediaCount = totalMediaCount;
    }

    public MediaTaskStatus getStatus() { return status; }

    public int getCurrentMediaIndex() { return currentMediaIndex; }

    public int getTotalMediaCount() { return totalMediaCount; }
}

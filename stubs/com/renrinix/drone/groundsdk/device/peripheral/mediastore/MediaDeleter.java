/* Stand-in for the drone SDK: older deletion progress. */
package com.renrinix.drone.groundsdk.device.peripheral.mediastore;

public class MediaDeleter {
    private final MediaTaskStatus status;

    public MediaDeleter(MediaTaskStatus status) { this.status = status; }

    public MediaTaskStatus getStatus() { return status; }
}

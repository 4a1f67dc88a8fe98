/* Stand-in for the drone SDK: status of a media task (download, delete). */
package com.renrinix.drone.groundsdk.device.peripheral.media;

public enum MediaTaskStatus { RUNNING, FILE_PROCESSED, COMPLETE, ERROR }

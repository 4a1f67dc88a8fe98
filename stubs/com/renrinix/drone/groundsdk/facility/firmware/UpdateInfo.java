/* Stand-in for the drone SDK: older firmware update info (state and error kinds only). */
package com.renrinix.drone.groundsdk.facility.firmware;

public final class UpdateInfo {
    public enum State { NOT_DOWNLOADED, DOWNLOADING }

    public enum Error { NONE }

    private UpdateInfo() { }
}

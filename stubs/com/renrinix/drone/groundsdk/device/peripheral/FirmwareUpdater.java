/* Stand-in for the drone SDK: the older firmware updater; update() starts an upload, a test moves it on. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

public class FirmwareUpdater extends Component implements Peripheral {
    public static class UpdaterState {
        public enum Status { IDLE, UPLOADING, PROCESSING, REBOOTING, ERROR }

        private final Status status;
        private final int progress;

        public UpdaterState(Status status, int progress) { this.status = status; this.progress = progress; }

        public Status getStatus() { return status; }

        public int getProgress() { return progress; }
    }

    private UpdaterState state = new UpdaterState(UpdaterState.Status.IDLE, 0);

    public UpdaterState getState() { return state; }

    public boolean update() {
        if (state.getStatus() != UpdaterState.Status.IDLE) return false;
        setState(UpdaterState.Status.UPLOADING, 0);
        return true;
    }

    public boolean cancelUpdate() {
        setState(UpdaterState.Status.IDLE, 0);
        return true;
    }

    public void setState(UpdaterState.Status status, int progress) { state = new UpdaterState(status, progress); notifyChanged(); }
}

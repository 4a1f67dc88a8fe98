/* Stand-in for the drone SDK: firmware download and update; commands start them, a test ends them. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion;
import com.renrinix.drone.groundsdk.internal.Component;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class Updater extends Component implements Peripheral {
    public static class Download {
        public enum State { DOWNLOADING, SUCCESS, FAILED, CANCELED }

        public enum UnavailabilityReason { INTERNET_UNAVAILABLE }

        private final State state;
        private final int totalProgress;

        public Download(State state, int totalProgress) { this.state = state; this.totalProgress = totalProgress; }

        public State state() { return state; }

        public int totalProgress() { return totalProgress; }
    }

    public static class Update {
        public enum State { UPLOADING, PROCESSING, WAITING_FOR_REBOOT, SUCCESS, FAILED, CANCELED }

        public enum UnavailabilityReason { NOT_CONNECTED, NOT_ENOUGH_BATTERY, NOT_LANDED }

        private final State state;
        private final int index;
        private final int count;
        private final int progress;

        public Update(State state, int index, int count, int progress) {
            this.state = state; this.index = index; this.count = count; this.progress = progress;
        }

        public State state() { return state; }

        public int currentFirmwareIndex() { return index; }

        public int totalFirmwareCount() { return count; }

        public int currentFirmwareProgress() { return progress; }
    }

    private final List<FirmwareVersion> downloadable = new ArrayList<>();
    private final List<FirmwareVersion> applicable = new ArrayList<>();
    private final EnumSet<Download.UnavailabilityReason> downloadReasons = EnumSet.noneOf(Download.UnavailabilityReason.class);
    private final EnumSet<Update.UnavailabilityReason> updateReasons = EnumSet.noneOf(Update.UnavailabilityReason.class);
    private Download currentDownload;
    private Update currentUpdate;

    public List<FirmwareVersion> downloadableFirmwares() { return new ArrayList<>(downloadable); }

    public List<FirmwareVersion> applicableFirmwares() { return new ArrayList<>(applicable); }

    /** The newest firmware offered, or null when up to date. */
    public FirmwareVersion idealVersion() {
        FirmwareVersion best = null;
        for (FirmwareVersion v : downloadable) if (best == null || v.compareTo(best) > 0) best = v;
        for (FirmwareVersion v : applicable) if (best == null || v.compareTo(best) > 0) best = v;
        return best;
    }

    public boolean isUpToDate() { return downloadable.isEmpty() && applicable.isEmpty(); }

    public Set<Download.UnavailabilityReason> downloadUnavailabilityReasons() { return EnumSet.copyOf(downloadReasons); }

    public Set<Update.UnavailabilityReason> updateUnavailabilityReasons() { return EnumSet.copyOf(updateReasons); }

    public Download currentDownload() { return currentDownload; }

    public Update currentUpdate() { return currentUpdate; }

    public boolean downloadAllFirmwares() {
        if (downloadable.isEmpty() || !downloadReasons.isEmpty() || currentDownload != null) return false;
        currentDownload = new Download(Download.State.DOWNLOADING, 0);
        notifyChanged();
        return true;
    }

    public boolean updateToLatestFirmware() {
        if (applicable.isEmpty() || !updateReasons.isEmpty() || currentUpdate != null) return false;
        currentUpdate = new Update(Update.State.UPLOADING, 1, applicable.size(), 0);
        notifyChanged();
        return true;
    }

    public boolean cancelDownload() {
        if (currentDownload == null) return false;
        endDownload(Download.State.CANCELED);
        return true;
    }

    public boolean cancelUpdate() {
        if (currentUpdate == null) return false;
        endUpdate(Update.State.CANCELED);
        return true;
    }

    /* stand-in calls for tests (each notifies) */
    public void setFirmwares(List<FirmwareVersion> toDownload, List<FirmwareVersion> toApply) {
        downloadable.clear(); downloadable.addAll(toDownload);
        applicable.clear(); applicable.addAll(toApply);
        notifyChanged();
    }

    public void setUnavailabilityReasons(Set<Download.UnavailabilityReason> download, Set<Update.UnavailabilityReason> update) {
        downloadReasons.clear(); downloadReasons.addAll(download);
        updateReasons.clear(); updateReasons.addAll(update);
        notifyChanged();
    }

    public void setDownloadProgress(int progress) {
        currentDownload = new Download(Download.State.DOWNLOADING, progress);
        notifyChanged();
    }

    /** Ends the download: SUCCESS makes the downloaded firmwares applicable. */
    public void endDownload(Download.State end) {
        if (end == Download.State.SUCCESS) { applicable.addAll(downloadable); downloadable.clear(); }
        currentDownload = new Download(end, end == Download.State.SUCCESS ? 100 : 0);
        notifyChanged();
        currentDownload = null;
        notifyChanged();
    }

    public void setUpdateState(Update.State state, int progress) {
        currentUpdate = new Update(state, 1, Math.max(1, applicable.size()), progress);
        notifyChanged();
    }

    /** Ends the update: SUCCESS leaves the device up to date. */
    public void endUpdate(Update.State end) {
        if (end == Update.State.SUCCESS) applicable.clear();
        currentUpdate = new Update(end, 1, 1, end == Update.State.SUCCESS ? 100 : 0);
        notifyChanged();
        currentUpdate = null;
        notifyChanged();
    }
}

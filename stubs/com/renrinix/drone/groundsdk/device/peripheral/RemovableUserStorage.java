/* Stand-in for the drone SDK: the drone's SD card; password commands change its state at once, a format goes
   through its steps on the main looper (as a drone answers later). */
package com.renrinix.drone.groundsdk.device.peripheral;

import android.os.Handler;
import android.os.Looper;

import com.renrinix.drone.groundsdk.internal.Component;

public class RemovableUserStorage extends Component implements Peripheral {
    public enum State { NO_MEDIA, NEED_FORMAT, FORMATTING, READY }

    public enum PhysicalState { NO_MEDIA, MEDIA_TOO_SMALL, MEDIA_TOO_SLOW, USB_MASS_STORAGE, AVAILABLE }

    public enum FileSystemState {
        MOUNTING, NEED_FORMAT, FORMATTING, READY, FORMATTING_SUCCEEDED, FORMATTING_FAILED, FORMATTING_DENIED,
        ERROR, PASSWORD_NEEDED, DECRYPTION_WRONG_PASSWORD, DECRYPTION_WRONG_USAGE, DECRYPTION_SUCCEEDED,
        EXTERNAL_ACCESS_OK
    }

    public enum FormattingType { QUICK, FULL }

    public enum PasswordUsage { RECORD, USB }

    public static class MediaInfo {
        private final String name;
        private final long capacity;

        public MediaInfo(String name, long capacity) { this.name = name; this.capacity = capacity; }

        public String getName() { return name; }

        public long getCapacity() { return capacity; }
    }

    public static class FormattingState {
        public enum Step { PARTITIONING, CLEARING_DATA, CREATING_FILE_SYSTEM }

        private final Step step;
        private final int progress;

        public FormattingState(Step step, int progress) { this.step = step; this.progress = progress; }

        public Step step() { return step; }

        public int progress() { return progress; }
    }

    private PhysicalState physicalState = PhysicalState.AVAILABLE;
    private FileSystemState fileSystemState = FileSystemState.READY;
    private MediaInfo mediaInfo = new MediaInfo("SD", 32L << 30);
    private long availableSpace = 16L << 30;
    private String uuid = "standin-sd-0001";
    private boolean encryptionSupported;
    private boolean encrypted;
    private String password;
    private FormattingState formattingState;

    public State getState() {
        switch (fileSystemState) {
            case NEED_FORMAT: return State.NEED_FORMAT;
            case FORMATTING: return State.FORMATTING;
            default: return physicalState == PhysicalState.NO_MEDIA ? State.NO_MEDIA : State.READY;
        }
    }

    public PhysicalState getPhysicalState() { return physicalState; }

    public FileSystemState getFileSystemState() { return fileSystemState; }

    public MediaInfo getMediaInfo() { return mediaInfo; }

    public long getAvailableSpace() { return availableSpace; }

    public String getUuid() { return uuid; }

    public boolean isEncryptionSupported() { return encryptionSupported; }

    public boolean isEncrypted() { return encrypted; }

    public FormattingState formattingState() { return formattingState; }

    public boolean canFormat() { return physicalState == PhysicalState.AVAILABLE; }

    public boolean format() { return format(FormattingType.QUICK); }

    public boolean format(FormattingType type) { return doFormat(type, false, null); }

    public boolean formatWithEncryption(String password, FormattingType type, String name) {
        return encryptionSupported && doFormat(type, true, password);
    }

    /**
     * Accepted when the storage is encrypted with that password: recording unlocks a card in the
     * drone, USB opens one in mass storage (the other usage is the wrong one).
     */
    public boolean sendPassword(String password, PasswordUsage usage) {
        if (!encrypted) return false;
        boolean ok = password != null && password.equals(this.password);
        boolean usb = physicalState == PhysicalState.USB_MASS_STORAGE;
        if (!ok) fileSystemState = FileSystemState.DECRYPTION_WRONG_PASSWORD;
        else if (usb != (usage == PasswordUsage.USB)) fileSystemState = FileSystemState.DECRYPTION_WRONG_USAGE;
        else fileSystemState = usb ? FileSystemState.EXTERNAL_ACCESS_OK : FileSystemState.DECRYPTION_SUCCEEDED;
        notifyChanged();
        return true;
    }

    private boolean doFormat(FormattingType type, boolean encrypt, String password) {
        if (!canFormat()) return false;
        Handler drone = new Handler(Looper.getMainLooper());
        drone.post(() -> formatting(FormattingState.Step.PARTITIONING, 10));
        if (type == FormattingType.FULL) drone.post(() -> formatting(FormattingState.Step.CLEARING_DATA, 50));
        drone.post(() -> formatting(FormattingState.Step.CREATING_FILE_SYSTEM, 95));
        drone.post(() -> {
            encrypted = encrypt;
            this.password = password;
            availableSpace = mediaInfo.getCapacity();
            formattingState = null;
            fileSystemState = FileSystemState.FORMATTING_SUCCEEDED;
            notifyChanged();
            fileSystemState = encrypt ? FileSystemState.PASSWORD_NEEDED : FileSystemState.READY;
            notifyChanged();
        });
        return true;
    }

    private void formatting(FormattingState.Step step, int progress) {
        formattingState = new FormattingState(step, progress);
        fileSystemState = FileSystemState.FORMATTING;
        notifyChanged();
    }

    /* stand-in calls for tests (each notifies) */
    public void setStates(PhysicalState physical, FileSystemState fileSystem) {
        physicalState = physical; fileSystemState = fileSystem;
        notifyChanged();
    }

    public void setMedia(MediaInfo info, long available, String uuid) {
        mediaInfo = info; availableSpace = available; this.uuid = uuid;
        notifyChanged();
    }

    public void setEncryption(boolean supported, boolean encrypted, String password) {
        encryptionSupported = supported; this.encrypted = encrypted; this.password = password;
        notifyChanged();
    }

    public void setFormattingState(FormattingState s) { formattingState = s; notifyChanged(); }
}

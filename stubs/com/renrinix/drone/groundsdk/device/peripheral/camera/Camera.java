/* Stand-in for the drone SDK: a camera with its settings; capture and recording commands change its state. */
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import com.renrinix.drone.groundsdk.device.peripheral.Peripheral;
import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.BooleanSetting;
import com.renrinix.drone.groundsdk.value.DoubleRange;
import com.renrinix.drone.groundsdk.value.EnumSetting;

public class Camera extends Component implements Peripheral {
    public enum Mode { RECORDING, PHOTO }

    /** Yaw/pitch alignment offsets, in degrees. */
    public static class Alignment extends Component {
        private double yaw;
        private double pitch;

        public double yaw() { return yaw; }

        public double pitch() { return pitch; }

        public DoubleRange supportedYawRange() { return new DoubleRange(-5, 5); }

        public DoubleRange supportedPitchRange() { return new DoubleRange(-5, 5); }

        public void setYaw(double v) { yaw = v; notifyChanged(); }

        public void setPitch(double v) { pitch = v; notifyChanged(); }
    }

    private final EnumSetting<Mode> mode = own(new EnumSetting<>(Mode.RECORDING));
    private final CameraPhoto.Setting photo = own(new CameraPhoto.Setting());
    private final CameraPhoto.State photoState = own(new CameraPhoto.State());
    private final CameraRecording.Setting recording = own(new CameraRecording.Setting());
    private final CameraRecording.State recordingState = own(new CameraRecording.State());
    private final CameraExposure.Setting exposure = own(new CameraExposure.Setting());
    private final CameraExposureLock exposureLock = own(new CameraExposureLock());
    private final EnumSetting<CameraEvCompensation> exposureCompensation = own(new EnumSetting<>(CameraEvCompensation.EV_0));
    private final CameraWhiteBalance.Setting whiteBalance = own(new CameraWhiteBalance.Setting());
    private final CameraStyle.Setting style = own(new CameraStyle.Setting());
    private final CameraZoom zoom = own(new CameraZoom());
    private final BooleanSetting autoRecord = own(new BooleanSetting(false));
    private final BooleanSetting autoHdr = own(new BooleanSetting(false));
    private final Alignment alignment = own(new Alignment());
    private boolean active = true;
    private boolean hdrAvailable = true;
    private int mediaCount;

    public boolean isActive() { return active; }

    public EnumSetting<Mode> mode() { return mode; }

    public CameraPhoto.Setting photo() { return photo; }

    public CameraPhoto.State photoState() { return photoState; }

    public CameraRecording.Setting recording() { return recording; }

    public CameraRecording.State recordingState() { return recordingState; }

    public CameraExposure.Setting exposure() { return exposure; }

    public CameraExposureLock exposureLock() { return exposureLock; }

    public EnumSetting<CameraEvCompensation> exposureCompensation() { return exposureCompensation; }

    public CameraWhiteBalance.Setting whiteBalance() { return whiteBalance; }

    public CameraStyle.Setting style() { return style; }

    public CameraZoom zoom() { return zoom; }

    public BooleanSetting autoRecord() { return autoRecord; }

    public BooleanSetting autoHdr() { return autoHdr; }

    public Alignment alignment() { return alignment; }

    public boolean isHdrAvailable() { return hdrAvailable; }

    public boolean isHdrActive() { return hdrAvailable && autoHdr.isEnabled(); }

    public boolean canStartPhotoCapture() {
        return active && mode.getValue() == Mode.PHOTO && photoState.get() != CameraPhoto.State.FunctionState.STARTED;
    }

    public boolean canStopPhotoCapture() { return photoState.get() == CameraPhoto.State.FunctionState.STARTED; }

    public boolean canStartRecording() {
        return active && mode.getValue() == Mode.RECORDING && recordingState.get() == CameraRecording.State.FunctionState.STOPPED;
    }

    public boolean canStopRecording() { return recordingState.get() == CameraRecording.State.FunctionState.STARTED; }

    /** A lapse runs until stopped; any other capture ends by itself once its photo is saved. */
    public void startPhotoCapture() {
        if (!canStartPhotoCapture()) return;
        photoState.set(CameraPhoto.State.FunctionState.STARTED, 0, photoState.latestMediaId());
        if (photo.mode() != CameraPhoto.Mode.GPS_LAPSE && photo.mode() != CameraPhoto.Mode.TIME_LAPSE) stopPhotoCapture();
    }

    public void stopPhotoCapture() {
        if (canStopPhotoCapture()) photoState.set(CameraPhoto.State.FunctionState.STOPPED, 1, nextMediaId());
    }

    public void startRecording() {
        if (canStartRecording()) recordingState.set(CameraRecording.State.FunctionState.STARTED, recordingState.latestMediaId());
    }

    public void stopRecording() {
        if (canStopRecording()) recordingState.set(CameraRecording.State.FunctionState.STOPPED, nextMediaId());
    }

    /* stand-in calls for tests */
    public void setActive(boolean a) { active = a; notifyChanged(); }

    public void setHdrAvailable(boolean a) { hdrAvailable = a; notifyChanged(); }

    private String nextMediaId() { return "standin-media-" + (++mediaCount); }
}

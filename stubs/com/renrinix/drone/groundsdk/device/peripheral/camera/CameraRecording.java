/* Stand-in for the drone SDK: video recording settings and recording state. */
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import com.renrinix.drone.groundsdk.internal.Component;

import java.util.EnumSet;

public final class CameraRecording {
    public enum Mode { STANDARD, HYPERLAPSE, SLOW_MOTION, HIGH_FRAMERATE }

    public enum Resolution {
        RES_UHD_8K, RES_5K, RES_DCI_4K, RES_UHD_4K, RES_2_7K, RES_1080P, RES_1080P_4_3, RES_720P, RES_720P_4_3, RES_480P
    }

    public enum Framerate {
        FPS_8_6, FPS_9, FPS_10, FPS_15, FPS_20, FPS_24, FPS_25, FPS_30, FPS_48, FPS_50, FPS_60, FPS_96, FPS_100,
        FPS_120, FPS_192, FPS_200, FPS_240
    }

    public enum HyperlapseValue { RATIO_15, RATIO_30, RATIO_60, RATIO_120, RATIO_240 }

    public static class Setting extends com.renrinix.drone.groundsdk.internal.Setting<Mode> {
        private Resolution resolution = Resolution.RES_UHD_4K;
        private Framerate framerate = Framerate.FPS_30;
        private HyperlapseValue hyperlapseValue = HyperlapseValue.RATIO_15;
        private int bitrate = 100_000_000;

        public Setting() { super(Mode.STANDARD); }

        public Mode mode() { return value; }

        public Resolution resolution() { return resolution; }

        public Framerate framerate() { return framerate; }

        public HyperlapseValue hyperlapseValue() { return hyperlapseValue; }

        public int bitrate() { return bitrate; }

        public EnumSet<Mode> supportedModes() { return EnumSet.allOf(Mode.class); }

        public EnumSet<Resolution> supportedResolutionsFor(Mode m) { return EnumSet.allOf(Resolution.class); }

        public EnumSet<Resolution> supportedResolutions() { return supportedResolutionsFor(value); }

        public EnumSet<Framerate> supportedFrameratesFor(Mode m, Resolution r) { return EnumSet.allOf(Framerate.class); }

        public EnumSet<Framerate> supportedFramerates() { return supportedFrameratesFor(value, resolution); }

        public Setting setMode(Mode m) { apply(m); return this; }

        public Setting setResolution(Resolution r) { resolution = r; notifyChanged(); return this; }

        public Setting setFramerate(Framerate f) { framerate = f; notifyChanged(); return this; }

        public Setting setHyperlapseValue(HyperlapseValue h) { hyperlapseValue = h; notifyChanged(); return this; }

        /** A new resolution or frame rate in the same mode is a change too: observers are told. */
        public Setting setStandardMode(Resolution r, Framerate f) {
            boolean same = resolution == r && framerate == f;
            resolution = r;
            framerate = f;
            apply(Mode.STANDARD, !same);
            return this;
        }

        public void setBitrate(int b) { bitrate = b; notifyChanged(); }
    }

    public static class State extends Component {
        public enum FunctionState {
            UNAVAILABLE, STOPPED, STARTING, STARTED, STOPPING, CONFIGURATION_CHANGE,
            ERROR_INSUFFICIENT_STORAGE_SPACE, ERROR_INSUFFICIENT_STORAGE_SPEED, ERROR_INTERNAL
        }

        private FunctionState state = FunctionState.STOPPED;
        private long startTime;
        private String latestMediaId;

        public FunctionState get() { return state; }

        /** Milliseconds recorded so far (0 when not recording). */
        public long recordDuration() { return state == FunctionState.STARTED ? System.currentTimeMillis() - startTime : 0; }

        public String latestMediaId() { return latestMediaId; }

        /* stand-in call (the camera's commands and tests) */
        public void set(FunctionState s, String mediaId) {
            if (s == FunctionState.STARTED && state != FunctionState.STARTED) startTime = System.currentTimeMillis();
            state = s;
            latestMediaId = mediaId;
            notifyChanged();
        }
    }

    private CameraRecording() { }
}

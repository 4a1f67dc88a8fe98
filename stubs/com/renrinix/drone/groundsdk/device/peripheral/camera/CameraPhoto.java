/* Stand-in for the drone SDK: photo settings and photo capture state. */
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import com.renrinix.drone.groundsdk.internal.Component;

import java.util.EnumSet;

public final class CameraPhoto {
    public enum Mode { SINGLE, BRACKETING, BURST, GPS_LAPSE, TIME_LAPSE }

    public enum Format { RECTILINEAR, LARGE, FULL_FRAME }

    public enum FileFormat { JPEG, DNG, DNG_AND_JPEG }

    public enum BurstValue { BURST_4_OVER_4S, BURST_4_OVER_1S }

    public enum BracketingValue { EV_1, EV_2, EV_3, EV_1_2, EV_1_3, EV_2_3, EV_1_2_3 }

    public static class Setting extends com.renrinix.drone.groundsdk.internal.Setting<Mode> {
        private Format format = Format.RECTILINEAR;
        private FileFormat fileFormat = FileFormat.JPEG;
        private BurstValue burstValue = BurstValue.BURST_4_OVER_1S;
        private BracketingValue bracketingValue = BracketingValue.EV_1;
        private double gpslapseInterval = 10;
        private double timelapseInterval = 2;

        public Setting() { super(Mode.SINGLE); }

        public Mode mode() { return value; }

        public Format format() { return format; }

        public FileFormat fileFormat() { return fileFormat; }

        public BurstValue burstValue() { return burstValue; }

        public BracketingValue bracketingValue() { return bracketingValue; }

        public double gpslapseInterval() { return gpslapseInterval; }

        public double timelapseInterval() { return timelapseInterval; }

        public EnumSet<Mode> supportedModes() { return EnumSet.allOf(Mode.class); }

        public EnumSet<Format> supportedFormats() { return EnumSet.allOf(Format.class); }

        public EnumSet<FileFormat> supportedFileFormatsFor(Format f) { return EnumSet.allOf(FileFormat.class); }

        public Setting setMode(Mode m) { apply(m); return this; }

        public Setting setBurstValue(BurstValue v) { burstValue = v; notifyChanged(); return this; }

        public Setting setBracketingValue(BracketingValue v) { bracketingValue = v; notifyChanged(); return this; }

        public Setting setGpslapseInterval(double v) { gpslapseInterval = v; notifyChanged(); return this; }

        public Setting setTimelapseInterval(double v) { timelapseInterval = v; notifyChanged(); return this; }

        public Setting setSingleMode(Format f, FileFormat ff) { return set(Mode.SINGLE, f, ff, true); }

        public Setting setBurstMode(Format f, FileFormat ff, BurstValue v) { boolean same = burstValue == v; burstValue = v; return set(Mode.BURST, f, ff, same); }

        public Setting setBracketingMode(Format f, FileFormat ff, BracketingValue v) { boolean same = bracketingValue == v; bracketingValue = v; return set(Mode.BRACKETING, f, ff, same); }

        public Setting setGpslapseMode(Format f, FileFormat ff, double interval) { boolean same = gpslapseInterval == interval; gpslapseInterval = interval; return set(Mode.GPS_LAPSE, f, ff, same); }

        public Setting setTimelapseMode(Format f, FileFormat ff, double interval) { boolean same = timelapseInterval == interval; timelapseInterval = interval; return set(Mode.TIME_LAPSE, f, ff, same); }

        /** A new format or value (burst, bracketing, interval) in the same mode is a change too: observers are told. */
        private Setting set(Mode m, Format f, FileFormat ff, boolean sameValue) {
            boolean same = sameValue && format == f && fileFormat == ff;
            format = f;
            fileFormat = ff;
            apply(m, !same);
            return this;
        }
    }

    public static class State extends Component {
        public enum FunctionState { STOPPED, STARTED, ERROR_INSUFFICIENT_STORAGE, ERROR_INTERNAL }

        private FunctionState state = FunctionState.STOPPED;
        private int photoCount;
        private String latestMediaId;

        public FunctionState get() { return state; }

        public int photoCount() { return photoCount; }

        public String latestMediaId() { return latestMediaId; }

        /* stand-in call (the camera's commands and tests) */
        public void set(FunctionState s, int count, String mediaId) {
            state = s; photoCount = count; latestMediaId = mediaId;
            notifyChanged();
        }
    }

    private CameraPhoto() { }
}

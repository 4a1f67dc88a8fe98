/* Stand-in for the drone SDK: exposure mode and manual values; a set applies at once. */
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import java.util.EnumSet;

public final class CameraExposure {
    public enum Mode {
        AUTOMATIC, AUTOMATIC_PREFER_ISO_SENSITIVITY, AUTOMATIC_PREFER_SHUTTER_SPEED,
        MANUAL_ISO_SENSITIVITY, MANUAL_SHUTTER_SPEED, MANUAL
    }

    public enum ShutterSpeed {
        ONE_OVER_10000, ONE_OVER_8000, ONE_OVER_6400, ONE_OVER_5000, ONE_OVER_4000, ONE_OVER_3200, ONE_OVER_2500,
        ONE_OVER_2000, ONE_OVER_1600, ONE_OVER_1250, ONE_OVER_1000, ONE_OVER_800, ONE_OVER_640, ONE_OVER_500,
        ONE_OVER_400, ONE_OVER_320, ONE_OVER_240, ONE_OVER_200, ONE_OVER_160, ONE_OVER_120, ONE_OVER_100,
        ONE_OVER_80, ONE_OVER_60, ONE_OVER_50, ONE_OVER_40, ONE_OVER_30, ONE_OVER_25, ONE_OVER_15, ONE_OVER_10,
        ONE_OVER_8, ONE_OVER_6, ONE_OVER_4, ONE_OVER_3, ONE_OVER_2, ONE_OVER_1_5, ONE
    }

    public enum IsoSensitivity {
        ISO_50, ISO_64, ISO_80, ISO_100, ISO_125, ISO_160, ISO_200, ISO_250, ISO_320, ISO_400, ISO_500, ISO_640,
        ISO_800, ISO_1200, ISO_1600, ISO_2500, ISO_3200
    }

    public static class Setting extends com.renrinix.drone.groundsdk.internal.Setting<Mode> {
        private ShutterSpeed manualShutterSpeed = ShutterSpeed.ONE_OVER_100;
        private IsoSensitivity manualIsoSensitivity = IsoSensitivity.ISO_100;
        private final EnumSet<Mode> supportedModes = EnumSet.allOf(Mode.class);
        private final EnumSet<ShutterSpeed> shutterSpeeds = EnumSet.allOf(ShutterSpeed.class);
        private final EnumSet<IsoSensitivity> isoSensitivities = EnumSet.allOf(IsoSensitivity.class);

        public Setting() { super(Mode.AUTOMATIC); }

        public Mode mode() { return value; }

        public ShutterSpeed manualShutterSpeed() { return manualShutterSpeed; }

        public IsoSensitivity manualIsoSensitivity() { return manualIsoSensitivity; }

        public EnumSet<Mode> supportedModes() { return EnumSet.copyOf(supportedModes); }

        public EnumSet<ShutterSpeed> supportedManualShutterSpeeds() { return EnumSet.copyOf(shutterSpeeds); }

        public EnumSet<IsoSensitivity> supportedManualIsoSensitivities() { return EnumSet.copyOf(isoSensitivities); }

        public Setting setMode(Mode m) { apply(m); return this; }

        public Setting setManualShutterSpeed(ShutterSpeed s) { manualShutterSpeed = s; notifyChanged(); return this; }

        public Setting setManualIsoSensitivity(IsoSensitivity s) { manualIsoSensitivity = s; notifyChanged(); return this; }
    }

    private CameraExposure() { }
}

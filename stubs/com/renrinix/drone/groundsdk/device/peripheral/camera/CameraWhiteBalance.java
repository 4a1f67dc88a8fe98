/* Stand-in for the drone SDK: white balance mode and custom temperature; a set applies at once. */
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import java.util.EnumSet;

public final class CameraWhiteBalance {
    public enum Mode { AUTOMATIC, INCANDESCENT, FLUORESCENT, SUNNY, CLOUDY, SHADED, CUSTOM }

    public enum Temperature {
        K_1500, K_1750, K_2000, K_2250, K_2500, K_2750, K_3000, K_3250, K_3500, K_3750, K_4000, K_4250, K_4500,
        K_4750, K_5000, K_5250, K_5500, K_5750, K_6000, K_6250, K_6500, K_6750, K_7000, K_7250, K_7500, K_7750,
        K_8000, K_8250, K_8500, K_8750, K_9000, K_9250, K_9500, K_9750, K_10000, K_10250, K_10500, K_10750,
        K_11000, K_11250, K_11500, K_11750, K_12000, K_12250, K_12500, K_12750, K_13000, K_13250, K_13500,
        K_13750, K_14000, K_14250, K_14500, K_14750, K_15000
    }

    public static class Setting extends com.renrinix.drone.groundsdk.internal.Setting<Mode> {
        private Temperature customTemperature = Temperature.K_5000;

        public Setting() { super(Mode.AUTOMATIC); }

        public Mode mode() { return value; }

        public Temperature customTemperature() { return customTemperature; }

        public EnumSet<Mode> supportedModes() {
            return EnumSet.allOf(Mode.class);
        }

        public EnumSet<Temperature> supportedCustomTemperatures() { return EnumSet.allOf(Temperature.class); }

        public Setting setMode(Mode m) { apply(m); return this; }

        public Setting setCustomTemperature(Temperature t) { customTemperature = t; notifyChanged(); return this; }

        public Setting setCustomMode(Temperature t) {
            customTemperature = t;
            apply(Mode.CUSTOM);
            return this;
        }
    }

    private CameraWhiteBalance() { }
}

/* Stand-in for the drone SDK: image style and its saturation/contrast/sharpness parameters. */
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import com.renrinix.drone.groundsdk.internal.Component;

import java.util.EnumSet;

public final class CameraStyle {
    public enum Style { STANDARD, PLOG, INTENSE, PASTEL }

    public static class StyleParameter extends Component {
        private final int min;
        private final int max;
        private int value;

        public StyleParameter(int min, int value, int max) { this.min = min; this.value = value; this.max = max; }

        public int getMin() { return min; }

        public int getMax() { return max; }

        public int getValue() { return value; }

        public void setValue(int v) { value = Math.max(min, Math.min(max, v)); notifyChanged(); }
    }

    public static class Setting extends com.renrinix.drone.groundsdk.internal.Setting<Style> {
        private final StyleParameter saturation = own(new StyleParameter(-4, 0, 4));
        private final StyleParameter contrast = own(new StyleParameter(-4, 0, 4));
        private final StyleParameter sharpness = own(new StyleParameter(-4, 0, 4));

        public Setting() { super(Style.STANDARD); }

        public Style style() { return value; }

        public Setting setStyle(Style s) { apply(s); return this; }

        public EnumSet<Style> supportedStyles() { return EnumSet.allOf(Style.class); }

        public StyleParameter saturation() { return saturation; }

        public StyleParameter contrast() { return contrast; }

        public StyleParameter sharpness() { return sharpness; }
    }

    private CameraStyle() { }
}

/* Stand-in for the drone SDK: anti-flicker mode setting. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.EnumSetting;

public class AntiFlicker extends Component implements Peripheral {
    public enum Mode { OFF, AUTO, HZ_50, HZ_60 }

    private final EnumSetting<Mode> mode = own(new EnumSetting<>(Mode.AUTO));

    public EnumSetting<Mode> mode() { return mode; }
}

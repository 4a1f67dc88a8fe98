/* Stand-in for the drone SDK: the drone's lights switch. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.BooleanSetting;

public class Leds extends Component implements Peripheral {
    private final BooleanSetting state = own(new BooleanSetting(true));

    public BooleanSetting state() { return state; }
}

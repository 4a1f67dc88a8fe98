/* Stand-in for the drone SDK: piloting behavior setting. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.EnumSetting;

public class PilotingControl extends Component implements Peripheral {
    public enum Behavior { STANDARD, CAMERA_OPERATED }

    private final EnumSetting<Behavior> behavior = own(new EnumSetting<>(Behavior.STANDARD));

    public EnumSetting<Behavior> behavior() { return behavior; }
}

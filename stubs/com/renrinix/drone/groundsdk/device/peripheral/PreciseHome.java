/* Stand-in for the drone SDK: precise home mode setting and state. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.EnumSetting;

public class PreciseHome extends Component implements Peripheral {
    public enum Mode { DISABLED, STANDARD }

    public enum State { UNAVAILABLE, AVAILABLE, ACTIVE }

    private final EnumSetting<Mode> mode = own(new EnumSetting<>(Mode.DISABLED));
    private State state = State.UNAVAILABLE;

    public EnumSetting<Mode> mode() { return mode; }

    public State state() { return state; }

    public void setState(State s) { state = s; notifyChanged(); }
}

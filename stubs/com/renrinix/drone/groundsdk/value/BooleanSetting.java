/* Stand-in for the drone SDK: an on/off setting applied at once. */
package com.renrinix.drone.groundsdk.value;

import com.renrinix.drone.groundsdk.internal.Setting;

public class BooleanSetting extends Setting<Boolean> {
    public BooleanSetting(boolean enabled) { super(enabled); }

    public boolean isEnabled() { return value; }

    public void setEnabled(boolean enabled) { apply(enabled); }

    public void toggle() { apply(!value); }
}

/* Stand-in for the drone SDK: drone log recording; deactivating applies at once. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

public class LogControl extends Component implements Peripheral {
    private boolean enabled = true;
    private boolean canDeactivate = true;

    public boolean areLogsEnabled() { return enabled; }

    public boolean canDeactivateLogs() { return canDeactivate; }

    public boolean deactivateLogs() {
        if (!canDeactivate) return false;
        enabled = false;
        notifyChanged();
        return true;
    }

    public void setCanDeactivateLogs(boolean c) { canDeactivate = c; notifyChanged(); }
}

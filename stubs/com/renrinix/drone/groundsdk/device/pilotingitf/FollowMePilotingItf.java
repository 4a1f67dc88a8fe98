/* Stand-in for the drone SDK: follow-me piloting; issues and behavior are set by a test. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.internal.TrackingItf;
import com.renrinix.drone.groundsdk.value.EnumSetting;

public class FollowMePilotingItf extends TrackingItf {
    public enum Mode { LEASH, GEOGRAPHIC, RELATIVE }

    public enum Behavior { INACTIVE, FOLLOWING, STATIONARY, LOOKING }

    private final EnumSetting<Mode> mode = own(new EnumSetting<>(Mode.GEOGRAPHIC));
    private Behavior currentBehavior = Behavior.INACTIVE;

    public EnumSetting<Mode> mode() { return mode; }

    public Behavior getCurrentBehavior() { return currentBehavior; }

    public void setCurrentBehavior(Behavior b) { currentBehavior = b; notifyChanged(); }
}

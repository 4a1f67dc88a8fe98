/* Stand-in for the drone SDK: return home; its settings apply at once, activation changes the state. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import android.location.Location;

import com.renrinix.drone.groundsdk.internal.ActivableItf;
import com.renrinix.drone.groundsdk.value.BooleanSetting;
import com.renrinix.drone.groundsdk.value.DoubleSetting;
import com.renrinix.drone.groundsdk.value.EnumSetting;
import com.renrinix.drone.groundsdk.value.OptionalDoubleSetting;

public class ReturnHomePilotingItf extends ActivableItf {
    public enum Target { TAKE_OFF_POSITION, CONTROLLER_POSITION, TRACKED_TARGET_POSITION, CUSTOM_LOCATION }

    public enum EndingBehavior { HOVERING, LANDING }

    public enum Reachability { UNKNOWN, REACHABLE, WARNING, CRITICAL, NOT_REACHABLE }

    public enum Reason { NONE, USER_REQUESTED, FINISHED }

    private final EnumSetting<Target> preferredTarget = own(new EnumSetting<>(Target.TAKE_OFF_POSITION));
    private final EnumSetting<EndingBehavior> endingBehavior = own(new EnumSetting<>(EndingBehavior.LANDING));
    private final OptionalDoubleSetting minAltitude = own(new OptionalDoubleSetting(20, 30, 100));
    private final DoubleSetting endingHoveringAltitude = own(new DoubleSetting(1, 10, 10));
    private final BooleanSetting autoTrigger = own(new BooleanSetting(true));
    private Location homeLocation;
    private Target currentTarget = Target.TAKE_OFF_POSITION;
    private Reachability homeReachability = Reachability.UNKNOWN;
    private Reason reason = Reason.NONE;
    private long autoTriggerDelay;

    public EnumSetting<Target> getPreferredTarget() { return preferredTarget; }

    public EnumSetting<EndingBehavior> getEndingBehavior() { return endingBehavior; }

    public OptionalDoubleSetting getMinAltitude() { return minAltitude; }

    public DoubleSetting getEndingHoveringAltitude() { return endingHoveringAltitude; }

    public BooleanSetting autoTrigger() { return autoTrigger; }

    public Location getHomeLocation() { return homeLocation; }

    public Target getCurrentTarget() { return currentTarget; }

    public Reachability getHomeReachability() { return homeReachability; }

    public Reason getReason() { return reason; }

    public long getAutoTriggerDelay() { return autoTriggerDelay; }

    @Override public boolean activate() {
        boolean ok = super.activate();
        if (ok) { reason = Reason.USER_REQUESTED; notifyChanged(); }
        return ok;
    }

    @Override public boolean deactivate() {
        boolean ok = super.deactivate();
        if (ok) { reason = Reason.NONE; notifyChanged(); }
        return ok;
    }

    public void cancelAutoTrigger() { autoTriggerDelay = 0; notifyChanged(); }

    public void setCustomLocation(double latitude, double longitude, double altitude) {
        Location l = new Location("standin");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAltitude(altitude);
        homeLocation = l;
        if (preferredTarget.getValue() == Target.CUSTOM_LOCATION) currentTarget = Target.CUSTOM_LOCATION;
        notifyChanged();
    }

    /* stand-in calls for tests */
    public void setHome(Location home, Target target, Reachability reachability, Reason reason, long autoTriggerDelay) {
        homeLocation = home; currentTarget = target; homeReachability = reachability; this.reason = reason;
        this.autoTriggerDelay = autoTriggerDelay;
        notifyChanged();
    }
}

/* Stand-in for the drone SDK: flight plan piloting; an uploaded plan file can be activated, paused by deactivating. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.internal.ActivableItf;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

public class FlightPlanPilotingItf extends ActivableItf {
    public enum UploadState { NONE, UPLOADING, UPLOADED, FAILED }

    public enum UnavailabilityReason { DRONE_NOT_CALIBRATED, DRONE_GPS_INFO_INACCURATE, CANNOT_TAKE_OFF, MISSING_FLIGHT_PLAN_FILE }

    public enum ActivationError { NONE, INCORRECT_FLIGHT_PLAN_FILE, WAYPOINT_BEYOND_GEOFENCE }

    private UploadState latestUploadState = UploadState.NONE;
    private ActivationError latestActivationError = ActivationError.NONE;
    private final EnumSet<UnavailabilityReason> reasons = EnumSet.of(UnavailabilityReason.MISSING_FLIGHT_PLAN_FILE);
    private boolean paused;
    private File flightPlan;

    public FlightPlanPilotingItf() { setState(State.UNAVAILABLE); }

    public UploadState getLatestUploadState() { return latestUploadState; }

    public ActivationError getLatestActivationError() { return latestActivationError; }

    public Set<UnavailabilityReason> getUnavailabilityReasons() { return EnumSet.copyOf(reasons); }

    public boolean isPaused() { return paused; }

    public File getFlightPlan() { return flightPlan; }

    public void uploadFlightPlan(File file) {
        boolean ok = file != null && file.isFile();
        flightPlan = ok ? file : null;
        latestUploadState = ok ? UploadState.UPLOADED : UploadState.FAILED;
        if (ok) reasons.remove(UnavailabilityReason.MISSING_FLIGHT_PLAN_FILE);
        else reasons.add(UnavailabilityReason.MISSING_FLIGHT_PLAN_FILE);
        if (reasons.isEmpty() && getState() == State.UNAVAILABLE) setState(State.IDLE); else notifyChanged();
    }

    public boolean activate(boolean restart) {
        if (flightPlan == null || !reasons.isEmpty()) return false;
        paused = false;
        return super.activate();
    }

    @Override public boolean deactivate() {
        boolean ok = super.deactivate();
        if (ok) { paused = true; notifyChanged(); }
        return ok;
    }

    /* stand-in calls for tests */
    public void setUnavailabilityReasons(Set<UnavailabilityReason> r) { reasons.clear(); reasons.addAll(r); notifyChanged(); }

    public void setLatestActivationError(ActivationError e) { latestActivationError = e; notifyChanged(); }
}

/* Stand-in for the drone SDK: what the target tracking piloting interfaces share: availability and quality issues. */
package com.renrinix.drone.groundsdk.internal;

import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue;

import java.util.EnumSet;
import java.util.Set;

public class TrackingItf extends ActivableItf {
    private final EnumSet<TrackingIssue> availabilityIssues = EnumSet.noneOf(TrackingIssue.class);
    private final EnumSet<TrackingIssue> qualityIssues = EnumSet.noneOf(TrackingIssue.class);

    public EnumSet<TrackingIssue> getAvailabilityIssues() { return EnumSet.copyOf(availabilityIssues); }

    public EnumSet<TrackingIssue> getQualityIssues() { return EnumSet.copyOf(qualityIssues); }

    /**
     * This setter exists only in the stub for tests; it replaces both sets and notifies observers
     * once, even when nothing changed.
     */
    public void setIssues(Set<TrackingIssue> availability, Set<TrackingIssue> quality) {
        availabilityIssues.clear(); availabilityIssues.addAll(availability);
        qualityIssues.clear(); qualityIssues.addAll(quality);
        notifyChanged();
    }
}

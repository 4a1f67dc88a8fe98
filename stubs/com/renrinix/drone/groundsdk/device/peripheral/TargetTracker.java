/* Stand-in for the drone SDK: target tracking; controller tracking on/off, framing, and the last detection sent. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

public class TargetTracker extends Component implements Peripheral {
    /** One detection result the app sends: direction, scale change, confidence and time of a target. */
    public interface TargetDetectionInfo {
        double getTargetAzimuth();
        double getTargetElevation();
        double getChangeOfScale();
        boolean isNewTarget();
        double getConfidenceLevel();
        long getTimestamp();
    }

    /** Where the target sits in the frame (0..1 each). */
    public static class FramingSetting extends Component {
        private double horizontalPosition = 0.5;
        private double verticalPosition = 0.5;

        public double getHorizontalPosition() { return horizontalPosition; }

        public double getVerticalPosition() { return verticalPosition; }

        public void setPosition(double horizontal, double vertical) {
            horizontalPosition = horizontal; verticalPosition = vertical;
            notifyChanged();
        }
    }

    private final FramingSetting framing = own(new FramingSetting());
    private boolean controllerTracking;
    private TargetDetectionInfo lastDetection;

    public boolean isControllerTrackingEnabled() { return controllerTracking; }

    public void enableControllerTracking() { controllerTracking = true; notifyChanged(); }

    public void disableControllerTracking() { controllerTracking = false; notifyChanged(); }

    public FramingSetting framing() { return framing; }

    public void sendTargetDetectionInfo(TargetDetectionInfo info) { lastDetection = info; notifyChanged(); }

    public TargetDetectionInfo getLastDetection() { return lastDetection; }
}

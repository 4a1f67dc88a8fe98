/* Stand-in for the drone SDK: target tracking; controller tracking on/off, framing, and the last detection sent. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

public class TargetTracker extends Component implements Peripheral {
    public static class TargetDetectionInfo {
        private double azimuth;
        private double elevation;
        private double changeOfScale;
        private double confidence;
        private boolean newTarget;
        private long time;

        public double getAzimuth() { return azimuth; }
        public void setAzimuth(double v) { azimuth = v; }
        public double getElevation() { return elevation; }
        public void setElevation(double v) { elevation = v; }
        public double getChangeOfScale() { return changeOfScale; }
        public void setChangeOfScale(double v) { changeOfScale = v; }
        public double getConfidence() { return confidence; }
        public void setConfidence(double v) { confidence = v; }
        public boolean getNewTarget() { return newTarget; }
        public void setNewTarget(boolean v) { newTarget = v; }
        public long getTime() { return time; }
        public void setTime(long v) { time = v; }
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

/* Stand-in for the drone SDK: zoom level; a velocity control moves the level by the target. */
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.BooleanSetting;

public class CameraZoom extends Component {
    public enum ControlMode { VELOCITY }

    private final BooleanSetting velocityQualityDegradationAllowance = own(new BooleanSetting(false));
    private boolean available = true;
    private double currentLevel = 1;
    private double maxLossLessLevel = 3;
    private double maxLossyLevel = 6;

    public boolean isAvailable() { return available; }

    public double getCurrentLevel() { return currentLevel; }

    public double getMaxLossLessLevel() { return maxLossLessLevel; }

    public double getMaxLossyLevel() { return maxLossyLevel; }

    public BooleanSetting velocityQualityDegradationAllowance() { return velocityQualityDegradationAllowance; }

    public void control(ControlMode mode, double target) {
        double max = velocityQualityDegradationAllowance.isEnabled() ? maxLossyLevel : maxLossLessLevel;
        double level = currentLevel + target;
        setCurrentLevel(Math.max(1, Math.min(max, level)));
    }

    public void setCurrentLevel(double l) { currentLevel = l; notifyChanged(); }

    public void setLevels(boolean available, double maxLossLess, double maxLossy) {
        this.available = available; maxLossLessLevel = maxLossLess; maxLossyLevel = maxLossy;
        notifyChanged();
    }
}

/* Stand-in for the drone SDK: exposure lock; lock and unlock apply at once. */
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import com.renrinix.drone.groundsdk.internal.Setting;

public class CameraExposureLock extends Setting<CameraExposureLock.Mode> {
    public enum Mode { NONE, CURRENT_VALUES, REGION }

    private double regionCenterX;
    private double regionCenterY;

    public CameraExposureLock() { super(Mode.NONE); }

    public Mode mode() { return value; }

    public void lockCurrentValues() { apply(Mode.CURRENT_VALUES); }

    public void lockOnRegion(double centerX, double centerY) {
        regionCenterX = centerX;
        regionCenterY = centerY;
        apply(Mode.REGION);
    }

    public void unlock() { apply(Mode.NONE); }

    /** Region size, relative to the frame (0..1), while locked on a region. */
    public double getRegionWidth() { return value == Mode.REGION ? 0.1 : 0; }

    public double getRegionHeight() { return value == Mode.REGION ? 0.1 : 0; }

    public double getRegionCenterX() { return regionCenterX; }

    public double getRegionCenterY() { return regionCenterY; }
}

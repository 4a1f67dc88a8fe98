/* Stand-in for the drone SDK: the exposure values the camera uses now, set by a test; its manual values follow the camera's. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation;
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure;
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance;
import com.renrinix.drone.groundsdk.internal.Component;

public class CameraExposureValues extends Component implements Instrument {
    private CameraExposure.ShutterSpeed shutterSpeed = CameraExposure.ShutterSpeed.ONE_OVER_100;
    private CameraExposure.IsoSensitivity isoSensitivity = CameraExposure.IsoSensitivity.ISO_100;
    private CameraWhiteBalance.Mode whiteBalance = CameraWhiteBalance.Mode.AUTOMATIC;
    private CameraEvCompensation exposureCompensation = CameraEvCompensation.EV_0;

    public CameraExposure.ShutterSpeed getShutterSpeed() { return shutterSpeed; }

    public CameraExposure.IsoSensitivity getIsoSensitivity() { return isoSensitivity; }

    public CameraWhiteBalance.Mode getWhiteBalance() { return whiteBalance; }

    public CameraEvCompensation getExposureCompensation() { return exposureCompensation; }

    public void setValues(CameraExposure.ShutterSpeed s, CameraExposure.IsoSensitivity iso,
                          CameraWhiteBalance.Mode wb, CameraEvCompensation ev) {
        shutterSpeed = s; isoSensitivity = iso; whiteBalance = wb; exposureCompensation = ev;
        notifyChanged();
    }

    /** As a drone's, the live shutter speed and ISO follow the manual ones in the modes that fix them; automatic ones stay. */
    public void follow(CameraExposure.Setting exposure) {
        exposure.listen(() -> {
            CameraExposure.Mode m = exposure.mode();
            CameraExposure.ShutterSpeed s = m == CameraExposure.Mode.MANUAL || m == CameraExposure.Mode.MANUAL_SHUTTER_SPEED ? exposure.manualShutterSpeed() : shutterSpeed;
            CameraExposure.IsoSensitivity iso = m == CameraExposure.Mode.MANUAL || m == CameraExposure.Mode.MANUAL_ISO_SENSITIVITY ? exposure.manualIsoSensitivity() : isoSensitivity;
            if (s != shutterSpeed || iso != isoSensitivity) setValues(s, iso, whiteBalance, exposureCompensation);
        });
    }
}

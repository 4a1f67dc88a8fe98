/* Stand-in for the drone SDK: the exposure values the camera uses now: metered ones set by a test, and the camera's manual ones in the modes that fix them. */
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

    private CameraExposure.Setting exposure;

    public CameraExposure.ShutterSpeed getShutterSpeed() {
        CameraExposure.Mode m = exposure.mode();
        return m == CameraExposure.Mode.MANUAL || m == CameraExposure.Mode.MANUAL_SHUTTER_SPEED ? exposure.manualShutterSpeed() : shutterSpeed;
    }

    public CameraExposure.IsoSensitivity getIsoSensitivity() {
        CameraExposure.Mode m = exposure.mode();
        return m == CameraExposure.Mode.MANUAL || m == CameraExposure.Mode.MANUAL_ISO_SENSITIVITY ? exposure.manualIsoSensitivity() : isoSensitivity;
    }

    public CameraWhiteBalance.Mode getWhiteBalance() { return whiteBalance; }

    public CameraEvCompensation getExposureCompensation() { return exposureCompensation; }

    public void setValues(CameraExposure.ShutterSpeed s, CameraExposure.IsoSensitivity iso,
                          CameraWhiteBalance.Mode wb, CameraEvCompensation ev) {
        shutterSpeed = s; isoSensitivity = iso; whiteBalance = wb; exposureCompensation = ev;
        notifyChanged();
    }

    /** As a drone's, the live shutter speed and ISO are the manual ones in the modes that fix them, else the metered ones set by setValues. */
    public void follow(CameraExposure.Setting exposure) {
        this.exposure = exposure;
        exposure.listen(this::notifyChanged);
    }
}

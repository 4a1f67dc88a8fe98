/*
 * Turns each exposure-compensation constant into a signed label with one decimal place. The when
 * has no else branch, so a constant added to the enum stops this from compiling until it is
 * mapped.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation

fun CameraEvCompensation.toStr(): String {
    return when (this) {
        CameraEvCompensation.EV_MINUS_3 -> "-3.0"
        // Thirds of a stop are rounded to one decimal, so EV_MINUS_2_67 becomes -2.7 and
        // EV_MINUS_2_33 becomes -2.3.
        CameraEvCompensation.EV_MINUS_2_67 -> "-2.7"
        CameraEvCompensation.EV_MINUS_2_33 -> "-2.3"
        CameraEvCompensation.EV_MINUS_2 -> "-2.0"
        CameraEvCompensation.EV_MINUS_1_67 -> "-1.7"
        CameraEvCompensation.EV_MINUS_1_33 -> "-1.3"
        CameraEvCompensation.EV_MINUS_1 -> "-1.0"
        CameraEvCompensation.EV_MINUS_0_67 -> "-0.7"
        CameraEvCompensation.EV_MINUS_0_33 -> "-0.3"
        // Zero carries an explicit plus sign, so it is signed like every other label.
        CameraEvCompensation.EV_0 -> "+0.0"
        CameraEvCompensation.EV_0_33 -> "+0.3"
        CameraEvCompensation.EV_0_67 -> "+0.7"
        CameraEvCompensation.EV_1 -> "+1.0"
        CameraEvCompensation.EV_1_33 -> "+1.3"
        CameraEvCompensation.EV_1_67 -> "+1.7"
        CameraEvCompensation.EV_2 -> "+2.0"
        CameraEvCompensation.EV_2_33 -> "+2.3"
        CameraEvCompensation.EV_2_67 -> "+2.7"
        CameraEvCompensation.EV_3 -> "+3.0"
    }
}

/*
 * Maps each SDK camera style to the app's video settings style mode, one to one: STANDARD becomes
 * NATURAL, PLOG becomes P_LOG, and the others keep their names.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.freeflight.util.VideoSettingsStyleMode

fun CameraStyle.Style.toVideoSettingsStyleMode(): VideoSettingsStyleMode {
    return when (this) {
        CameraStyle.Style.PLOG -> VideoSettingsStyleMode.P_LOG
        CameraStyle.Style.STANDARD -> VideoSettingsStyleMode.NATURAL
        CameraStyle.Style.INTENSE -> VideoSettingsStyleMode.INTENSE
        CameraStyle.Style.PASTEL -> VideoSettingsStyleMode.PASTEL
    }
}

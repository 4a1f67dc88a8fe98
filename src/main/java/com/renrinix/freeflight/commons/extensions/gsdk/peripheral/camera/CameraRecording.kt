/*
 * Extension functions on the SDK recording setting convert between the app's CameraMode video
 * modes and the SDK recording modes, and turn resolutions and framerates into display labels.
 * Cinema is not a separate SDK mode: it is STANDARD mode at DCI 4K resolution, and videoMode and
 * isCinemaModeEnabled both detect it that way. switchVideoMode uses VideoPrefs as state shared
 * between calls. It saves the standard resolution and framerate when entering cinema and reads
 * them back when returning to standard. The string helpers only format values for display and
 * change nothing.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import android.content.Context
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.freeflight.prefs.VideoPrefs
import com.renrinix.freeflight.util.CameraMode

fun CameraRecording.Setting.isCinemaModeEnabled(): Boolean {
    return resolution() == CameraRecording.Resolution.RES_DCI_4K
}

/**
 * Checks support in STANDARD mode only, because cinema is a resolution of that mode rather than a
 * mode of its own.
 */
fun CameraRecording.Setting.isCinemaModeSupported(): Boolean {
    return supportedResolutionsFor(CameraRecording.Mode.STANDARD).contains(CameraRecording.Resolution.RES_DCI_4K)
}

fun CameraRecording.Setting.switchVideoMode(
    context: Context?,
    videoMode: CameraMode.VideoMode
) {
    // Returns without changes while an update is pending or when the setting already reports the
    // requested mode; for example, asking for CINEMA while videoMode() already returns CINEMA does
    // nothing.
    val setting = takeIf { !isUpdating }
        ?.takeIf { videoMode() != videoMode }
        ?: return

    // Stops if setMode yields null; every later change goes through the setting it returns.
    val newSetting = setting.setMode(videoMode.toCameraRecordingMode()) ?: return

    when (videoMode) {
        CameraMode.VideoMode.CINEMA -> {
            // Remember the current standard settings so they can be restored when leaving cinema mode
            if (newSetting.resolution() != CameraRecording.Resolution.RES_DCI_4K && context != null) {
                val prefs = VideoPrefs(context)
                prefs.standardModeResolution = newSetting.resolution()
                prefs.standardModeFps = newSetting.framerate()
            }
            // Cinema is always forced to DCI 4K at 24 fps, whatever the saved values were.
            newSetting.setStandardMode(CameraRecording.Resolution.RES_DCI_4K, CameraRecording.Framerate.FPS_24)
        }
        CameraMode.VideoMode.STANDARD -> {
            // With a null context the mode still changes, but resolution and framerate stay as the
            // SDK left them.
            if (context != null) {
                val prefs = VideoPrefs(context)
                newSetting.setStandardMode(prefs.standardModeResolution, prefs.standardModeFps)
            }
        }
        else -> {
            // no action
        }
    }
}

/**
 * For SLOMO the variant data must be a Resolution, and for HYPERLAPSE it must be a
 * HyperlapseValue, or the casts throw; other modes are ignored.
 */
fun CameraRecording.Setting.switchVideoModeVariant(variant: CameraMode.VideoModeVariant) {
    when (variant.mode) {
        CameraMode.VideoMode.SLOMO -> when {
            isUpdating -> return
            // Skips only when both the resolution and the mode already match, so a matching
            // resolution in another mode still switches.
            resolution() == variant.data as CameraRecording.Resolution && mode() == CameraRecording.Mode.SLOW_MOTION -> return
            else -> {
                setMode(CameraRecording.Mode.SLOW_MOTION)
                setResolution(variant.data as CameraRecording.Resolution)
            }
        }
        CameraMode.VideoMode.HYPERLAPSE -> when {
            isUpdating -> return
            hyperlapseValue() == variant.data as CameraRecording.HyperlapseValue && mode() == CameraRecording.Mode.HYPERLAPSE -> return
            else -> {
                setMode(CameraRecording.Mode.HYPERLAPSE)
                setHyperlapseValue(variant.data as CameraRecording.HyperlapseValue)
            }
        }
        else -> {
            // no action
        }
    }
}

/**
 * UHD 4K and DCI 4K share the label "4K"; use toSizeStr to tell them apart (3840 versus 4096
 * pixels wide).
 */
fun CameraRecording.Resolution.toStr(): String {
    return when (this) {
        CameraRecording.Resolution.RES_480P -> "480p"
        CameraRecording.Resolution.RES_720P_4_3 -> "720p 4:3"
        CameraRecording.Resolution.RES_720P -> "720p"
        CameraRecording.Resolution.RES_1080P_4_3 -> "1080p 4:3"
        CameraRecording.Resolution.RES_1080P -> "1080p"
        CameraRecording.Resolution.RES_2_7K -> "2.7K"
        CameraRecording.Resolution.RES_UHD_4K -> "4K"
        CameraRecording.Resolution.RES_UHD_8K -> "8K"
        CameraRecording.Resolution.RES_DCI_4K -> "4K"
        CameraRecording.Resolution.RES_5K -> "5K"
    }
}

fun CameraRecording.Resolution.toSizeStr(): String {
    return when (this) {
        CameraRecording.Resolution.RES_480P -> "856×480"
        CameraRecording.Resolution.RES_720P_4_3 -> "960x720"
        CameraRecording.Resolution.RES_720P -> "1280×720"
        CameraRecording.Resolution.RES_1080P_4_3 -> "1440x1080"
        CameraRecording.Resolution.RES_1080P -> "1920×1080"
        CameraRecording.Resolution.RES_2_7K -> "2704×1520"
        CameraRecording.Resolution.RES_UHD_4K -> "3840×2160"
        CameraRecording.Resolution.RES_UHD_8K -> "7680x4320"
        CameraRecording.Resolution.RES_DCI_4K -> "4096×2160"
        CameraRecording.Resolution.RES_5K -> "5120x2880"
    }
}

fun CameraRecording.Framerate.toStr(): String {
    return when (this) {
        CameraRecording.Framerate.FPS_8_6 -> "8.6"
        CameraRecording.Framerate.FPS_9 -> "9"
        CameraRecording.Framerate.FPS_10 -> "10"
        CameraRecording.Framerate.FPS_15 -> "15"
        CameraRecording.Framerate.FPS_20 -> "20"
        CameraRecording.Framerate.FPS_24 -> "24"
        CameraRecording.Framerate.FPS_25 -> "25"
        CameraRecording.Framerate.FPS_30 -> "30"
        CameraRecording.Framerate.FPS_48 -> "48"
        CameraRecording.Framerate.FPS_50 -> "50"
        CameraRecording.Framerate.FPS_60 -> "60"
        CameraRecording.Framerate.FPS_96 -> "96"
        CameraRecording.Framerate.FPS_100 -> "100"
        CameraRecording.Framerate.FPS_120 -> "120"
        CameraRecording.Framerate.FPS_192 -> "192"
        CameraRecording.Framerate.FPS_200 -> "200"
        CameraRecording.Framerate.FPS_240 -> "240"
    }
}

/**
 * Reverses the cinema mapping of switchVideoMode: a STANDARD-mode setting at DCI 4K reads as
 * CINEMA, and any other STANDARD resolution reads as STANDARD.
 */
fun CameraRecording.Setting.videoMode(): CameraMode.VideoMode {
    return when (mode()) {
        CameraRecording.Mode.STANDARD -> if (isCinemaModeEnabled()) CameraMode.VideoMode.CINEMA else CameraMode.VideoMode.STANDARD
        CameraRecording.Mode.HIGH_FRAMERATE -> CameraMode.VideoMode.HIGH_FRAMERATE
        CameraRecording.Mode.SLOW_MOTION -> CameraMode.VideoMode.SLOMO
        CameraRecording.Mode.HYPERLAPSE -> CameraMode.VideoMode.HYPERLAPSE
    }
}

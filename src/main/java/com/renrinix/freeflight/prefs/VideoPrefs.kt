/*
 * Remembers the resolution and framerate of the standard recording mode as enum constant names.
 * When nothing is stored, it falls back to 4K UHD at 30 fps.
 */
package com.renrinix.freeflight.prefs

import android.content.Context

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording

class VideoPrefs(context: Context) : AbsPrefs(context, SHARED_PREFERENCES_NAME) {
    var standardModeResolution: CameraRecording.Resolution
        get() {
            val name = sharedPrefs.getString(STANDARD_MODE_RESOLUTION_KEY, DEFAULT_RECORDING_RESOLUTION.name)
                ?: DEFAULT_RECORDING_RESOLUTION.name
            // valueOf throws IllegalArgumentException if the stored name matches no constant, for
            // example after a constant is renamed. The elvis above only covers a null read.
            return CameraRecording.Resolution.valueOf(name)
        }
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putString(STANDARD_MODE_RESOLUTION_KEY, value.name)
            editor.apply()
        }

    var standardModeFps: CameraRecording.Framerate
        get() {
            val name = sharedPrefs.getString(STANDARD_MODE_FPS_KEY, DEFAULT_RECORDING_FRAMERATE.name)
                ?: DEFAULT_RECORDING_FRAMERATE.name
            return CameraRecording.Framerate.valueOf(name)
        }
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putString(STANDARD_MODE_FPS_KEY, value.name)
            editor.apply()
        }

    companion object {
        /**
         * Renaming this file name or the keys below makes saved choices unreachable, so reads fall
         * back to the defaults.
         */
        private const val SHARED_PREFERENCES_NAME = "videoPrefs"
        private val DEFAULT_RECORDING_RESOLUTION = CameraRecording.Resolution.RES_UHD_4K
        private val DEFAULT_RECORDING_FRAMERATE = CameraRecording.Framerate.FPS_30

        private const val STANDARD_MODE_RESOLUTION_KEY = "standard_mode_resolution"
        private const val STANDARD_MODE_FPS_KEY = "standard_mode_fps"
    }
}

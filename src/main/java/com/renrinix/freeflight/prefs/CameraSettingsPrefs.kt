/*
 * Stores the photo timer delay in its own shared preferences file through the AbsPrefs base and
 * reads it back. The companion also holds default camera settings (auto record, hyperlapse,
 * anti-flicker, burst, bracketing, lossless zoom), which this class never stores itself.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.annotation.IntDef
import com.renrinix.drone.groundsdk.device.peripheral.AntiFlicker
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording

class CameraSettingsPrefs(context: Context) : AbsPrefs(context, SHARED_PREFERENCES_NAME) {

    var photoTimerValue: Int
        /**
         * Returns the saved delay, or 5 when none has been saved yet; a saved value other than 3,
         * 5 or 10 comes back unchanged.
         */
        @PhotoTimerDelay
        get() = sharedPrefs.getInt(PHOTO_TIMER_DELAY_KEY, PHOTO_TIMER_DELAY_DEFAULT)
        set(@PhotoTimerDelay value) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a read right after the setter already sees the new delay.
            val editor = sharedPrefs.edit()
            editor.putInt(PHOTO_TIMER_DELAY_KEY, value)
            editor.apply()
        }

    companion object {

        private const val SHARED_PREFERENCES_NAME = "cameraSettingsPrefs"

        const val PHOTO_TIMER_DELAY_KEY = "photo_timer_delay"

        const val DEFAULT_AUTO_RECORD_ENABLED = true
        val DEFAULT_HYPERLAPSE_SPEED: CameraRecording.HyperlapseValue = CameraRecording.HyperlapseValue.RATIO_15
        /**
         * Equals PHOTO_TIMER_DELAY_5, so the fallback is one of the allowed delays.
         */
        private const val PHOTO_TIMER_DELAY_DEFAULT = 5
        val DEFAULT_ANTI_FLICKERING_MODE: AntiFlicker.Mode = AntiFlicker.Mode.AUTO
        val DEFAULT_BURST_MODE_SPEED: CameraPhoto.BurstValue = CameraPhoto.BurstValue.BURST_4_OVER_4S
        val DEFAULT_BRACKETING: CameraPhoto.BracketingValue = CameraPhoto.BracketingValue.EV_1
        const val DEFAULT_ZOOM_LOSSLESS_ENABLED = false

        const val PHOTO_TIMER_DELAY_3 = 3
        const val PHOTO_TIMER_DELAY_5 = 5
        const val PHOTO_TIMER_DELAY_10 = 10

        /**
         * With SOURCE retention, the 3/5/10 limit is checked only by lint at build time, and
         * nothing rejects other ints at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(PHOTO_TIMER_DELAY_5, PHOTO_TIMER_DELAY_10, PHOTO_TIMER_DELAY_3)
        annotation class PhotoTimerDelay
    }

}

/*
 * Stores camera settings in the "cameraSettingsPrefs" store: the photo timer delay, the photo and
 * panorama modes (both kept as enum ordinals), the overexposure zebras flag and the video
 * full-auto flag. The is…Mode checks derive their answer from photoMode on each read rather than
 * storing anything. The reconfiguration timer delay is a fixed constant and is never persisted.
 * The companion object holds the keys, the defaults and the source-level annotations that restrict
 * the timer values.
 */
package com.renrinix.freeflight.prefs.settings

import android.content.Context
import androidx.annotation.IntDef
import androidx.core.content.edit

import com.renrinix.drone.groundsdk.device.peripheral.AntiFlicker
import com.renrinix.freeflight.prefs.AbsPrefs
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.PanoramaMode

/**
 * CameraSettings preferences persistence
 */
class CameraSettingsPrefs(context: Context) :
        AbsPrefs(context, CameraSettingsPrefs.SHARED_PREFERENCES_NAME) {

    /**
     * Removes only the timer delay and the zebras flag; photo mode, panorama mode and video
     * full-auto keep their stored values.
     */
    override fun clear() {
        sharedPrefs.edit {
            remove(PHOTO_TIMER_DELAY_KEY)
            remove(OVEREXPOSURE_ZEBRAS_KEY)
        }
    }

    // Photo Timer Delay
    var photoTimerValue: Int
        @PhotoTimerDelay
        get() = sharedPrefs.getInt(PHOTO_TIMER_DELAY_KEY, PHOTO_TIMER_DELAY_DEFAULT)
        set(@PhotoTimerDelay value) {
            sharedPrefs.edit { putInt(PHOTO_TIMER_DELAY_KEY, value) }
        }

    /**
     * Derived from photoMode, so it flips as soon as photoMode is written.
     */
    val isPhotoTimerMode: Boolean
        get() = photoMode == CameraMode.PhotoMode.TIMER

    // camera photo mode
    var photoMode: CameraMode.PhotoMode
        get() = CameraMode.PhotoMode.values()[sharedPrefs.getInt(PHOTO_MODE_KEY, CameraMode.PhotoMode.SINGLE.ordinal)]
        set(mode) {
            sharedPrefs.edit { putInt(PHOTO_MODE_KEY, mode.ordinal) }
        }

    val isPanoramaMode: Boolean
        get() = photoMode == CameraMode.PhotoMode.PANORAMA

    // panorama mode
    var panoramaMode: PanoramaMode
        get() = PanoramaMode.values()[sharedPrefs.getInt(PANORAMA_MODE_KEY, PanoramaMode.PANORAMA_HORIZONTAL.ordinal)]
        set(mode) {
            sharedPrefs.edit { putInt(PANORAMA_MODE_KEY, mode.ordinal) }
        }

    val isGpsLapseMode: Boolean
        get() = photoMode == CameraMode.PhotoMode.GPSLAPSE

    /**
     * Both the normal and the thermal time-lapse modes count as time-lapse.
     */
    val isTimeLapseMode: Boolean
        get() = photoMode == CameraMode.PhotoMode.TIMELAPSE || photoMode == CameraMode.PhotoMode.TIMELAPSE_THERMAL

    fun setOverexposureZebrasEnabled(enable: Boolean) {
        sharedPrefs.edit { putBoolean(OVEREXPOSURE_ZEBRAS_KEY, enable) }
    }

    /**
     * Zebras are off until explicitly enabled.
     */
    fun areOverexposureZebrasEnabled(): Boolean = sharedPrefs.getBoolean(OVEREXPOSURE_ZEBRAS_KEY, false)

    /**
     * Defaults to true when the key was never written.
     */
    var isVideoSettingsFullAuto: Boolean
        get() = sharedPrefs.getBoolean(VIDEO_SETTINGS_FULL_AUTO, true)
        set(newValue) {
            sharedPrefs.edit { putBoolean(VIDEO_SETTINGS_FULL_AUTO, newValue) }
        }

    val reconfigurationTimerValue: Int
        @ReconfigurationTimerDelay
        get() = RECONFIGURATION_TIMER_DELAY

    companion object {

        // Reconfiguration timer delay
        internal const val RECONFIGURATION_TIMER_DELAY = 3

        // Photo timer delay
        internal const val PHOTO_TIMER_DELAY_3 = 3
        internal const val PHOTO_TIMER_DELAY_5 = 5
        internal const val PHOTO_TIMER_DELAY_10 = 10
        internal const val PHOTO_TIMER_DELAY_KEY = "photo_timer_delay"
        /**
         * The photo timer default is the 5-second option.
         */
        private const val PHOTO_TIMER_DELAY_DEFAULT = PHOTO_TIMER_DELAY_5

        // SharedPrefs name
        private const val SHARED_PREFERENCES_NAME = "cameraSettingsPrefs"
        internal const val OVEREXPOSURE_ZEBRAS_KEY = "overexposure_zebras_key"
        internal const val DEFAULT_AUTO_RECORD_ENABLED = true

        // Photo mode
        internal const val PHOTO_MODE_KEY = "photo_mode"
        internal const val DEFAULT_ZOOM_LOSSLESS_ENABLED = false
        internal const val VIDEO_SETTINGS_FULL_AUTO = "video_settings_full_auto"

        // Panorama mode
        internal const val PANORAMA_MODE_KEY = "panorama_mode"

        // Anti-flicker mode
        val DEFAULT_ANTI_FLICKERING_MODE = AntiFlicker.Mode.AUTO

        /**
         * Delay before photoTimer is triggered
         */
        @IntDef(PHOTO_TIMER_DELAY_3, PHOTO_TIMER_DELAY_5, PHOTO_TIMER_DELAY_10)
        @Retention(AnnotationRetention.SOURCE)
        annotation class PhotoTimerDelay

        /**
         * Delay before reconfiguration timer is triggered
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ReconfigurationTimerDelay
    }
}

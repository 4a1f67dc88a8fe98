/*
 * Maps the app's photo and video modes and their variants onto the groundsdk camera's modes and
 * settings, and gives the titles the user sees. Each mode enum builds its variant list by
 * filtering the variant enum on the variant's mode, so the variant's constructor alone decides
 * where it appears. A variant's data field holds a value whose type depends on the mode, and both
 * createVariantTitle and getActiveVariantForMode branch on it. The active variant is found by
 * comparing each variant's data with the camera's current setting, or with the prefs for timer and
 * panorama, and taking the first match or null.
 */
package com.renrinix.freeflight.util

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs

/**
 * The photo and video modes offered to the user, and their variants. Some app modes have no camera
 * mode of their own: timer and panorama are single photos, cinema is standard recording at DCI 4K.
 */
object CameraMode {

    /**
     * Photo modes. The order is stored in the prefs as an ordinal: append only.
     */
    enum class PhotoMode(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int) {
        SINGLE(R.string.piloting_photo_mode_single, R.drawable.ic_photo_mode_single),
        BURST(R.string.piloting_photo_mode_burst, R.drawable.ic_photo_mode_burst),
        BRACKETING(R.string.piloting_photo_mode_bracketing, R.drawable.ic_photo_mode_bracketing),
        TIMER(R.string.piloting_photo_mode_timer, R.drawable.ic_photo_mode_timer),
        PANORAMA(R.string.piloting_photo_mode_panorama, R.drawable.photo_mode_panorama_360),
        GPSLAPSE(R.string.piloting_photo_mode_gpslapse, R.drawable.ic_photo_mode_gpslapse),
        TIMELAPSE(R.string.piloting_photo_mode_timelapse, R.drawable.ic_photo_mode_timelapse),
        /**
         * Shares its title and icon with TIMELAPSE, so the user sees the same entry; only the enum
         * constant tells the thermal mode apart.
         */
        TIMELAPSE_THERMAL(R.string.piloting_photo_mode_timelapse, R.drawable.ic_photo_mode_timelapse);

        /** The variants the user picks from; the thermal time-lapse uses the time-lapse intervals. */
        val variants: List<PhotoModeVariant>
            get() = PhotoModeVariant.values().filter {
                // The list is rebuilt from all 22 variants on each read and keeps declaration
                // order; SINGLE and BURST match no variant, so their list is empty.
                it.mode == if (this == TIMELAPSE_THERMAL) TIMELAPSE else this
            }

        /** Modes that the camera runs as a single photo, told apart only by the app's prefs. */
        val isCustomSingleMode: Boolean
            get() = this == TIMER || this == PANORAMA

        /**
         * The mapping is many-to-one: SINGLE, TIMER and PANORAMA all become
         * CameraPhoto.Mode.SINGLE, so the camera's mode alone cannot recover which app mode was
         * picked.
         */
        fun toCameraPhotoMode(): CameraPhoto.Mode = when (this) {
            SINGLE, TIMER, PANORAMA -> CameraPhoto.Mode.SINGLE
            BURST -> CameraPhoto.Mode.BURST
            BRACKETING -> CameraPhoto.Mode.BRACKETING
            GPSLAPSE -> CameraPhoto.Mode.GPS_LAPSE
            TIMELAPSE, TIMELAPSE_THERMAL -> CameraPhoto.Mode.TIME_LAPSE
        }

        companion object {

            /**
             * The title comes from the data, not from a string resource, except for panorama. For
             * example, PHOTO_TIMER_5S gives "5s", PHOTO_BRACKETING_7 gives "×7" (the shot count
             * taken from the constant's name, not from its EV value), PHOTO_GPSLAPSE_20M gives
             * "20m", and the else branch turns the time-lapse value 15.0 into "15s".
             */
            fun createVariantTitle(context: Context, variant: PhotoModeVariant): String =
                when (variant.mode) {
                    TIMER -> "${variant.data}s"
                    BRACKETING -> "×" + variant.name.substringAfterLast('_')
                    PANORAMA -> context.getString(variant.titleRes)
                    GPSLAPSE -> "${(variant.data as Double).toInt()}m"
                    else -> "${(variant.data as Double).toInt()}s"
                }

            /** The variant of the mode that the camera (or, for timer and panorama, the prefs) is set to. */
            fun getActiveVariantForMode(
                camera: Camera?,
                prefs: CameraSettingsPrefs,
                mode: PhotoMode
            ): PhotoModeVariant? = mode.variants.firstOrNull { variant ->
                when (variant.mode) {
                    // The == calls equals on the boxed values, so a pref only matches when its
                    // type is the same as the variant's data (an Int for the timer, a PanoramaMode
                    // for the panorama).
                    TIMER -> prefs.photoTimerValue == variant.data
                    PANORAMA -> prefs.panoramaMode == variant.data
                    // Several camera values show as one variant, so the camera's value is looked
                    // up in the variant's group. For example, EV_2_3 selects PHOTO_BRACKETING_5.
                    // With no camera the value is null, which no group contains, so the result is
                    // null.
                    BRACKETING -> camera?.photo()?.bracketingValue() in
                            PhotoModeVariant.bracketingValuesOf(variant)
                    GPSLAPSE -> camera?.photo()?.gpslapseInterval() == variant.data
                    // TIMELAPSE_THERMAL's variants carry mode TIMELAPSE, so they land in this
                    // branch and read the camera's time-lapse interval.
                    TIMELAPSE -> camera?.photo()?.timelapseInterval() == variant.data
                    else -> false
                }
            }
        }
    }

    /**
     * The titleRes defaults to the mode's title, and only the panorama variants override it, which
     * is the title createVariantTitle uses for them.
     */
    enum class PhotoModeVariant(
        val mode: PhotoMode,
        val data: Any,
        @DrawableRes val iconRes: Int,
        @StringRes val titleRes: Int = mode.titleRes
    ) {
        PHOTO_TIMER_3S(PhotoMode.TIMER, 3, R.drawable.ic_photo_mode_timer),
        PHOTO_TIMER_5S(PhotoMode.TIMER, 5, R.drawable.ic_photo_mode_timer),
        PHOTO_TIMER_10S(PhotoMode.TIMER, 10, R.drawable.ic_photo_mode_timer),
        /**
         * Each bracketing variant holds one value as its data, but matching goes through
         * bracketingValuesOf, which accepts a whole group.
         */
        PHOTO_BRACKETING_3(PhotoMode.BRACKETING, CameraPhoto.BracketingValue.EV_1, R.drawable.ic_photo_mode_bracketing),
        PHOTO_BRACKETING_5(PhotoMode.BRACKETING, CameraPhoto.BracketingValue.EV_1_2, R.drawable.ic_photo_mode_bracketing),
        PHOTO_BRACKETING_7(PhotoMode.BRACKETING, CameraPhoto.BracketingValue.EV_1_2_3, R.drawable.ic_photo_mode_bracketing),
        PHOTO_PANORAMA_360(PhotoMode.PANORAMA, PanoramaMode.PANORAMA_360, R.drawable.photo_mode_panorama_360,
                R.string.piloting_photo_mode_panorama_360),
        PHOTO_PANORAMA_HORIZONTAL(PhotoMode.PANORAMA, PanoramaMode.PANORAMA_HORIZONTAL,
                R.drawable.ic_photo_mode_panorama_horizontal, R.string.piloting_photo_mode_panorama_horizontal),
        PHOTO_PANORAMA_VERTICAL(PhotoMode.PANORAMA, PanoramaMode.PANORAMA_VERTICAL, R.drawable.photo_mode_panorama_vertical,
                R.string.piloting_photo_mode_panorama_vertical),
        /**
         * The values must be Doubles, because createVariantTitle casts data to Double for
         * GPS-lapse and time-lapse; an Int such as 5 would fail that cast and would not equal 5.0.
         */
        PHOTO_GPSLAPSE_5M(PhotoMode.GPSLAPSE, 5.0, R.drawable.ic_photo_mode_gpslapse),
        PHOTO_GPSLAPSE_10M(PhotoMode.GPSLAPSE, 10.0, R.drawable.ic_photo_mode_gpslapse),
        PHOTO_GPSLAPSE_20M(PhotoMode.GPSLAPSE, 20.0, R.drawable.ic_photo_mode_gpslapse),
        PHOTO_GPSLAPSE_50M(PhotoMode.GPSLAPSE, 50.0, R.drawable.ic_photo_mode_gpslapse),
        PHOTO_GPSLAPSE_100M(PhotoMode.GPSLAPSE, 100.0, R.drawable.ic_photo_mode_gpslapse),
        PHOTO_GPSLAPSE_200M(PhotoMode.GPSLAPSE, 200.0, R.drawable.ic_photo_mode_gpslapse),
        PHOTO_TIMELAPSE_5S(PhotoMode.TIMELAPSE, 5.0, R.drawable.ic_photo_mode_timelapse),
        PHOTO_TIMELAPSE_10S(PhotoMode.TIMELAPSE, 10.0, R.drawable.ic_photo_mode_timelapse),
        PHOTO_TIMELAPSE_15S(PhotoMode.TIMELAPSE, 15.0, R.drawable.ic_photo_mode_timelapse),
        PHOTO_TIMELAPSE_30S(PhotoMode.TIMELAPSE, 30.0, R.drawable.ic_photo_mode_timelapse),
        PHOTO_TIMELAPSE_60S(PhotoMode.TIMELAPSE, 60.0, R.drawable.ic_photo_mode_timelapse),
        PHOTO_TIMELAPSE_120S(PhotoMode.TIMELAPSE, 120.0, R.drawable.ic_photo_mode_timelapse),
        PHOTO_TIMELAPSE_240S(PhotoMode.TIMELAPSE, 240.0, R.drawable.ic_photo_mode_timelapse);

        companion object {
            /** The bracketing values that show as this variant: 1 EV step for 3 shots, 2 for 5, 3 for 7. */
            fun bracketingValuesOf(variant: PhotoModeVariant): List<CameraPhoto.BracketingValue> = when (variant) {
                PHOTO_BRACKETING_3 -> listOf(CameraPhoto.BracketingValue.EV_1, CameraPhoto.BracketingValue.EV_2,
                        CameraPhoto.BracketingValue.EV_3)
                PHOTO_BRACKETING_5 -> listOf(CameraPhoto.BracketingValue.EV_1_2, CameraPhoto.BracketingValue.EV_1_3,
                        CameraPhoto.BracketingValue.EV_2_3)
                PHOTO_BRACKETING_7 -> listOf(CameraPhoto.BracketingValue.EV_1_2_3)
                else -> emptyList()
            }
        }
    }

    /**
     * STANDARD, CINEMA and HIGH_FRAMERATE have no variants, so their getActiveVariantForMode
     * always returns null.
     */
    enum class VideoMode(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int) {
        STANDARD(R.string.piloting_video_mode_hq, R.drawable.ic_video_mode_standard),
        CINEMA(R.string.piloting_video_mode_cinema, R.drawable.ic_video_mode_cinema),
        HYPERLAPSE(R.string.piloting_video_mode_hyperlapse, R.drawable.ic_video_mode_hyperlapse),
        SLOMO(R.string.piloting_video_mode_slomo, R.drawable.ic_video_mode_slomo),
        HIGH_FRAMERATE(R.string.piloting_video_mode_hiframe, R.drawable.ic_video_mode_high_framerate);

        val variants: List<VideoModeVariant>
            get() = VideoModeVariant.values().filter { it.mode == this }

        /**
         * CINEMA records as STANDARD, so the recording mode alone cannot tell cinema from
         * standard.
         */
        fun toCameraRecordingMode(): CameraRecording.Mode = when (this) {
            STANDARD, CINEMA -> CameraRecording.Mode.STANDARD
            HYPERLAPSE -> CameraRecording.Mode.HYPERLAPSE
            SLOMO -> CameraRecording.Mode.SLOW_MOTION
            HIGH_FRAMERATE -> CameraRecording.Mode.HIGH_FRAMERATE
        }

        companion object {

            /**
             * The title is chosen by the type of the data. For example, RATIO_60 gives "×60", and
             * a Resolution gives its own string. Every variant has one of these two types, so the
             * fallback to the mode's title is used by none of them.
             */
            fun createVariantTitle(context: Context, variant: VideoModeVariant): String =
                when (val data = variant.data) {
                    is CameraRecording.HyperlapseValue -> "×" + data.name.substringAfterLast('_')
                    is CameraRecording.Resolution -> data.toStr()
                    else -> context.getString(variant.mode.titleRes)
                }

            /** The variant of the mode that the camera's recording setting is set to. */
            fun getActiveVariantForMode(camera: Camera?, mode: VideoMode): VideoModeVariant? =
                mode.variants.firstOrNull { variant ->
                    val recording = camera?.recording()
                    // The camera's current value is compared by equals with the variant's data.
                    // With a null camera or recording, every comparison is false and the result is
                    // null.
                    when (variant.data) {
                        is CameraRecording.HyperlapseValue -> recording?.hyperlapseValue() == variant.data
                        is CameraRecording.Resolution -> recording?.resolution() == variant.data
                        else -> false
                    }
                }
        }
    }

    /**
     * There is no titleRes here; the video titles come entirely from the data in
     * createVariantTitle.
     */
    enum class VideoModeVariant(val mode: VideoMode, val data: Any, @DrawableRes val iconRes: Int) {
        VIDEO_HYPERLAPSE_15(VideoMode.HYPERLAPSE, CameraRecording.HyperlapseValue.RATIO_15, R.drawable.ic_video_mode_hyperlapse),
        VIDEO_HYPERLAPSE_30(VideoMode.HYPERLAPSE, CameraRecording.HyperlapseValue.RATIO_30, R.drawable.ic_video_mode_hyperlapse),
        VIDEO_HYPERLAPSE_60(VideoMode.HYPERLAPSE, CameraRecording.HyperlapseValue.RATIO_60, R.drawable.ic_video_mode_hyperlapse),
        VIDEO_HYPERLAPSE_120(VideoMode.HYPERLAPSE, CameraRecording.HyperlapseValue.RATIO_120, R.drawable.ic_video_mode_hyperlapse),
        VIDEO_HYPERLAPSE_240(VideoMode.HYPERLAPSE, CameraRecording.HyperlapseValue.RATIO_240, R.drawable.ic_video_mode_hyperlapse),
        VIDEO_SLOMO_720(VideoMode.SLOMO, CameraRecording.Resolution.RES_720P, R.drawable.ic_video_mode_slomo),
        VIDEO_SLOMO_1080(VideoMode.SLOMO, CameraRecording.Resolution.RES_1080P, R.drawable.ic_video_mode_slomo)
    }
}

/*
 * Pairs each selectable photo format with a CameraPhoto format and file format, an optional label
 * string resource, an approximate file size in bytes and an icon. getName returns the resource
 * label when one is set and otherwise falls back to toString, which joins the file format and
 * format texts produced by toStr. The size is only an estimate, since it depends on camera
 * settings.
 */
package com.renrinix.freeflight.util

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr

/**
 * The size of the format can only be an indication as their values depend on the camera settings
 * being used.
 */
enum class PhotoFormat(val format: CameraPhoto.Format,
                       val fileFormat: CameraPhoto.FileFormat,
                       @StringRes val nameId: Int,
                       @androidx.annotation.IntRange(from = 0)val averageSize: Int) {
    JPEG_RECT(CameraPhoto.Format.RECTILINEAR, CameraPhoto.FileFormat.JPEG,
              R.string.piloting_photo_settings_format_jpeg_rect, 5_500_000),  // ~5.5MB
    JPEG_WIDE(CameraPhoto.Format.FULL_FRAME, CameraPhoto.FileFormat.JPEG,
              R.string.piloting_photo_settings_format_jpeg_wide, 7_500_000), // ~7.5MB
    /**
     * A nameId of 0 means no label resource, so getName uses toString for this entry, the next two
     * and DNG_JPEG_LARGE.
     */
    JPEG_LARGE(CameraPhoto.Format.LARGE, CameraPhoto.FileFormat.JPEG, 0, 7_500_000),
    DNG_WIDE(CameraPhoto.Format.FULL_FRAME, CameraPhoto.FileFormat.DNG, 0, 43_000_000),
    DNG_LARGE(CameraPhoto.Format.LARGE, CameraPhoto.FileFormat.DNG, 0, 43_000_000),
    /**
     * Combined sizes add the separate estimates: 43_000_000 for DNG plus 5_500_000 for rectilinear
     * JPEG gives 48_500_000, and the wide pair gives 50_500_000.
     */
    DNG_JPEG_RECT(CameraPhoto.Format.RECTILINEAR, CameraPhoto.FileFormat.DNG_AND_JPEG,
                  R.string.piloting_photo_settings_format_dng_jpeg_rect, 48_500_000),  // ~48.5MB
    DNG_JPEG_WIDE(CameraPhoto.Format.FULL_FRAME, CameraPhoto.FileFormat.DNG_AND_JPEG,
                  R.string.piloting_photo_settings_format_dng_jpeg, 50_500_000), // ~50.5MB
    DNG_JPEG_LARGE(CameraPhoto.Format.LARGE, CameraPhoto.FileFormat.DNG_AND_JPEG, 0, 50_500_000);

    fun getName(context: Context): String = when {
        nameId <= 0 -> toString()
        else -> context.getString(nameId)
    }

    /**
     * Retrieves icon resource linked to current [PhotoFormat]
     *
     * @return [DrawableRes] linked to this [PhotoFormat]
     */
    @DrawableRes
    fun toIconRes(): Int = when (this) {
        // The when covers all eight constants with no else branch, so a new constant will not
        // compile until it is given an icon here.
        JPEG_RECT -> R.drawable.video_settings_rect
        JPEG_WIDE, JPEG_LARGE, DNG_WIDE, DNG_LARGE -> R.drawable.video_settings_wide
        DNG_JPEG_RECT -> R.drawable.ic_photo_dng_jpeg_rect
        DNG_JPEG_WIDE, DNG_JPEG_LARGE-> R.drawable.ic_photo_dng_jpeg_wide
    }

    override fun toString(): String = "${fileFormat.toStr()} ${format.toStr()}"
}

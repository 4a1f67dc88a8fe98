/*
 * Shows a media item's photo mode label and capture date as one line of text, with a matching icon
 * drawn at the start of the view. The two public overloads and the thermal-only entry each reduce
 * their input to the same five values and pass them to the private setMedia. That method sets the
 * icon, stores the label and date in fields, and then calls updateText, which rebuilds the whole
 * text from those two fields.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getPanoramaType
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.hasDngResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isDng
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isThermal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Label and date are kept between calls so that updateText can always rebuild the full text
     * from the last media set.
     */
    private var photoModeText: String = ""
    private var creationDate: Date? = null

    /**
     * For a single resource, its own DNG flag is passed, while the item overload below checks
     * whether any of its resources is DNG.
     */
    fun setMedia(resource: MediaItem.Resource) {
        setMedia(
            resource.getPhotoMode(),
            resource.getPanoramaType(),
            resource.creationDate,
            resource.isDng(),
            resource.isThermal()
        )
    }

    fun setMedia(media: MediaItem) {
        setMedia(
            media.photoMode,
            media.panoramaType,
            media.creationDate,
            media.hasDngResource(),
            media.isThermal()
        )
    }

    /**
     * With no photo mode and no DNG flag, the label falls through to the thermal string and the
     * icon to the thermal drawable.
     */
    fun setThermalMedia(date: Date?) {
        setMedia(
            null,
            null,
            date,
            false,
            true
        )
    }

    /**
     * updateText must run last, because it reads the fields assigned just above.
     */
    private fun setMedia(
        photoMode: MediaItem.PhotoMode?,
        panoramaType: MediaItem.PanoramaType?,
        date: Date?,
        hasDNGResource: Boolean,
        isThermal: Boolean
    ) {
        val ctx = context

        setCompoundDrawablesWithIntrinsicBounds(getDrawable(ctx, photoMode, panoramaType, isThermal), null, null, null)

        photoModeText = getPhotoMode(photoMode, hasDNGResource, isThermal)

        creationDate = date
        updateText()
    }

    private fun updateText() {
        val mediaText = StringBuilder()
        mediaText.append(photoModeText)

        // A null date yields an empty string, so only the label is shown.
        val creationDate = if (creationDate != null) MEDIA_DATE_FORMAT.format(
            creationDate!!
        ) else ""

        // The separator appears only when both parts exist, giving for example "Burst - 05/03/2021
        // - 14:20", or just the date when the label is empty.
        if (mediaText.isNotEmpty() && creationDate.isNotEmpty())
            mediaText.append(TEXT_SEPARATOR)

        mediaText.append(creationDate)

        text = mediaText.toString()
    }

    /**
     * Checks run in order, so a photo mode wins over DNG and DNG wins over thermal; a thermal
     * burst is labelled as burst.
     */
    private fun getPhotoMode(
        photoMode: MediaItem.PhotoMode?,
        hasDNGResource: Boolean,
        isThermal: Boolean
    ): String = when {
        photoMode == MediaItem.PhotoMode.BRACKETING -> context.getString(R.string.piloting_photo_mode_bracketing)
        photoMode == MediaItem.PhotoMode.BURST -> context.getString(R.string.piloting_photo_mode_burst)
        photoMode == MediaItem.PhotoMode.TIME_LAPSE -> context.getString(R.string.piloting_photo_mode_timelapse)
        photoMode == MediaItem.PhotoMode.GPS_LAPSE -> context.getString(R.string.piloting_photo_mode_gpslapse)
        photoMode == MediaItem.PhotoMode.PANORAMA -> context.getString(R.string.piloting_photo_mode_panorama)
        hasDNGResource -> "dng"
        isThermal -> context.getString(R.string.welcome_thermal)
        else -> ""
    }

    // Icon for the photo mode; null when the media has no specific mode and is not thermal
    private fun getDrawable(
        context: Context,
        photoMode: MediaItem.PhotoMode?,
        panoramaType: MediaItem.PanoramaType?,
        isThermal: Boolean
    ): Drawable? {
        // A panorama with a null or unlisted type gets the 360 icon; a zero resource id marks
        // media with no icon.
        val drawableRes = when (photoMode) {
            MediaItem.PhotoMode.BRACKETING -> R.drawable.ic_photo_mode_bracketing
            MediaItem.PhotoMode.BURST -> R.drawable.ic_photo_mode_burst
            MediaItem.PhotoMode.TIME_LAPSE -> R.drawable.ic_photo_mode_timelapse
            MediaItem.PhotoMode.GPS_LAPSE -> R.drawable.ic_photo_mode_gpslapse
            MediaItem.PhotoMode.PANORAMA -> when (panoramaType) {
                MediaItem.PanoramaType.HORIZONTAL_180 -> R.drawable.ic_photo_mode_panorama_horizontal
                MediaItem.PanoramaType.VERTICAL_180 -> R.drawable.photo_mode_panorama_vertical
                else -> R.drawable.photo_mode_panorama_360
            }
            else -> if (isThermal) R.drawable.ic_thermal else 0
        }
        // Zero is filtered out before lookup, and the resulting null clears any icon left by a
        // previous media.
        return drawableRes.takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }
    }

    companion object {
        /**
         * The pattern uses the default locale read when the companion object is first initialized,
         * and one formatter instance serves every view.
         */
        private val MEDIA_DATE_FORMAT = SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.getDefault())

        private const val TEXT_SEPARATOR = " - "
    }
}

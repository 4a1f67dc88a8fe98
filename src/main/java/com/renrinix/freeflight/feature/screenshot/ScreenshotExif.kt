package com.renrinix.freeflight.feature.screenshot

import android.location.Location
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Class representation of the screenshot's metadata.
 * Information is used to be saved on the screenshot
 * image.
 */
data class ScreenshotExif(val droneMaker: String = "Parrot",
                          val droneModel: String? = null,
                          val dateTimeOriginal: Date = Date(),
                          val location: Location? = null) {

    /**
     * A SimpleDateFormat instance is not thread-safe, so each instance keeps its own. Declared in
     * the body, it is left out of equals, hashCode and copy.
     */
    private val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.US)

    fun formatDate(): String = dateFormat.format(dateTimeOriginal)


    companion object {
        // EXIF date layout with colon-separated date fields. Locale.US keeps the digits ASCII.
        private const val DATE_FORMAT = "yyyy:MM:dd HH:mm:ss"
    }
}

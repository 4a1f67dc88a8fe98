/*
 * Holds a date string read from the JSON key date and parses it again each time date is read.
 */
package com.renrinix.freeflight.academy.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class ARAcademyDate(@SerializedName(DATE_KEY) var dateStr: String? = null) {
    companion object {
        private const val DATE_KEY = "date"
    }

    val date: Date?
        get() {
            var date: Date? = null
            try {
                // Expects yyyy-MM-dd HH:mm:ss in the device locale; a null or mismatching string
                // yields null.
                date = sdf.parse(this.dateStr)
            } catch (e: Exception) {
                // unparsable date: null is returned
            }

            return date
        }

    private val sdf: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
}

/*
 * Formats a count of seconds as a readable duration, prefixing whole days with the first letter of
 * the system "day" string, or "d" if it is missing.
 */
package com.renrinix.freeflight.commons.extensions

import android.content.Context
import android.content.res.Resources

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Generate a readable days/hours/minutes duration with a String that represent
 * a day in the current language.
 */
private const val DURATION_FORMAT = "H'h' m'mn' s's'"
fun Context.getReadableDuration(numberOfSeconds: Long): String {
    if (numberOfSeconds <= 0) return "-"

    // For example, 90061 s gives 1 day, and since the H pattern wraps at 24 it shows as "1d 1h 1mn
    // 1s".
    val days = numberOfSeconds / 86400
    val daysString = if (days > 0) {
        val resId = Resources.getSystem().getIdentifier("day", "string", "android")
        val resIdOrNull: Int? = if (resId != 0) resId else null
        val daysUnitOrNull: String? = resIdOrNull?.let { getString(it).takeUnless { it.isEmpty() }?.first()?.toString() }
        val daysUnit = daysUnitOrNull ?: "d"
        "$days$daysUnit "
    } else {
        ""
    }
    val simpleFormat = SimpleDateFormat(DURATION_FORMAT, Locale.getDefault())
    // UTC stops the device time zone from shifting the epoch-based millis.
    simpleFormat.timeZone = TimeZone.getTimeZone("UTC")

    return daysString + simpleFormat.format(TimeUnit.SECONDS.toMillis(numberOfSeconds))
}

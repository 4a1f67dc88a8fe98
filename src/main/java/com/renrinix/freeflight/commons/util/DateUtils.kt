package com.renrinix.freeflight.commons.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {

    /** The year of the date written with the pattern. */
    @Throws(ParseException::class)
    fun getYear(pattern: String, date: String): Int =
        Calendar.getInstance().apply {
            time = SimpleDateFormat(pattern, Locale.US).parse(date)!!
        }.get(Calendar.YEAR)
}

/*
 * Computes whole years elapsed from this date to now, using the default calendar.
 */
package com.renrinix.freeflight.commons.extensions

import java.util.Calendar
import java.util.Date

/**
 * Calculate age corresponding to given DOB stored in the current [Date] instance.
 */
fun Date.calculateAge(): Int {
    val now = Date(System.currentTimeMillis())

    val calendarNow = Calendar.getInstance()
    val calendarDateOfBirth = Calendar.getInstance()

    calendarDateOfBirth.time = this
    calendarNow.time = now

    val yearsDiff = calendarNow[Calendar.YEAR] - calendarDateOfBirth[Calendar.YEAR]

    // Subtract one if this year's birthday hasn't arrived yet, e.g. birth month 6 day 20 versus
    // now month 6 day 10 gives yearsDiff - 1.
    if (calendarNow[Calendar.MONTH] < calendarDateOfBirth[Calendar.MONTH] ||
        (calendarNow[Calendar.MONTH] == calendarDateOfBirth[Calendar.MONTH] &&
            calendarNow[Calendar.DAY_OF_MONTH] < calendarDateOfBirth[Calendar.DAY_OF_MONTH])
    )
        return yearsDiff - 1

    return yearsDiff
}

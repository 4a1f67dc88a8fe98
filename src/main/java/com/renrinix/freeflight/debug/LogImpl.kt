/*
 * Derives tag, date and size from a log file once, at construction. Equality and hashing use only
 * the file.
 */
package com.renrinix.freeflight.debug

import java.io.File
import java.text.ParseException
import java.util.Date

internal class LogImpl(val file: File) : Log() {

    override val date: Date?
    override val tag: String
    override val size: Long

    override fun equals(other: Any?) = when {
        this === other       -> true
        other !is LogImpl    -> false
        else                 -> (file == other.file)
    }

    override fun hashCode() = file.hashCode()

    init {
        // Drop the ".log" extension
        val fileName = file.name.dropLast(4)
        // "flight_" plus a 17-digit timestamp plus ".log" gives tag "flight" and a date.
        // "flight.log" fails to parse, which leaves date null and the tag "flight".
        date = try {
            dateFormatter.parse(fileName.substringAfterLast('_'))
        } catch (e: ParseException) {
            null
        }

        @Suppress("UNUSED_VALUE")
        tag = if (date != null) fileName.substringBeforeLast('_', "") else fileName
        // Read once, so later growth of the file is not reflected.
        size = file.length()
    }
}

/*
 * Formats storage sizes for display as a pair of number text and unit text with a suffix. Units
 * are binary multiples of 1024, and megabytes are used below 100 MiB, gigabytes from there up.
 * Each value is divided as a double, then passed through with1decimal and commaToPoint.
 */
package com.renrinix.freeflight.util

import android.content.Context
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.commaToPoint
import com.renrinix.freeflight.commons.extensions.with1decimal

const val ONE_KILO = 1024
const val ONE_MEGA = ONE_KILO * ONE_KILO
/**
 * 1024³ is 1,073,741,824, which still fits in an Int.
 */
const val ONE_GIGA = ONE_KILO * ONE_KILO * ONE_KILO
const val SD_CARD_CRITICAL_CAPACITY = 60 * ONE_MEGA
const val MEGABYTE_LIMIT_DISPLAY = 100 * ONE_MEGA

private const val MEMORY_SPACE_HIGH_LIMIT_PERCENTAGE = 75
private const val MEMORY_SPACE_LOW_LIMIT_PERCENTAGE = 25

/**
 * The unit follows the available space alone, e.g. 52,428,800 bytes is 50 MiB and shows about 50.0
 * with the megabyte unit, while 150 MiB shows about 0.1 with the gigabyte unit.
 */
fun getStorageStr(context: Context, availableSpaceInBytes: Long): Pair<String, String> = if (availableSpaceInBytes < MEGABYTE_LIMIT_DISPLAY) {
    // Multiplying by 1.0 makes the division floating point, so fractions survive instead of being
    // truncated by Long division.
    val availableStr = (availableSpaceInBytes / (1.0 * ONE_MEGA)).with1decimal().commaToPoint()
    val unity = context.getString(R.string.unit_megabyte)

    Pair(availableStr, "$unity ${context.getString(R.string.home_memory_suffix)}")
} else {
    val availableStr = (availableSpaceInBytes / (1.0 * ONE_GIGA)).with1decimal().commaToPoint()
    val unity = context.getString(R.string.unit_gigabyte)

    Pair(availableStr, "$unity ${context.getString(R.string.home_memory_suffix)}")
}

/**
 * The unit follows the total, so both numbers share it, e.g. 500 MiB free out of 64 GiB shows
 * roughly "0.5/64.0" in gigabytes.
 */
fun getStorageStr(context: Context, availableSpaceInBytes: Long, totalSpaceInByte: Long): Pair<String, String> = when {
    totalSpaceInByte < MEGABYTE_LIMIT_DISPLAY -> {
        val availableStr = (availableSpaceInBytes / (1.0 * ONE_MEGA)).with1decimal().commaToPoint()
        val totalStr = (totalSpaceInByte / (1.0 * ONE_MEGA)).with1decimal().commaToPoint()
        Pair("$availableStr/$totalStr", "${context.getString(R.string.unit_megabyte)} ${context.getString(R.string.home_memory_suffix)}")
    }
    else -> {
        val availableStr = (availableSpaceInBytes / (1.0 * ONE_GIGA)).with1decimal().commaToPoint()
        val totalStr = (totalSpaceInByte / (1.0 * ONE_GIGA)).with1decimal().commaToPoint()
        Pair("$availableStr/$totalStr", "${context.getString(R.string.unit_gigabyte)} ${context.getString(R.string.home_memory_suffix)}")
    }
}

/*
 * Ranks map entries by their Long value alone; keys play no part.
 */
package com.renrinix.freeflight.piloting.alert

import java.util.Comparator

import kotlin.comparisons.compareValues

// Orders entries by descending value.
internal class LastAlertTypeComparator : Comparator<Map.Entry<*, Long>> {
    override fun compare(first: Map.Entry<*, Long>, second: Map.Entry<*, Long>): Int {
        val firstAlert = first.value
        val secondAlert = second.value
        // Arguments are swapped: entries valued 5 and 9 give a positive result, so 9 sorts before
        // 5.
        return compareValues(secondAlert, firstAlert)
    }
}

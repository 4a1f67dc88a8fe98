/*
 * Sorts alerts by the declaration order of their type enum, so earlier-declared types come first.
 */
package com.renrinix.freeflight.piloting.alert

import java.util.Comparator

internal object AlertStackComparator : Comparator<Alert> {
    override fun compare(first: Alert, second: Alert): Int {
        val firstAlert = first.type.ordinal
        val secondAlert = second.type.ordinal
        return firstAlert.compareTo(secondAlert)
    }
}

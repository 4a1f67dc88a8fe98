/*
 * Clamps any Comparable into a closed range, callable from Java as a static method; max is checked
 * first.
 */
package com.renrinix.freeflight.util

class MathUtils {

    companion object {

        /** Clamps [value] between [min] and [max]. */
        @JvmStatic
        fun <T : Comparable<T>> getLimitedValue(value: T, min: T, max: T): T = when {
            (value > max) -> max
            (value < min) -> min
            else -> value
        }
    }
}

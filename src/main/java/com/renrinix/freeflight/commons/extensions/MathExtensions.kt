package com.renrinix.freeflight.commons.extensions

import java.math.BigDecimal
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round

/**
 * Limit the value between –bound and bound.
 */
fun Float.toBound(bound: Float): Float {
    // A negative bound makes every input return bound itself.
    return min(max(this, -bound), bound)
}

/**
 * Limit the value between 0 and 100.
 */
fun Int.limitTo100(): Int {
    return min(max(this, 0), 100)
}

/**
 * Return true if value 1 and 2 are equals. You can pass an epsilon value to define
 * what is the smallest difference that you consider to be a real difference.
 */
fun Double.equals(b: Double, epsilon: Double): Boolean =
    // Shortcut is possible, if both values are the same, it's not necessary to compute below.
    this == b || abs(this - b) < epsilon

/**
 * Round the number to 1 decimal.
 */
fun Double.with1decimal(): String = "%.1f".format(this)

/**
 * Round the number to 2 decimal.
 */
fun Double.with2decimals(): String = "%.2f".format(this)

/**
 * Round a double to a certain number of decimals.
 */
fun Double.round(decimals: Int): Double {
    val multiplicator = 10.0.pow(decimals)
    // kotlin.math.round rounds ties to even, so 0.125.round(2) gives 0.12.
    return round(this * multiplicator) / multiplicator
}

/**
 * Snap the number to a multiple of value by removing the remainder of the division,
 * first adding value when it is positive. Returns 0 when value is 0.
 */
fun Double.roundTo(value: Double): Double {
    if (value == .0) return .0

    // Decimal strings keep the remainder exact, so 0.3 by 0.1 gives 0 rather than a binary
    // leftover. A NaN or infinite receiver throws NumberFormatException.
    val remainder = BigDecimal(toString()).remainder(BigDecimal(value.toString())).toDouble()

    val rounded = when {
        // Exact multiples come back unchanged.
        remainder == .0 -> return this
        value < .0 -> {
            this
        }
        value > .0 -> {
            this + value
        }
        else -> {
            return .0
        }
    }

    // The remainder takes the receiver's sign. For example, 7.5.roundTo(2.0) gives 9.5 - 1.5 =
    // 8.0, and -7.5.roundTo(2.0) gives -5.5 + 1.5 = -4.0.
    return rounded - remainder
}

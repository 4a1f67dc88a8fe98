/*
 * Numeric helpers: a cubic easing curve and its inverse, a rational atan2 approximation,
 * tolerance-based equality and linear range mapping.
 */
package com.renrinix.freeflight.commons.util.maths

import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.cbrt

object MathUtils {
    @JvmStatic
    fun easeInQuad(value: Double, min: Double, max: Double): Double {
        if (max == 0.0) {
            return value
        }
        // The result is value³ / max² + min: value 5 and max 10 give 1.25 + min, which
        // reverseEaseInQuad maps back to cbrt(125) = 5.
        val t = value / max
        return value * t * t + min
    }

    @JvmStatic
    fun reverseEaseInQuad(value: Double, min: Double, max: Double): Double {
        return cbrt((value - min) * max * max)
    }

    fun atan2(y: Double, x: Double): Double {
        if (x == 0.0) {
            return if (y > 0.0) Math.PI / 2 else if (y == 0.0) 0.0 else -Math.PI / 2
        }
        val arctan: Double
        val z: Double = y / x
        if (abs(z) < 1.0) {
            // Rational approximation of arctan for |z| < 1; the else branch uses the π/2 − 1/z
            // form, so y = x = 1 gives 0.7896 against the exact 0.7854.
            arctan = z / (1.0 + 0.28 * z * z)
            return if (x < 0) {
                if (y < 0f) arctan - Math.PI else arctan + Math.PI
            } else {
                arctan
            }
        } else {
            arctan = Math.PI / 2 - z / (z * z + 0.28)
            return if (y < 0f) arctan - Math.PI else arctan
        }
    }

    const val FLOAT_ROUNDING_ERROR: Float = 1e-6f

    fun isEqual(a: Float, b: Float): Boolean {
        return (abs(a - b) <= FLOAT_ROUNDING_ERROR)
    }

    fun isEqual(a: Double, b: Double): Boolean {
        // The Double overload uses the same Float tolerance, 1e-6.
        return (abs(a - b) <= FLOAT_ROUNDING_ERROR)
    }

    fun scale(value: Double, inMin: Double, inMax: Double, outMin: Double, outMax: Double): Double {
        // Linear map from [inMin, inMax] to [outMin, outMax], extrapolating outside it: 5 in 0..10
        // maps to 50 in 0..100.
        return (outMax - outMin) * (value - inMin) / (inMax - inMin) + outMin
    }

    fun scale(value: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float {
        return (outMax - outMin) * (value - inMin) / (inMax - inMin) + outMin
    }
}

/** The value brought within [min, max]. */
fun <T : Comparable<T>> clamp(value: T, min: T, max: T): T = maxOf(min, minOf(value, max))

/*
 * A mutable two-component vector that can also be indexed, 0 for x and 1 for y; any other index
 * throws IllegalArgumentException. Its data-class equality and hash follow the current values.
 */
package com.renrinix.freeflight.commons.util.maths

data class Vector2(var x: Double = 0.0, var y: Double = 0.0) {
    operator fun get(index: Int): Double = when (index) {
        0 -> x
        1 -> y
        else -> throw IllegalArgumentException("index must be in 0..1")
    }

    operator fun set(index: Int, v: Double) {
        when (index) {
            0 -> x = v
            1 -> y = v
            else -> throw IllegalArgumentException("index must be in 0..1")
        }
    }
}

/*
 * A mutable three-component float vector that can also be indexed, 0 for x, 1 for y and 2 for z;
 * any other index throws IllegalArgumentException. Its data-class equality and hash change when a
 * field is set.
 */
package com.renrinix.freeflight.commons.util.maths

data class Vector3F(
        var x: Float = 0.0f,
        var y: Float = 0.0f,
        var z: Float = 0.0f
) {
    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        2 -> z
        else -> throw IllegalArgumentException("index must be in 0..2")
    }

    operator fun set(index: Int, v: Float) {
        when (index) {
            0 -> x = v
            1 -> y = v
            2 -> z = v
            else -> throw IllegalArgumentException("index must be in 0..2")
        }
    }
}

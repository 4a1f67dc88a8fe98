/*
 * Rounds n up to a power of two by copying its highest set bit into every lower bit: 5 becomes 4,
 * then 7, then 8, and 8 stays 8.
 */
package com.renrinix.freeflight.commons.util.maths

object BinaryOp {
    fun getUpperPowerOf2(n: Int): Int {
        var n = n
        n--
        n = n or (n shr 1)
        n = n or (n shr 2)
        n = n or (n shr 4)
        n = n or (n shr 8)
        n = n or (n shr 16)
        n++
        return n
    }
}

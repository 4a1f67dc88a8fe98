package com.renrinix.freeflight.commons.util.maths

/**
 * A rotation quaternion x i + y j + z k + w. mul and conjugate change this quaternion and return
 * it, so callers copy it first to keep the original.
 */
class Quaternion(var x: Double = 0.0, var y: Double = 0.0, var z: Double = 0.0, var w: Double = 1.0) {

    constructor(x: Float, y: Float, z: Float, w: Float) : this(x.toDouble(), y.toDouble(), z.toDouble(), w.toDouble())

    constructor(other: Quaternion) : this(other.x, other.y, other.z, other.w)

    /** This = this × q (Hamilton product). */
    fun mul(q: Quaternion): Quaternion {
        val nx = w * q.x + x * q.w + y * q.z - z * q.y
        val ny = w * q.y - x * q.z + y * q.w + z * q.x
        val nz = w * q.z + x * q.y - y * q.x + z * q.w
        val nw = w * q.w - x * q.x - y * q.y - z * q.z
        x = nx
        y = ny
        z = nz
        w = nw
        return this
    }

    fun conjugate(): Quaternion {
        x = -x
        y = -y
        z = -z
        return this
    }

    /** The vector rotated by this (unit) quaternion: q v q*. */
    fun transform(v: Vector3): Vector3 {
        val p = Quaternion(this).mul(Quaternion(v.x, v.y, v.z, 0.0)).mul(Quaternion(this).conjugate())
        return Vector3(p.x, p.y, p.z)
    }

    /** Writes the rotation matrix, row-major, into a 3x3 (9 values) or 4x4 (16 values) array. */
    fun toMatrix(matrix: FloatArray) {
        val m = doubleArrayOf(
                1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
                2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
                2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y))
        if (matrix.size == 9) {
            m.forEachIndexed { i, value -> matrix[i] = value.toFloat() }
        } else {
            matrix.fill(0f)
            for (row in 0..2) for (col in 0..2) matrix[row * 4 + col] = m[row * 3 + col].toFloat()
            matrix[15] = 1f
        }
    }
}

/*
 * A mutable three-component vector that Quaternion.transform rotates and returns.
 */
package com.renrinix.freeflight.commons.util.maths

data class Vector3(
        var x: Double = 0.0,
        var y: Double = 0.0,
        var z: Double = 0.0
)

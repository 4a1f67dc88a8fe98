package com.renrinix.freeflight.piloting.animation

/**
 * Drone animation actual variant type.
 */
enum class VariantType {
    /**
     * Only DISTANCE variants here pass a distance argument; DIRECTION and OTHER variants leave it
     * out.
     */
    DISTANCE,
    DIRECTION,
    OTHER
}

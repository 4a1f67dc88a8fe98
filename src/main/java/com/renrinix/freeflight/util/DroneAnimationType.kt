/*
 * Enumerates animation types: NONE, five ANIMATION_ entries, then six DRONIE_ entries, in
 * declaration order.
 */
package com.renrinix.freeflight.util

enum class DroneAnimationType {
    NONE,
    ANIMATION_360,
    ANIMATION_REVEAL,
    ANIMATION_TWISTUP,
    ANIMATION_RISE,
    ANIMATION_EPIC,

    DRONIE_ORBIT,
    DRONIE_PARABOLA,
    DRONIE_VERTIGO,
    DRONIE_TORNADO,
    DRONIE_BOOMERANG,
    DRONIE_BOOMERANG_LIMITED
}

/*
 * Vertical distance constants, 0.0 through 60.0, shared by several animation configurations.
 */
package com.renrinix.freeflight.piloting.animation

class VerticalDistance {
    companion object {
        const val _0m = 0.0;
        const val _10m = 10.0;
        const val _30m = 30.0;
        const val _60m = 60.0;
    }
}

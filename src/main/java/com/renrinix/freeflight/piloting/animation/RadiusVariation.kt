/*
 * Radius variation constants, 1.0 and 2.0, for spiral configurations.
 */
package com.renrinix.freeflight.piloting.animation

class RadiusVariation {
    companion object {
        const val _1m = 1.0;
        const val _2m = 2.0;
    }
}

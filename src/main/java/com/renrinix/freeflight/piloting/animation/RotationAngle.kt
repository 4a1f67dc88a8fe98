/*
 * Signed rotation angles, 360.0, -360.0 and 540.0, used by animation configurations.
 */
package com.renrinix.freeflight.piloting.animation

class RotationAngle {
    companion object {
        const val plus360 = 360.0;
        const val minus360 = -360.0;
        const val plus540 = 540.0;
    }
}

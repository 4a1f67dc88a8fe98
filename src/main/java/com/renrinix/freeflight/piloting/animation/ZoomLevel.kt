/*
 * Zoom level constant of 3.0, used as vertigo's maximum zoom.
 */
package com.renrinix.freeflight.piloting.animation

class ZoomLevel {
    companion object {
        const val _3x = 3.0;
    }
}

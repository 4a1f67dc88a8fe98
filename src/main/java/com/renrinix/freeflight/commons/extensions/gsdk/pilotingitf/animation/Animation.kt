/*
 * Tells whether an animation's type is one of the three photo panorama types: vertical, horizontal
 * or spherical.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation

fun Animation.isPanorama(): Boolean {
    return arrayOf(Animation.Type.VERTICAL_180_PHOTO_PANORAMA, Animation.Type.HORIZONTAL_180_PHOTO_PANORAMA, Animation.Type.SPHERICAL_PHOTO_PANORAMA).contains(this.type)
}

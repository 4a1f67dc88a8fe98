/*
 * Computes the altitude halfway between a minimum and a maximum.
 */
package com.renrinix.freeflight.commons.extensions

fun getMiddleAltitude(altitudeMin: Float, altitudeMax: Float): Float {
    return altitudeMin + (altitudeMax - altitudeMin) / 2
}

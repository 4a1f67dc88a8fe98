/*
 * Lists four coordinate sources, POINT, HOME, DRONE and RETICLE, as enum constants.
 */
package com.renrinix.freeflight.util

enum class GenericCoordinatesSource { POINT, HOME, DRONE, RETICLE }

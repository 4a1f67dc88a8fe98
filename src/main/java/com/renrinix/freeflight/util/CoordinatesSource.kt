/*
 * Lists the three values a coordinates source can take: DYNAMIC, DRONE, RETICLE.
 */
package com.renrinix.freeflight.util

enum class CoordinatesSource { DYNAMIC, DRONE, RETICLE }

/*
 * Defines two exploration choices, GYROSCOPE and TOUCH, with no data or behavior of their own.
 */
package com.renrinix.freeflight.feature.gallery.panorama

enum class PanoramaExplorationMode {
    GYROSCOPE,

    TOUCH
}

package com.renrinix.freeflight.feature.gallery.panorama.model

/**
 * Defines panorama quality level
 */
enum class ResolutionQuality {
    /**
     * Ordered from the smallest to the largest output size in ResolutionRatio.
     */
    LOW,
    MEDIUM,
    HIGH
}

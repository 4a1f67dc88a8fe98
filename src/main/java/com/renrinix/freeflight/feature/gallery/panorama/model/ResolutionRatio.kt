/*
 * Maps each supported aspect ratio to fixed low, medium and high output sizes in pixels, selected
 * by quality through getResolutionDimen.
 */
package com.renrinix.freeflight.feature.gallery.panorama.model

import android.util.Size

enum class ResolutionRatio(val low: Size, val medium: Size, val high: Size) {
    RESOLUTION_1_1(Size(3072, 3072), Size(4224, 4224), Size(5632, 5632)),
    /**
     * For example, HIGH quality at 2:1 yields 8000 by 4000 pixels.
     */
    RESOLUTION_2_1(Size(4224, 2112), Size(6144, 3072), Size(8000, 4000)),
    RESOLUTION_1_2(Size(2112, 4224), Size(3072, 6144), Size(4000, 8000)),
    RESOLUTION_4_3(Size(3456, 2592), Size(4864, 3648), Size(6528, 4896)),
    RESOLUTION_3_2(Size(3648, 2432), Size(5184, 3456), Size(6912, 4608)),
    RESOLUTION_16_9(Size(4096, 2304), Size(5632, 3168), Size(7552, 4248));

    /**
     * The when covers every ResolutionQuality, so a new quality level fails compilation until
     * handled here.
     */
    fun getResolutionDimen(resolutionQuality: ResolutionQuality) = when (resolutionQuality) {
        ResolutionQuality.LOW -> low
        ResolutionQuality.MEDIUM -> medium
        ResolutionQuality.HIGH -> high
    }
}

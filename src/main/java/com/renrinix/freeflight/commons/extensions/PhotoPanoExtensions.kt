/*
 * Maps each PhotoPanoView aspect ratio to its label, such as "16:9".
 */
package com.renrinix.freeflight.commons.extensions

import com.renrinix.freeflight.libphotopano.PhotoPanoView

/**
 * Return the title of a PhotoPanoView aspect ratio type.
 */
fun PhotoPanoView.AspectRatio.title(): String {
    // Any ratio not listed here gets an empty title, so callers may need to handle a blank label.
    return when (this) {
        PhotoPanoView.AspectRatio.ASPECT_RATIO_1_1 -> "1:1"
        PhotoPanoView.AspectRatio.ASPECT_RATIO_4_3 -> "4:3"
        PhotoPanoView.AspectRatio.ASPECT_RATIO_3_2 -> "3:2"
        PhotoPanoView.AspectRatio.ASPECT_RATIO_16_9 -> "16:9"
        PhotoPanoView.AspectRatio.ASPECT_RATIO_2_1 -> "2:1"
        else -> ""
    }
}

/*
 * Chooses whether GalleryActivity shows phone media or drone media.
 */
package com.renrinix.freeflight.feature.gallery

enum class GalleryType {
    PHONE_ALL_MEDIA,
    DRONE_ALL_MEDIA,
}

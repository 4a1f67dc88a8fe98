/*
 * Lists the panorama outputs that can be generated, pairing each with a PhotoPano preset and an
 * aspect ratio used to pick output sizes.
 */
package com.renrinix.freeflight.feature.gallery.panorama.model

import com.renrinix.freeflight.libphotopano.PhotoPano

enum class GeneratedPanoramaType constructor(val presetValue: PhotoPano.Preset, val ratio: ResolutionRatio?) {

    PANORAMA_HORIZONTAL(PhotoPano.Preset.HORIZONTAL, ResolutionRatio.RESOLUTION_2_1),
    PANORAMA_VERTICAL(PhotoPano.Preset.VERTICAL, ResolutionRatio.RESOLUTION_1_2),
    PANORAMA_SPHERE(PhotoPano.Preset.SPHERE, ResolutionRatio.RESOLUTION_2_1),
    PANORAMA_TINY_PLANET(PhotoPano.Preset.PLANET, ResolutionRatio.RESOLUTION_1_1),
    PANORAMA_TUNNEL(PhotoPano.Preset.TUNNEL, ResolutionRatio.RESOLUTION_1_1),
    /**
     * The only entry without a fixed ratio, so ratio is nullable.
     */
    PANORAMA_CUSTOM(PhotoPano.Preset.FAST_SPHERE, null);

    /**
     * These names end generated file names, so changing one stops existing files from being
     * matched to their type.
     */
    override fun toString() = when (this) {
        PANORAMA_HORIZONTAL -> "HORIZONTAL"
        PANORAMA_VERTICAL -> "VERTICAL"
        PANORAMA_SPHERE -> "SPHERE"
        PANORAMA_TINY_PLANET -> "TINY_PLANET"
        PANORAMA_TUNNEL -> "TUNNEL"
        PANORAMA_CUSTOM -> "CUSTOM"
    }

    val isCustom
        get() = this == PANORAMA_CUSTOM

    val isSphere
        get() = this == PANORAMA_SPHERE

}

/*
 * Lists the thermal color gradients a user can choose from. Each constant pairs a string resource
 * for its title with an ordered list of library palette colors. Several constants hold a different
 * number of stops.
 */
package com.renrinix.freeflight.feature.thermal.palette

import com.renrinix.freeflight.R
import com.renrinix.freeflight.libtproc.TProcPaletteFactory

/**
 * The colors list is built once per constant and shared by every user of that constant.
 */
enum class PaletteGradientEnum(val titleRes: Int,
                               val colors: List<TProcPaletteFactory.Palette.Color>) {

    /**
     * Nine stops whose last argument rises by about 0.125 each time, from 0 to 1.
     */
    DEFAULT(
            titleRes = R.string.preferences_thermal_gradient_default,
            colors = listOf(
                    TProcPaletteFactory.Palette.Color(0f, 0f, 0f, 0f),
                    TProcPaletteFactory.Palette.Color(0.192f, 0f, 0.647f, 0.125f),
                    TProcPaletteFactory.Palette.Color(0.573f, 0f, 0.847f, 0.251f),
                    TProcPaletteFactory.Palette.Color(0.765f, 0f, 0.365f, 0.38f),
                    TProcPaletteFactory.Palette.Color(0.941f, 0.2f, 0f, 0.502f),
                    TProcPaletteFactory.Palette.Color(1f, 0.402f, 0f, 0.627f),
                    TProcPaletteFactory.Palette.Color(1f, 0.602f, 0f, 0.753f),
                    TProcPaletteFactory.Palette.Color(1f, 0.803f, 0.063f, 0.878f),
                    TProcPaletteFactory.Palette.Color(1f, 1f, 0.184f, 1f)
            )
    ),

    /**
     * Six stops whose last argument rises unevenly (0, 0.3, 0.467, 0.6, 0.8, 1), so the gap
     * between neighbouring stops is not the same along the list.
     */
    RAINBOW(
            titleRes = R.string.preferences_thermal_gradient_rainbow,
            colors = listOf(
                    TProcPaletteFactory.Palette.Color(0.149f, 0f, 0.4f, 0f),
                    TProcPaletteFactory.Palette.Color(0f, 0.984f, 1f, 0.3f),
                    TProcPaletteFactory.Palette.Color(0.533f, 1f, 0.847f, 0.467f),
                    TProcPaletteFactory.Palette.Color(1f, 1f, 0f, 0.6f),
                    TProcPaletteFactory.Palette.Color(1f, 0f, 0f, 0.8f),
                    TProcPaletteFactory.Palette.Color(0.529f, 0f, 0f, 1f)
            )
    ),

    /**
     * Only two stops: every argument of the first is 0 and every argument of the second is 1.
     */
    WHITE_HOT(
            titleRes = R.string.preferences_thermal_gradient_white_hot,
            colors = listOf(
                    TProcPaletteFactory.Palette.Color(0f, 0f, 0f, 0f),
                    TProcPaletteFactory.Palette.Color(1f, 1f, 1f, 1f)
            )
    ),

    /**
     * Same two stops as WHITE_HOT with the first three arguments swapped between 0 and 1; the last
     * argument still goes from 0 to 1.
     */
    BLACK_HOT(
            titleRes = R.string.preferences_thermal_gradient_black_hot,
            colors = listOf(
                    TProcPaletteFactory.Palette.Color(1f, 1f, 1f, 0f),
                    TProcPaletteFactory.Palette.Color(0f, 0f, 0f, 1f)
            )
    )
}

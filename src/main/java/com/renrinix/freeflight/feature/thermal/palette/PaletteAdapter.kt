/*
 * Wraps thermal-processing library palettes so they can be handed out as the ThermalControl
 * palette interfaces. A caller passes a TProcPaletteFactory palette to the matching create
 * function and gets back a private wrapper typed as the interface. No wrapper copies any values:
 * each property is read from the wrapped palette whenever it is accessed. A shared open base
 * exposes the color list, and each subclass adds the fields of its own palette kind, turning the
 * library's flag or enum into the interface's enum.
 */
package com.renrinix.freeflight.feature.thermal.palette

import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.libtproc.TProcPaletteFactory

/**
 * Callers only ever see the interface types returned here, so the wrapper classes can change
 * without affecting them.
 */
internal object PaletteAdapter {

    fun createRelativePalette(relativePalette: TProcPaletteFactory.RelativePalette)
            : ThermalControl.RelativePalette {

        return RelativePalette(relativePalette)
    }

    fun createAbsolutePalette(absolutePalette: TProcPaletteFactory.AbsolutePalette):
            ThermalControl.AbsolutePalette {

        return AbsolutePalette(absolutePalette)
    }

    fun createSpotPalette(spotPalette: TProcPaletteFactory.SpotPalette): ThermalControl.SpotPalette {
        return SpotPalette(spotPalette)
    }

    /**
     * Base for the three wrappers; each subclass passes its own typed palette up, so the colors
     * come from the same object as the subclass fields.
     */
    private open class Palette(private val palette: TProcPaletteFactory.Palette)
        : ThermalControl.Palette {

        private class Color(val color: TProcPaletteFactory.Palette.Color) : ThermalControl.Palette.Color {

            override val red: Double
                get() = color.red

            override val green: Double
                get() = color.green

            override val blue: Double
                get() = color.blue

            override val position: Double
                get() = color.position
        }

        /**
         * Builds a new list of Color wrappers on every read, one per library color, keeping the
         * library's order.
         */
        override val colors: Collection<ThermalControl.Palette.Color>
            get() = palette.colors.map { Color(it) }
    }

    private class AbsolutePalette(val palette: TProcPaletteFactory.AbsolutePalette)
        : Palette(palette), ThermalControl.AbsolutePalette {

        override val lowestTemperature: Double
            get() = palette.lowestTemperature

        override val highestTemperature: Double
            get() = palette.highestTemperature

        /**
         * A true isLimited flag gives LIMITED and a false one gives EXTENDED; there is no third
         * case.
         */
        override val colorizationMode: ThermalControl.AbsolutePalette.ColorizationMode
            get() {
                return if (palette.isLimited) ThermalControl.AbsolutePalette.ColorizationMode.LIMITED
                else ThermalControl.AbsolutePalette.ColorizationMode.EXTENDED
            }
    }

    private class RelativePalette(val palette: TProcPaletteFactory.RelativePalette)
        : Palette(palette), ThermalControl.RelativePalette {

        override val lowestTemperature: Double
            get() = palette.lowestTemperature

        override val highestTemperature: Double
            get() = palette.highestTemperature

        override val isLocked: Boolean
            get() = palette.isLocked
    }

    private class SpotPalette(val palette: TProcPaletteFactory.SpotPalette)
        : Palette(palette), ThermalControl.SpotPalette {

        override val type: ThermalControl.SpotPalette.SpotType
            get() {
                // This when has no else branch, so adding a library temperature type makes it fail
                // to compile until the new type is mapped here.
                return when (palette.temperatureType) {
                    TProcPaletteFactory.SpotPalette.TemperatureType.HOT ->
                        ThermalControl.SpotPalette.SpotType.HOT

                    TProcPaletteFactory.SpotPalette.TemperatureType.COLD ->
                        ThermalControl.SpotPalette.SpotType.COLD
                }
            }

        override val threshold: Double
            get() = palette.threshold
    }
}

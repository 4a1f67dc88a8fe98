/* Stand-in for the drone SDK: thermal camera control; what is sent is kept (a Kotlin file: the app implements its palettes with vals). */
package com.renrinix.drone.groundsdk.device.peripheral

import com.renrinix.drone.groundsdk.internal.Component
import com.renrinix.drone.groundsdk.value.EnumSetting

open class ThermalControl : Component(), Peripheral {
    enum class Mode { DISABLED, STANDARD, EMBEDDED }

    enum class Sensitivity { LOW_RANGE, HIGH_RANGE }

    interface Palette {
        interface Color {
            val red: Double
            val green: Double
            val blue: Double
            val position: Double
        }

        val colors: Collection<Color>
    }

    interface AbsolutePalette : Palette {
        enum class ColorizationMode { LIMITED, EXTENDED }

        val lowestTemperature: Double
        val highestTemperature: Double
        val colorizationMode: ColorizationMode
    }

    interface RelativePalette : Palette {
        val lowestTemperature: Double
        val highestTemperature: Double
        val isLocked: Boolean
    }

    interface SpotPalette : Palette {
        enum class SpotType { HOT, COLD }

        val type: SpotType
        val threshold: Double
    }

    interface Rendering {
        enum class Mode { VISIBLE, THERMAL, BLENDED, MONOCHROME }

        fun getMode(): Mode?
        fun getBlendingRate(): Double
    }

    /** Calibration mode; a calibrate request is counted. */
    class Calibration : Component() {
        enum class Mode { AUTOMATIC, MANUAL }

        private val mode = own(EnumSetting(Mode.AUTOMATIC))
        var calibrationCount = 0
            private set

        fun mode(): EnumSetting<Mode> = mode

        fun calibrate(): Boolean {
            calibrationCount++
            notifyChanged()
            return true
        }
    }

    private val mode = own(EnumSetting(Mode.DISABLED))
    private val sensitivity = own(EnumSetting(Sensitivity.HIGH_RANGE))
    private val calibration = own(Calibration())

    /* what was last sent (read by tests); a send is a command to the drone, not a state its observers see */
    var palette: Palette? = null
        private set
    var rendering: Rendering? = null
        private set
    var emissivity: Double? = null
        private set
    var backgroundTemperature: Double? = null
        private set

    fun mode(): EnumSetting<Mode> = mode

    fun sensitivity(): EnumSetting<Sensitivity> = sensitivity

    fun calibration(): Calibration = calibration

    fun sendPalette(palette: Palette) { this.palette = palette }

    fun sendRendering(rendering: Rendering) { this.rendering = rendering }

    fun sendEmissivity(value: Double) { emissivity = value }

    fun sendBackgroundTemperature(value: Double) { backgroundTemperature = value }
}

/*
 * Nullable helpers over the thermal control mode setting. Any mode other than DISABLED counts as
 * started and selects the thermal spectrum; a null receiver counts as visible.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.util.Spectrum

fun ThermalControl?.getCurrentSpectrum() = when {
    isThermalStarted() -> Spectrum.THERMAL
    else -> Spectrum.VISIBLE
}

fun ThermalControl?.isThermalStarted() = this?.mode()?.value.let {
    it != null && it != ThermalControl.Mode.DISABLED
}

fun ThermalControl?.isBlendedOnBoard() =
        this?.mode()?.value == ThermalControl.Mode.EMBEDDED

fun ThermalControl?.isBlendedOnDevice() =
        this?.mode()?.value == ThermalControl.Mode.STANDARD

fun ThermalControl?.startThermal(onBoardBlending: Boolean = false) {
    // Writes EMBEDDED or STANDARD only when the mode differs from the requested blending, so
    // repeating the same call leaves the setting untouched; a null receiver does nothing.
    if (onBoardBlending && !isBlendedOnBoard()) {
        this?.mode()?.value = ThermalControl.Mode.EMBEDDED
    } else if (!onBoardBlending && !isBlendedOnDevice()) {
        this?.mode()?.value = ThermalControl.Mode.STANDARD
    }
}

fun ThermalControl?.stopThermal() {
    this?.mode()?.value = ThermalControl.Mode.DISABLED
}

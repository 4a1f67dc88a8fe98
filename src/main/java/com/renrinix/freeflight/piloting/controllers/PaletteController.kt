package com.renrinix.freeflight.piloting.controllers

import android.view.View
import android.view.ViewGroup
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.PaletteWidget
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.util.Spectrum

/**
 * A controller for the thermal palette view of the piloting screen.
 * This controller is in charge of viewing a graduated gradient to indicate the current
 * thermal palette. It is visible when the camera feed is a thermal one and the widget is shown,
 * and hidden otherwise.
 */
class PaletteController(rootView: ViewGroup) : PaletteViewController(rootView.findViewById<PaletteWidget>(R.id.piloting_thermal_palette_view)) {

    /**
     * The spectrum starts as VISIBLE, so the widget stays hidden until a thermal spectrum is
     * reported.
     */
    private var currentSpectrum: Spectrum = Spectrum.VISIBLE
    private var widgetIsVisible: Boolean = true

    /**
     * Set the Drone
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // The observer handles later changes. The current value is applied right away, and the
        // reference is kept in referenceCapabilities.
        drone?.getPeripheral(ThermalControl::class.java, Ref.Observer { thermalControl ->
            updateThermalControl(thermalControl)
        })?.also {
            referenceCapabilities.addRef(it)
            updateThermalControl(it.get())
        }
    }


    private fun updateThermalControl(thermalControl: ThermalControl?) {

        currentSpectrum = thermalControl.getCurrentSpectrum()

        updateVisibility()
    }

    fun show() {
        widgetIsVisible = true
        updateVisibility()
    }

    fun hide() {
        widgetIsVisible = false
        updateVisibility()
    }

    private fun updateVisibility() {
        // The widget is visible only when it is requested shown and the spectrum is THERMAL; every
        // other combination gives GONE.
        paletteWidget.visibility = if (widgetIsVisible && (currentSpectrum == Spectrum.THERMAL)) View.VISIBLE else View.GONE
    }
}

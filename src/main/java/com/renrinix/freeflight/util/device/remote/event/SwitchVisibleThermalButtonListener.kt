/*
 * Lets the UA gamepad's FRONT_BOTTOM_RIGHT_3 button cycle the camera through visible, thermal with
 * palette type 1, palette type 2 cold spot, palette type 2 hot spot, and back to visible. setDrone
 * subscribes to the ThermalControl and StreamServer peripherals. The thermal control provides the
 * current spectrum, and the stream server provides the CameraLive that is stopped whenever the
 * spectrum changes. Palette type and spot temperature type live in ThermalSettingsPrefs, so the
 * next step depends on both the spectrum and the stored prefs.
 */
package com.renrinix.freeflight.util.device.remote.event

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad

/**
 * Handles [SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_3] button event.
 *
 * <p>This allows user to switch camera spectrum.</p>
 */
object SwitchVisibleThermalButtonListener : DroneSupport, ButtonEventListener {

    private var currentDrone: Drone? = null

    /**
     * Updated by the ThermalControl peripheral callback. currentSpectrum reads from it.
     */
    private var currentThermalControl: ThermalControl? = null

    private var cameraLive: CameraLive? = null

    /**
     * Kept so the previous live subscription can be closed when a new stream server arrives.
     */
    private var cameraLiveRef: Ref<CameraLive>? = null

    private val thermalPrefs = ThermalSettingsPrefs(FF6Application.appContext)

    /**
     * Recomputed on every read, so each press sees the spectrum as it is at that moment.
     */
    private val currentSpectrum: Spectrum
        get() = currentThermalControl.getCurrentSpectrum()

    private val currentType: Int
        get() = thermalPrefs.getPaletteType()

    private val currentSpotMode: TProcPaletteFactory.SpotPalette.TemperatureType
        get() = thermalPrefs.getSpotPaletteTemperatureType()

    /**
     * Only the UA button is mapped. The SC3 side is null.
     */
    val grabbedButtons: Set<SkyControllerGamepad.Button> =
            setOf(SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_3, null))

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        // The callbacks send each peripheral, or null, to the matching update method.
        drone.getPeripheral(ThermalControl::class.java, referenceCapabilities) {
            updateThermalControl(it)
        }
        drone.getPeripheral(StreamServer::class.java, referenceCapabilities) {
            updateStreamServer(it)
        }
    }

    fun updateThermalControl(thermalCtrl: ThermalControl?) {
        currentThermalControl = thermalCtrl
    }

    fun updateStreamServer(server: StreamServer?) {
        // Closes the previous live reference before opening another, so at most one is held.
        cameraLiveRef?.close()
        val cameraLive = server?.live { updateCameraLive(it) }
        cameraLiveRef = cameraLive
        // With no server there is no reference to deliver a value, so cameraLive is cleared
        // directly.
        if (cameraLive == null) {
            updateCameraLive(null)
        }
    }

    fun updateCameraLive(live: CameraLive?) {
        cameraLive = live
    }

    override fun onButtonPressed(buttonSc3Event: ButtonEvent?, buttonUaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent?) {
        // SC3 events are ignored. Only the UA button triggers a switch.
        when (buttonUaEvent) {
            com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_BOTTOM_RIGHT_3_BUTTON -> onSwitchVisibleThermalButtonPressed()
            else -> {}
        }
    }

    private fun onSwitchVisibleThermalButtonPressed() {
        when (currentSpectrum) {
            Spectrum.VISIBLE -> switchToThermalRelativeMode()
            Spectrum.THERMAL -> {
                // Palette type 1 moves to cold spot, and type 2 moves on by spot mode. Any other
                // type returns to visible.
                when (thermalPrefs.getPaletteType()) {
                    1 -> switchToColdspot()
                    2 -> when (currentSpotMode) {
                        TProcPaletteFactory.SpotPalette.TemperatureType.COLD -> switchToHotspot()
                        // From hot spot the cycle ends by returning to visible.
                        TProcPaletteFactory.SpotPalette.TemperatureType.HOT -> switchToVisible()
                    }
                    else -> switchToVisible()
                }
            }
        }
    }


    /**
     * Switches to thermal and stops the current live stream. It resets the palette to type 1, so
     * the next press goes to cold spot whatever type was stored before.
     */
    private fun switchToThermalRelativeMode() {
        ThermalController.setSpectrum(Spectrum.THERMAL)
        cameraLive?.stop()
        if (currentType != 1) {
            thermalPrefs.setPaletteType(1)
        }
    }

    /**
     * Enters palette type 2 in cold mode, using the stored cold threshold.
     */
    private fun switchToColdspot() {
        with(thermalPrefs) {
            setPaletteType(2)
            setSpotPaletteTemperatureType(TProcPaletteFactory.SpotPalette.TemperatureType.COLD, getSpotPaletteColdThreshold())
        }
    }

    /**
     * Only the temperature type and threshold change. Palette type stays 2, so the next press
     * returns to visible.
     */
    private fun switchToHotspot() {
        with(thermalPrefs) {
            setSpotPaletteTemperatureType(TProcPaletteFactory.SpotPalette.TemperatureType.HOT, getSpotPaletteHotThreshold())
        }
    }


    /**
     * The palette prefs are left as they are, because the next entry into thermal resets them in
     * switchToThermalRelativeMode.
     */
    private fun switchToVisible() {
        ThermalController.setSpectrum(Spectrum.VISIBLE)
        cameraLive?.stop()
    }

    /**
     * Each press is handled on press alone; releases have no effect.
     */
    override fun onButtonReleased(buttonSc3Event: ButtonEvent?, buttonUaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent?) {
        //Do nothing
    }
}

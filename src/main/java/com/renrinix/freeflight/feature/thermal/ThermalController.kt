/*
 * Keeps a drone's thermal camera, its on-board thermal processing and the local TProc video and
 * picture renderers in step with thermal settings stored in preferences. setDrone subscribes to
 * four peripherals, and each callback stores its peripheral and may pick the active camera and
 * start thermal mode. A preference listener registered in init sends each known changed key to a
 * handler that copies the value into both renderers and, when a ThermalControl exists, sends it to
 * the drone. All palette sends go through one shared throttle, and TProc state updates are passed
 * on to registered listeners together with the current palette.
 */
package com.renrinix.freeflight.feature.thermal

import android.content.SharedPreferences
import android.graphics.PointF
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isMk3Model
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnBoard
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnDevice
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isRecordingMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.startThermal
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.stopThermal
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.throttleLatest
import com.renrinix.freeflight.feature.thermal.palette.PaletteAdapter
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.libtproc.TProcPicture
import com.renrinix.freeflight.libtproc.TProcVideo
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.ThermalRenderingMode
import com.renrinix.freeflight.util.ThermalSensitivity
import kotlinx.coroutines.MainScope

object ThermalController : DroneSupport, TProc.Listener {

    /**
     * Besides TProc state, receives the palette right away in addListener and again with every
     * onStateUpdate.
     */
    interface ThermalControllerListener : TProc.Listener {
        fun onPaletteUpdate(palette: TProcPaletteFactory.Palette)
    }

    /**
     * fromUser is true when setSpectrum asks for a different spectrum, and false for the first
     * call made on registration.
     */
    interface SpectrumListener {
        fun onSpectrumChanged(fromUser: Boolean)
    }

    /**
     * Minimum gap in milliseconds between applied probe moves; picks at t, t+30 and t+60 ms apply
     * only t and t+60, because 30 < 50.
     */
    private const val MIN_PICKING_UPDATE = 50L

    private var currentDrone: Drone? = null
    private var mainCamera: MainCamera? = null

    private var thermalCamera: ThermalCamera? = null
    private var blendedThermalCamera: BlendedThermalCamera? = null
    /**
     * Set by updateCamera from whichever update callback matches the thermal state; its recording
     * mode decides whether thermal starts with post-processing.
     */
    private var currentCamera: Camera? = null
    private var thermalControl: ThermalControl? = null

    /**
     * Set by setSpectrum to the requested spectrum only when the camera being left can stop
     * recording; otherwise null.
     */
    var spectrumToResumeRecordingOn: Spectrum? = null

    /**
     * Read fresh from thermalControl on every access, so it follows the drone without caching.
     */
    private val currentSpectrum: Spectrum
        get() = thermalControl.getCurrentSpectrum()

    private var lastPickTimestamp: Long = 0

    /**
     * Both renderers are created with this object as their listener, so their state arrives in
     * onStateUpdate; every setting handler updates both of them alike.
     */
    val tprocVideo: TProcVideo = TProc.createTProcVideo(this)
    val tprocPicture: TProcPicture = TProc.createTProcPicture(this)
    private val thermalPrefs = ThermalSettingsPrefs(FF6Application.getAppContext())

    /**
     * Plain lists, so adding the same listener twice makes it get notified twice.
     */
    private val thermalControllerListeners = arrayListOf<ThermalControllerListener>()
    private val spectrumListeners = arrayListOf<SpectrumListener>()

    // Kept in a field so the registered preference listener is not garbage collected
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener

    init {
        // Keys not matched here are ignored; the rendering mode and the blending rate share one
        // handler because it reads both values together.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "emissivity_value" -> onEmissivityChanged()
                "ambient_temperature" -> onAmbientTemperatureChanged()
                "thermal_sensitivity_key" -> onThermalSensitivityChanged()
                "thermal_post_processing_key" -> onPostProcessingChanged()
                "thermal_rendering_mode_key", "thermal_blending_rate_key" -> onThermalRenderingChanged()
                "palette_type", "palette_gradient", "palette_spot_temperature_type" -> onPaletteTypeChanged()
                "palette_absolute_limited",
                "palette_absolute_range_low_key",
                "palette_absolute_range_high_key",
                "palette_relative_locked",
                "palette_spot_hot_threshold",
                "palette_spot_cold_threshold" -> onPaletteConfigChanged()
                "palette_absolute_zoomed" -> onPaletteZoomChanged()
            }
        }
        thermalPrefs.registerListener(listener)
        strongReferenceSharePrefListener = listener
    }

    /**
     * Read from the video renderer only; applyNewPalette gives the picture renderer the same
     * palette.
     */
    internal val currentPalette
        get() = tprocVideo.palette

    /**
     * A null drone only clears currentDrone, and the stored peripherals stay as they are. A
     * non-null drone gets four peripheral subscriptions, whose callbacks run the matching update
     * methods.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        this.currentDrone = drone

        if (drone != null) {
            val provider = drone as Peripheral.Provider

            provider.getPeripheral(ThermalControl::class.java, referenceCapabilities) {
                updateThermalControl(it)
            }

            provider.getPeripheral(MainCamera::class.java, referenceCapabilities) {
                updateMainCamera(it)
            }

            provider.getPeripheral(ThermalCamera::class.java, referenceCapabilities) {
                updateThermalCamera(it)
            }

            provider.getPeripheral(BlendedThermalCamera::class.java, referenceCapabilities) {
                updateBlendedThermalCamera(it)
            }

            // Clearing the last probe makes the next TProc state move the probe back to (0.5, 0.5)
            // through resetPicker.
            if (!drone.isConnected())
                previousProbe = null

            // Rebuilds the palette from preferences and pushes every thermal setting again for the
            // new drone.
            updatePalette()
        }
    }

    /**
     * Last non-null probe seen in a TProc state; while it is null, every state update calls
     * resetPicker.
     */
    private var previousProbe: TProc.Spot? = null

    /**
     * The main camera becomes the active camera only while thermal is not started.
     */
    internal fun updateMainCamera(camera: MainCamera?) {
        mainCamera = camera
        if (!thermalControl.isThermalStarted())
            updateCamera(camera)
    }

    /**
     * The thermal camera becomes active only when blending happens on the device.
     */
    internal fun updateThermalCamera(camera: ThermalCamera?) {
        thermalCamera = camera
        if (thermalControl.isBlendedOnDevice())
            updateCamera(camera)
    }

    /**
     * The blended camera becomes active only when blending happens on board.
     */
    internal fun updateBlendedThermalCamera(camera: BlendedThermalCamera?) {
        blendedThermalCamera = camera
        if (thermalControl.isBlendedOnBoard()) {
            updateCamera(camera)
        }
    }

    /**
     * A camera change while thermal runs re-evaluates the mode, because the new camera's recording
     * mode can change the post-processing flag.
     */
    private fun updateCamera(camera: Camera?) {
        currentCamera = camera
        if (thermalControl.isThermalStarted()) {
            updateThermalMode()
        }
    }

    /**
     * Pushes the current palette at once, so a new listener need not wait for the next change.
     */
    fun addListener(listener: ThermalControllerListener) {
        thermalControllerListeners.add(listener)
        listener.onPaletteUpdate(currentPalette)
    }

    fun removeListener(listener: ThermalControllerListener) {
        thermalControllerListeners.remove(listener)
    }

    fun addSpectrumListener(listener: SpectrumListener) {
        spectrumListeners.add(listener)
        listener.onSpectrumChanged(false)
    }

    fun removeSpectrumListener(listener: SpectrumListener) {
        spectrumListeners.remove(listener)
    }

    fun updatePalette() {
        onPaletteTypeChanged()
        applyThermalSettings()
    }

    /**
     * Ignored unless a renderer is running; the timestamp moves only when a pick is applied, so
     * rejected picks do not extend the wait.
     */
    fun pickTemperature(position: PointF) {
        val now = System.currentTimeMillis()
        if (tprocVideo.rendererIsStarted() || tprocPicture.rendererIsStarted()) {
            if (now - lastPickTimestamp >= MIN_PICKING_UPDATE) {
                lastPickTimestamp = now
                tprocVideo.setProbe(position)
                tprocPicture.setProbe(position)
            }
        }
    }

    /**
     * After storing the new control, the palette is rebuilt when the spectrum is THERMAL, and then
     * all settings are sent to the new control.
     */
    internal fun updateThermalControl(thermalControl: ThermalControl?) {
        this.thermalControl = thermalControl

        updateSpectrum()
        applyThermalSettings()
    }

    private fun updateThermalMode() {
        val drone = currentDrone
        val thermalControl = thermalControl

        // True only for an Mk3 model whose active camera is in recording mode while
        // post-processing is off in the preferences.
        val shouldStartPostProcessing =
            drone.isMk3Model && currentCamera.isRecordingMode && !thermalPrefs.isThermalPostProcessingEnabled

        // Does nothing while a mode change is still in progress. It also skips startThermal when
        // blending is on the device and the flag is false, or on board and the flag is true. For
        // example, with the flag true and blending on the device, startThermal(true) runs.
        thermalControl
            ?.takeUnless { it.mode().isUpdating } //wait for next setting update if any
            ?.takeUnless { it.isBlendedOnDevice() && !shouldStartPostProcessing }
            ?.takeUnless { it.isBlendedOnBoard() && shouldStartPostProcessing }
            ?.startThermal(shouldStartPostProcessing)
    }

    /**
     * onThermalRenderingChanged must run before sendRendering, which reads the mode and rate back
     * from tprocVideo.
     */
    private fun applyThermalSettings() {
        onEmissivityChanged()
        onAmbientTemperatureChanged()
        onThermalSensitivityChanged()
        onPaletteZoomChanged()
        onThermalRenderingChanged()
        sendRendering()
    }

    /**
     * A null or unchanged spectrum only refreshes the palette. Otherwise listeners are told before
     * the switch. Any spectrum other than VISIBLE or THERMAL notifies them but changes nothing.
     */
    fun setSpectrum(spectrum: Spectrum?) {
        if (spectrum != null) {
            if (currentSpectrum != spectrum) {
                spectrumListeners.forEach { it.onSpectrumChanged(true) }
                when (spectrum) {
                    Spectrum.VISIBLE -> {
                        // Remembers VISIBLE only if the thermal or blended camera could stop a
                        // recording.
                        spectrumToResumeRecordingOn =
                            if (thermalCamera?.canStopRecording() == true || blendedThermalCamera?.canStopRecording() == true) spectrum else null
                        thermalControl.stopThermal()
                    }
                    Spectrum.THERMAL -> {
                        // Remembers THERMAL only if the main camera could stop a recording, then
                        // tries to start thermal through updateThermalMode.
                        spectrumToResumeRecordingOn = if (mainCamera?.canStopRecording() == true) spectrum else null
                        updateThermalMode()
                    }
                    else -> Unit
                }
            }
        }
        updateSpectrum()
    }

    /**
     * Only the THERMAL spectrum rebuilds the palette; all other spectra leave it as it is.
     */
    private fun updateSpectrum() {
        when (currentSpectrum) {
            Spectrum.THERMAL -> onPaletteTypeChanged()
            else -> Unit
        }
    }

    /**
     * Builds a fresh palette from the stored type, gives it to both renderers and sends it, then
     * notifies listeners.
     */
    internal fun onPaletteTypeChanged() {
        applyNewPalette(createNewPalette(thermalPrefs.getPaletteType()))
        thermalControllerListeners.forEach { it.onPaletteUpdate(currentPalette) }
    }

    /**
     * Sends the palette the renderer already holds, without rebuilding it from preferences.
     */
    internal fun onPaletteConfigChanged() {
        sendPalette()
        thermalControllerListeners.forEach { it.onPaletteUpdate(currentPalette) }
    }

    /**
     * Zoom only affects listeners, so nothing is sent to the drone or the renderers.
     */
    internal fun onPaletteZoomChanged() {
        thermalControllerListeners.forEach { it.onPaletteUpdate(currentPalette) }
    }

    private fun applyNewPalette(palette: TProcPaletteFactory.Palette) {
        tprocVideo.palette = palette
        tprocPicture.palette = palette
        sendPalette()
    }

    /**
     * The one throttle that all palette sends share, made on the first send.
     */
    private var paletteThrottle: ((Unit) -> Unit)? = null

    /**
     * The throttle is created on the first call and reused. Its block reads currentPalette when it
     * runs, not when sendPalette is called, and it does nothing without a ThermalControl.
     */
    fun sendPalette() {
        val sendPalette = paletteThrottle ?: throttleLatest<Unit>(100L, MainScope()) {
            thermalControl?.let { control ->
                val palette = currentPalette
                control.sendPalette(
                    when (palette?.type) {
                        1 -> PaletteAdapter.createRelativePalette(
                            palette as TProcPaletteFactory.RelativePalette
                        )
                        2 -> PaletteAdapter.createSpotPalette(
                            palette as TProcPaletteFactory.SpotPalette
                        )
                        0 -> PaletteAdapter.createAbsolutePalette(
                            palette as TProcPaletteFactory.AbsolutePalette
                        )
                        else -> PaletteAdapter.createRelativePalette(palette as TProcPaletteFactory.RelativePalette)
                    }
                )
            }
        }.also { paletteThrottle = it }
        sendPalette(Unit)
    }

    /**
     * Type 1 gives relative, 0 absolute and 2 spot; any other value falls back to absolute.
     */
    private fun createNewPalette(type: Int): TProcPaletteFactory.Palette =
        when (type) {
            1 -> newRelativePalette()
            0 -> newAbsolutePalette()
            2 -> newSpotPalette()
            else -> newAbsolutePalette()
        }

    /**
     * Takes the gradient colours, the limited flag and the low and high range in kelvin from
     * preferences.
     */
    private fun newAbsolutePalette(): TProcPaletteFactory.AbsolutePalette {
        return TProcPaletteFactory.createAbsolutePalette(thermalPrefs.paletteGradient.colors).apply {
            isLimited = thermalPrefs.isAbsolutePaletteLimited
            lowestTemperature = thermalPrefs.absolutePaletteRangeLowKelvin
            highestTemperature = thermalPrefs.absolutePaletteRangeHighKelvin
        }
    }

    private fun newRelativePalette(): TProcPaletteFactory.RelativePalette {
        return TProcPaletteFactory.createRelativePalette(thermalPrefs.paletteGradient.colors) {}
    }

    /**
     * The threshold comes from the hot or the cold preference to match the stored temperature
     * type, and the colour range is always VISIBLE.
     */
    private fun newSpotPalette(): TProcPaletteFactory.SpotPalette {
        return TProcPaletteFactory.createSpotPalette(thermalPrefs.paletteGradient.colors) {}.apply {

            val temperatureType = thermalPrefs.getSpotPaletteTemperatureType()

            setColorRange(TProcPaletteFactory.SpotPalette.ColorRange.VISIBLE)
            setTemperatureType(temperatureType)
            setThreshold(
                when (temperatureType) {
                    TProcPaletteFactory.SpotPalette.TemperatureType.HOT -> thermalPrefs.getSpotPaletteHotThreshold()
                    TProcPaletteFactory.SpotPalette.TemperatureType.COLD -> thermalPrefs.getSpotPaletteColdThreshold()
                }
            )
        }
    }

    /**
     * Moves the probe of both renderers to (0.5, 0.5), but only while thermal is started.
     */
    private fun resetPicker() {
        if (thermalControl.isThermalStarted()) {
            tprocVideo.setProbe(PointF(0.5f, 0.5f))
            tprocPicture.setProbe(PointF(0.5f, 0.5f))
        }
    }

    /**
     * The same emissivity goes to both renderers and, if a control exists, to the drone.
     */
    internal fun onEmissivityChanged() {
        val emissivityValue = thermalPrefs.getEmissivityValue()
        tprocVideo.setEmissivity(emissivityValue)
        tprocPicture.setEmissivity(emissivityValue)
        thermalControl?.sendEmissivity(emissivityValue)
    }

    /**
     * The ambient temperature follows the same path as emissivity: both renderers, then the drone
     * if connected.
     */
    internal fun onAmbientTemperatureChanged() {
        val ambientTempValue = thermalPrefs.getAmbientTemperature()
        tprocVideo.setBackgroundTemp(ambientTempValue)
        tprocPicture.setBackgroundTemp(ambientTempValue)
        thermalControl?.sendBackgroundTemperature(ambientTempValue)
    }

    /**
     * Maps the app's sensitivity enum onto the drone's; nothing happens without a control or a
     * sensitivity setting.
     */
    internal fun onThermalSensitivityChanged() {
        val sensitivityValue = thermalPrefs.thermalSensitivity
        thermalControl?.sensitivity()?.setValue(
            when (sensitivityValue) {
                ThermalSensitivity.LOW_RANGE -> ThermalControl.Sensitivity.LOW_RANGE
                ThermalSensitivity.HIGH_RANGE -> ThermalControl.Sensitivity.HIGH_RANGE
            }
        )
    }

    /**
     * Post-processing affects startThermal's flag, so the mode is re-evaluated only while thermal
     * runs.
     */
    internal fun onPostProcessingChanged() {
        if (thermalControl.isThermalStarted()) {
            updateThermalMode()
        }
    }

    /**
     * Updates only the two renderers; sendRendering passes these values to the drone.
     */
    internal fun onThermalRenderingChanged() {
        val renderingMode = when (thermalPrefs.thermalRenderingMode) {
            ThermalRenderingMode.VISIBLE -> TProc.RenderingMode.VISIBLE
            ThermalRenderingMode.THERMAL -> TProc.RenderingMode.THERMAL
            ThermalRenderingMode.BLENDED -> TProc.RenderingMode.BLENDED
            ThermalRenderingMode.MONOCHROME -> TProc.RenderingMode.MONOCHROME
        }
        val blendingRate = thermalPrefs.thermalBlendingRate
        tprocVideo.renderingMode = renderingMode
        tprocPicture.renderingMode = renderingMode
        tprocVideo.blendingRate = blendingRate
        tprocPicture.blendingRate = blendingRate
    }

    /**
     * The mode and rate are captured from tprocVideo when this is called, so the Rendering object
     * stays fixed even if the renderer changes later.
     */
    fun sendRendering() {
        val thermalRenderingMode: TProc.RenderingMode = tprocVideo.renderingMode
        val thermalBlendingRate = tprocVideo.blendingRate
        val rendering = object : ThermalControl.Rendering {
            override fun getMode(): ThermalControl.Rendering.Mode? {
                return when (thermalRenderingMode) {
                    TProc.RenderingMode.VISIBLE -> ThermalControl.Rendering.Mode.VISIBLE
                    TProc.RenderingMode.THERMAL -> ThermalControl.Rendering.Mode.THERMAL
                    TProc.RenderingMode.BLENDED -> ThermalControl.Rendering.Mode.BLENDED
                    TProc.RenderingMode.MONOCHROME -> ThermalControl.Rendering.Mode.MONOCHROME
                }
            }

            override fun getBlendingRate(): Double {
                return thermalBlendingRate
            }
        }
        thermalControl?.sendRendering(rendering)
    }

    /* TProc listeners */

    override fun onStateUpdate(state: TProc.State) {
        // Keeps the probe at (0.5, 0.5) until a state reports a probe; after that, previousProbe
        // stays set until setDrone sees a disconnected drone.
        if (previousProbe == null) {
            resetPicker()
        }

        state.probe()?.let {
            previousProbe = it
        }

        // Each listener gets the state first and then the video renderer's palette.
        thermalControllerListeners.forEach {
            it.onStateUpdate(state)
            it.onPaletteUpdate(tprocVideo.palette)
        }
    }
}

/*
 * Connects a palette widget, the thermal controller, the stored thermal settings and two gamepad
 * buttons. Palettes pushed by the thermal controller are cached and drawn into the widget
 * according to their type code (0 absolute, 1 relative, 2 spot), and the measured min/max
 * temperatures from processing state redraw the relative and spot views when their rounded values
 * change. Edits made in the widget change the cached palette in place, send it back through
 * ThermalController.sendPalette and store the new values in ThermalSettingsPrefs, except while a
 * drag is still in progress. While the thermal spectrum is active, two front buttons start and
 * stop a continuous spot-threshold adjustment; input listening runs only between onResume and
 * onPause.
 */
package com.renrinix.freeflight.feature.thermal.palette

import android.content.SharedPreferences

import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent as UAAxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as UAButtonEvent
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.areThermalTemperaturesSupported
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnDevice
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.PaletteGradientBar
import com.renrinix.freeflight.commons.view.PaletteWidget
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory.AbsolutePalette
import com.renrinix.freeflight.libtproc.TProcPaletteFactory.Palette
import com.renrinix.freeflight.libtproc.TProcPaletteFactory.RelativePalette
import com.renrinix.freeflight.libtproc.TProcPaletteFactory.SpotPalette
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.ThermalPaletteSpotMode
import com.renrinix.freeflight.util.ThermalPaletteType
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad
import com.renrinix.freeflight.util.device.remote.event.InputEventListener

import kotlin.math.roundToInt

open class PaletteViewController(paletteWidget: PaletteWidget) : AbsViewController(paletteWidget), PaletteWidget.OnPaletteChangeListener, ThermalController.ThermalControllerListener, InputEventListener, LifeCycleObserver {

    /**
     * Direction of a button-driven threshold change; the same value is passed to the widget when
     * starting and when stopping the change.
     */
    enum class ThresholdAction { INCREASE, DECREASE }

    /**
     * Lets a host react when the widget's adjustment panel opens or closes; calls are forwarded
     * from onPaletteAdjustmentVisibilityChanged.
     */
    interface PaletteViewControllerListener {
        fun onPaletteAdjustmentVisibilityChanged(isVisible: Boolean)
    }

    // MARK: - Properties
    var paletteWidget: PaletteWidget = paletteWidget

    /**
     * Null until the first onPaletteUpdate; while null, updatePalette only sets the temperature
     * unit.
     */
    private var currentPalette: Palette? = null
    private var currentThermalControl: ThermalControl? = null
    /**
     * These two front-bottom-left buttons are grabbed while resumed, so their presses are
     * delivered to this controller.
     */
    val grabbedButtons = setOf(
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_LEFT_1, null),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_LEFT_2, null)
    )

    private val thermalPrefs = ThermalSettingsPrefs(rootView.context)

    /**
     * Starts from the stored temperature range and is then replaced by measured values in
     * setState.
     */
    private var currentMinValue = thermalPrefs.temperatureRange.minTemperature
    private var currentMaxValue = thermalPrefs.temperatureRange.maxTemperature
    /**
     * Read again on every access, so it follows the thermal control most recently given to
     * updateThermalControl.
     */
    private val currentSpectrum
        get() = currentThermalControl.getCurrentSpectrum()
    var listener: PaletteViewControllerListener? = null

    // create a strong reference to the SharedPreferences listener to avoid it being garbage collected (as SharedPreferences only holds a weak reference)
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    init {
        ButterKnife.bind(this, rootView)
        paletteWidget.addListener(this)

        // Redraws the widget only for the sensitivity and unit keys; any other preference key is
        // ignored.
        val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "thermal_sensitivity_key" -> updatePalette()
                "temperature_unit" -> updatePalette()
            }
        }
        thermalPrefs.registerListener(prefListener)
        // The field keeps the listener reachable, because the preferences hold it only weakly.
        strongReferenceSharePrefListener = prefListener
    }

    override fun onResume() {
        // Paired with the removal in onPause, so buttons are grabbed only while this controller is
        // resumed.
        SkyControllerEventListener.addInputListener(this, grabbedButtons = grabbedButtons)
    }

    override fun onPause() {
        SkyControllerEventListener.removeInputListener(this)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // Every value the lookup delivers, null included, goes through updateThermalControl.
        drone?.getPeripheral(ThermalControl::class.java, referenceCapabilities) { thermalControl: ThermalControl? ->
            updateThermalControl(thermalControl)
        }
    }

    @Suppress("unused")
    fun closeAdjustmentWidget() {
        paletteWidget.closeAdjustmentView()
    }

    private fun updateThermalControl(thermalControl: ThermalControl?) {
        currentThermalControl = thermalControl
        // The lock option is enabled only when blending is done on the device.
        paletteWidget.isLockPaletteEnabled = thermalControl.isBlendedOnDevice()

        updatePalette()
    }

    private fun setPalette(palette: Palette?) {
        // Skips a redraw when the incoming palette equals the cached one.
        if (currentPalette != palette) {
            currentPalette = palette
            updatePalette()
        }
    }

    /**
     * Compares rounded values so sub-degree jitter causes no redraw: stored 20.4/35.6 and new
     * 20.2/35.9 both round to 20/36, so nothing changes and the stored values stay at 20.4/35.6.
     */
    private fun setState(minValue: Double, maxValue: Double) {
        currentPalette?.let { currentPalette ->
            var valueChanged = true
            if (currentMinValue.roundToInt() == minValue.roundToInt() && currentMaxValue.roundToInt() == maxValue.roundToInt()) {
                valueChanged = false
            }
            if (valueChanged) {
                currentMinValue = minValue
                currentMaxValue = maxValue

                // the absolute palette does not depend on the measured min/max values
                if (currentPalette.type != 0) {
                    updatePalette()
                }
            }
        }
    }

    private fun updatePalette() {
        // The unit is applied even when there is no palette yet.
        paletteWidget.setTemperatureUnit(thermalPrefs.temperatureUnit)

        currentPalette?.let { palette ->
            paletteWidget.setPaletteColors(palette.colors)
            val isLimited: Boolean
            val isLocked: Boolean
            val skyctrlLowestTemp: Double
            val skyctrlHighestTemp: Double

            // Type codes match the mapping in onPaletteTypeChanged; any other code sets the colors
            // but no range.
            when (palette.type) {
                0 -> {
                    // The absolute palette takes its range from the stored settings, not from the
                    // measured min/max.
                    skyctrlLowestTemp = thermalPrefs.absolutePaletteRangeLowKelvin
                    skyctrlHighestTemp = thermalPrefs.absolutePaletteRangeHighKelvin
                    paletteWidget.setAbsolutePalette(
                            skyctrlLowestTemp,
                            skyctrlHighestTemp,
                            (palette as AbsolutePalette).isLimited,
                            thermalPrefs.thermalSensitivity,
                            thermalPrefs.isAbsolutePaletteZoomed
                    )
                }
                1 -> {
                    // The palette is shown as limited when the drone does not support thermal
                    // temperatures.
                    isLimited = !currentDrone.areThermalTemperaturesSupported()
                    isLocked = (palette as RelativePalette).isLocked
                    paletteWidget.setRelativePalette(currentMinValue, currentMaxValue, isLimited, isLocked)

                }
                2 -> {
                    isLimited = !currentDrone.areThermalTemperaturesSupported()
                    val temperatureType = (palette as SpotPalette).temperatureType
                    // Both stored thresholds are passed, whichever temperature type is active.
                    paletteWidget.setSpotPalette(
                            currentMinValue,
                            currentMaxValue,
                            isLimited,
                            temperatureType,
                            thermalPrefs.getSpotPaletteHotThreshold(),
                            thermalPrefs.getSpotPaletteColdThreshold()
                    )
                }
            }
        }
    }

    private fun savePaletteType(type: Int) {
        thermalPrefs.setPaletteType(type)
    }

    private fun saveAbsolutePaletteLimited(isLimited: Boolean) {
        thermalPrefs.setAbsolutePaletteLimited(isLimited)
    }

    private fun saveAbsolutePaletteZoom(isZoomed: Boolean) {
        thermalPrefs.setAbsolutePaletteZoomed(isZoomed)
    }

    private fun saveAbsolutePaletteRange(low: Double, high: Double) {
        thermalPrefs.setAbsolutePaletteRange(low, high)
    }

    private fun saveRelativePaletteLocked(isLocked: Boolean) {
        thermalPrefs.setRelativePaletteLocked(isLocked)
    }

    private fun saveSpotPaletteTemperatureType(type: SpotPalette.TemperatureType, threshold: Double) {
        thermalPrefs.setSpotPaletteTemperatureType(type, threshold)
    }

    private fun saveSpotPaletteColdThreshold(threshold: Double) {
        thermalPrefs.setSpotPaletteColdThreshold(threshold)
    }

    private fun saveSpotPaletteHotThreshold(threshold: Double) {
        thermalPrefs.setSpotPaletteHotThreshold(threshold)
    }

    // MARK: - InputEventListener
    override fun onAxisEvent(sC3Event: AxisEvent?, uaEvent: UAAxisEvent?, value: Int) {
    }

    /**
     * Acts only in the thermal spectrum and only on UA events, so SC3 events are ignored; left 1
     * decreases and left 2 increases.
     */
    override fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: UAButtonEvent?) {
        if (currentSpectrum == Spectrum.THERMAL && buttonUaEvent != null) {
            when (buttonUaEvent) {
                UAButtonEvent.FRONT_BOTTOM_LEFT_1_BUTTON -> updatePaletteTypeAndThresholdValue(ThresholdAction.DECREASE)
                UAButtonEvent.FRONT_BOTTOM_LEFT_2_BUTTON -> updatePaletteTypeAndThresholdValue(ThresholdAction.INCREASE)
                else -> {
                }
            }
        }
    }

    /**
     * Releasing a button stops the continuous change its press started in the widget.
     */
    override fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: UAButtonEvent?) {
        if (currentSpectrum == Spectrum.THERMAL && buttonUaEvent != null) {
            when (buttonUaEvent) {
                UAButtonEvent.FRONT_BOTTOM_LEFT_1_BUTTON -> paletteWidget.stopUpdateThresholdValue(ThresholdAction.DECREASE)
                UAButtonEvent.FRONT_BOTTOM_LEFT_2_BUTTON -> paletteWidget.stopUpdateThresholdValue(ThresholdAction.INCREASE)
                else -> {
                }
            }
        }
    }

    // MARK: - Private step functions
    private fun updatePaletteTypeAndThresholdValue(thresholdAction: ThresholdAction) {
        // Only relative (1) and spot (2) types react; for the absolute type the buttons do
        // nothing.
        when (thermalPrefs.getPaletteType()) {
            1 -> {
                // switch from the relative palette to the hot spot palette, then adjust its threshold
                thermalPrefs.setPaletteType(2)
                thermalPrefs.setSpotPaletteTemperatureType(SpotPalette.TemperatureType.HOT, thermalPrefs.getSpotPaletteHotThreshold())
                // The recursive call reads the stored type again and takes the spot branch once it
                // reads 2.
                updatePaletteTypeAndThresholdValue(thresholdAction)
            }
            2 -> when (thermalPrefs.getSpotPaletteTemperatureType()) {
                SpotPalette.TemperatureType.HOT -> {
                    // Hot mode adjusts through the LOW thumb and cold mode through the HIGH thumb.
                    paletteWidget.showAdjustmentView(PaletteGradientBar.Thumbs.LOW)
                    paletteWidget.startUpdateThresholdValue(thresholdAction)
                }
                SpotPalette.TemperatureType.COLD -> {
                    paletteWidget.showAdjustmentView(PaletteGradientBar.Thumbs.HIGH)
                    paletteWidget.startUpdateThresholdValue(thresholdAction)
                }
                else -> Unit
            }
            else -> Unit
        }
    }

    // MARK: - ThermalControllerListener
    override fun onPaletteUpdate(palette: Palette) {
        setPalette(palette)
    }

    override fun onStateUpdate(state: TProc.State) {
        // The state is applied only when both a min spot and a max spot are present.
        state.min()?.let { minSpot ->
            state.max()?.let { maxSpot ->
                setState(minSpot.temperature(), maxSpot.temperature())
            }
        }
    }

    // MARK: - OnPaletteChangeListener
    override fun onPaletteTypeChanged(type: ThermalPaletteType) {
        // Only stores the chosen type; the cached palette is not changed here.
        val paletteType = when (type) {
            ThermalPaletteType.ABSOLUTE -> 0
            ThermalPaletteType.RELATIVE -> 1
            ThermalPaletteType.SPOT -> 2
        }
        savePaletteType(paletteType)
    }

    /**
     * The cached palette is changed in place and then sent, so the thermal controller applies the
     * new flag before it is stored.
     */
    override fun onAbsolutePaletteLimitedChanged(isLimited: Boolean) {
        (currentPalette as AbsolutePalette).isLimited = isLimited
        ThermalController.sendPalette()
        saveAbsolutePaletteLimited(isLimited)
    }

    override fun onAbsolutePaletteZoomChanged(isZoomed: Boolean) {
        saveAbsolutePaletteZoom(isZoomed)
    }

    /**
     * During a drag, isUpdating is true: every step changes and sends the palette, but the range
     * is stored only once the drag ends (isUpdating false).
     */
    override fun onAbsolutePaletteRangeChanged(lowValue: Double, highValue: Double, isUpdating: Boolean) {
        (currentPalette as AbsolutePalette).apply {
            setLowestTemperature(lowValue)
            highestTemperature = highValue
        }
        ThermalController.sendPalette()
        if (!isUpdating) {
            saveAbsolutePaletteRange(lowValue, highValue)
        }
    }

    override fun onRelativePaletteLockChanged(isLocked: Boolean) {
        (currentPalette as RelativePalette).lock(isLocked)
        ThermalController.sendPalette()
        saveRelativePaletteLocked(isLocked)
    }

    override fun onSpotPaletteModeChanged(spotMode: ThermalPaletteSpotMode, threshold: Double) {
        // The spot mode maps one to one onto the palette's temperature type, and the type is
        // stored together with its threshold.
        val type = when (spotMode) {
            ThermalPaletteSpotMode.COLD -> SpotPalette.TemperatureType.COLD
            ThermalPaletteSpotMode.HOT -> SpotPalette.TemperatureType.HOT
        }
        (currentPalette as SpotPalette).also {
            it.temperatureType = type
            it.threshold = threshold
        }
        ThermalController.sendPalette()
        saveSpotPaletteTemperatureType(type, threshold)
    }

    /**
     * Sent on every step but stored only when the change is finished, into the cold or hot
     * preference by mode, so each mode keeps its own threshold.
     */
    override fun onSpotPaletteThresholdChanged(spotMode: ThermalPaletteSpotMode, threshold: Double, isUpdating: Boolean) {
        (currentPalette as SpotPalette).threshold = threshold
        ThermalController.sendPalette()
        if (!isUpdating) {
            when (spotMode) {
                ThermalPaletteSpotMode.COLD -> saveSpotPaletteColdThreshold(threshold)
                ThermalPaletteSpotMode.HOT -> saveSpotPaletteHotThreshold(threshold)
            }
        }
    }

    /**
     * Forwards the widget's panel visibility to the host listener, if one is set.
     */
    override fun onPaletteAdjustmentVisibilityChanged(isVisible: Boolean) {
        listener?.onPaletteAdjustmentVisibilityChanged(isVisible)
    }
}

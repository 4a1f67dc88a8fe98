/*
 * Edits thermal camera preferences and keeps the screen in line with them. Every choice except
 * calibration mode is written to ThermalSettingsPrefs, and updateViews then redraws the widgets
 * from those prefs, so the stored values decide what is shown. Calibration mode goes to the
 * drone's ThermalControl peripheral, which setDrone obtains when a new drone is attached. The spin
 * box handlers share currentStep, which each box's touch-duration callback sets and its left and
 * right press handlers then use as the increment.
 */
package com.renrinix.freeflight.feature.settings.category

import android.view.View

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.goTo
import com.renrinix.freeflight.commons.extensions.roundTo
import com.renrinix.freeflight.commons.extensions.gsdk.device.isMk3Model
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.util.UnitUtils
import com.renrinix.freeflight.commons.view.PaletteGradientBar
import com.renrinix.freeflight.commons.view.SpinBoxes
import com.renrinix.freeflight.feature.settings.details.PreferencesThermalDetailsActivity
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.SpinBoxesGroupView
import com.renrinix.freeflight.feature.settings.view.TripleChoiceGroupView
import com.renrinix.freeflight.feature.thermal.palette.PaletteGradientEnum
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.TemperatureUnit
import com.renrinix.freeflight.util.ThermalPaletteType
import com.renrinix.freeflight.util.ThermalSensitivity

class PreferencesThermalFragment : AbsPreferencesFragment() {

    @BindView(R.id.preferences_thermal_ambient_temperature_spin_boxes)
    lateinit var ambientTemperatureSpinBoxes: SpinBoxesGroupView

    @BindView(R.id.preferences_thermal_emissivity_spin_boxes)
    lateinit var emissivitySpinBoxes: SpinBoxesGroupView

    @BindView(R.id.preferences_thermal_temperature_unit)
    lateinit var temperatureUnitGroup: TripleChoiceGroupView

    @BindView(R.id.preferences_thermal_temperature_indicators)
    lateinit var temperatureIndicatorsGroup: DoubleChoiceGroupView

    @BindView(R.id.preferences_thermal_temperature_range)
    lateinit var temperatureRangeGroup: DoubleChoiceGroupView

    @BindView(R.id.preferences_thermal_gradient_selector)
    lateinit var paletteGradientSpinBoxes: SpinBoxesGroupView

    @BindView(R.id.preferences_thermal_gradient_bar)
    lateinit var paletteGradientBar: PaletteGradientBar

    @BindView(R.id.preferences_thermal_sensor_calibration_mode)
    lateinit var sensorCalibrationModeGroup: DoubleChoiceGroupView

    @BindView(R.id.preferences_thermal_post_processing)
    lateinit var postProcessingGroup: DoubleChoiceGroupView

    /**
     * Source of every value shown here; listeners write to it first and then refresh the screen
     * from it.
     */
    private val thermalPrefs = ThermalSettingsPrefs(appContext)
    /**
     * Null until setDrone has a drone and the peripheral callback has fired, so calibration reads
     * and writes are skipped until then.
     */
    private var thermalControl: ThermalControl? = null

    /**
     * Step set by whichever spin box last reported a touch duration; the emissivity and ambient
     * temperature handlers both read it.
     */
    private var currentStep: Double = 0.0

    override fun getLayoutResId(): Int = R.layout.fragment_preferences_thermal

    /**
     * Listeners and visibility are set up before updateViews fills the widgets from the stored
     * prefs.
     */
    override fun initData() {
        super.initData()
        initViews()
        updateViews()
    }

    private fun initViews() {
        paletteGradientSpinBoxes.isLongTouchEnabled = false
        paletteGradientBar.setMode(ThermalPaletteType.RELATIVE)
        initViewsEvents()
        updatePreferenceVisibility()
    }

    /**
     * Work is skipped when the same drone is set again, so the peripheral callback is registered
     * only once per drone.
     */
    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        if (!isNewDrone) return
        updatePreferenceVisibility()
        updatePostProcessing()

        // The callback stores the peripheral each time it fires and refreshes the calibration
        // choice to match it.
        currentDrone?.let {
            it.getPeripheral(ThermalControl::class.java, this) { control ->
                this.thermalControl = control
                updateSensorCalibrationView()
            }
        }
    }

    private fun initViewsEvents() {
        emissivitySpinBoxes.setOnChangeListener(object : SpinBoxes.SpinBoxesListener {
            override fun onStateChanged(state: SpinBoxes.TouchDuration) {
                // Emissivity uses finer steps than temperature: a short touch gives 1.0 / 100 =
                // 0.01, and any longer touch gives 0.1.
                currentStep = if (state == SpinBoxes.TouchDuration.SHORT)
                    TEMPERATURE_LOW_STEP / 100
                else
                    TEMPERATURE_LOW_STEP / 10
            }

            override fun onButtonLeftPressed() {
                decreaseEmissivityValue()
            }

            override fun onButtonRightPressed() {
                increaseEmissivityValue()
            }
        })

        ambientTemperatureSpinBoxes.setOnChangeListener(object : SpinBoxes.SpinBoxesListener {
            override fun onStateChanged(state: SpinBoxes.TouchDuration) {
                // Ambient temperature steps, in degrees Celsius: 1 for short, 5 for medium, 10 for
                // long and 50 for very long touches.
                currentStep = when (state) {
                    SpinBoxes.TouchDuration.SHORT -> TEMPERATURE_LOW_STEP
                    SpinBoxes.TouchDuration.MEDIUM -> TEMPERATURE_MEDIUM_STEP
                    SpinBoxes.TouchDuration.LONG -> TEMPERATURE_HIGH_STEP
                    SpinBoxes.TouchDuration.VERY_LONG -> TEMPERATURE_VERY_HIGH_STEP
                }
            }

            override fun onButtonLeftPressed() {
                decreaseAmbientTemperatureValue()
            }

            override fun onButtonRightPressed() {
                increaseAmbientTemperatureValue()
            }
        })

        // These index-to-unit pairs must match the ones in updateTemperatureUnit: 0 is Fahrenheit,
        // 1 is Kelvin, and any other index is Celsius.
        temperatureUnitGroup.setOnSelectionChangedListener { _, i, _ ->
            val unit = when (i) {
                0 -> TemperatureUnit.FAHRENHEIT
                1 -> TemperatureUnit.KELVIN
                else -> TemperatureUnit.CELSIUS
            }
            thermalPrefs.setTemperatureUnit(unit)
            updateViews()
        }

        // Index 1 selects the high range; any other index selects the low range, matching
        // updateTemperatureRange.
        temperatureRangeGroup.setOnSelectionChangedListener { _, i, _ ->
            val range = when (i) {
                1 -> ThermalSensitivity.HIGH_RANGE
                else -> ThermalSensitivity.LOW_RANGE
            }
            thermalPrefs.setTemperatureSensitivity(range)
            updateViews()
        }

        // Index 0 means indicators are on, which is also how updateTemperatureUnit checks this
        // group.
        temperatureIndicatorsGroup.setOnSelectionChangedListener { _, i, _ ->
            thermalPrefs.setTemperatureIndicatorsEnabled(i == 0)
            updateViews()
        }

        paletteGradientSpinBoxes.setOnChangeListener(object : SpinBoxes.SpinBoxesListener {
            override fun onButtonLeftPressed() {
                // Moves to the previous or next gradient by ordinal; the index stays within the
                // enum because updatePaletteGradient disables the button at each end.
                thermalPrefs.setPaletteGradient(thermalPrefs.paletteGradient.ordinal.let { PaletteGradientEnum.values()[it - 1] })
                updateViews()
            }

            override fun onButtonRightPressed() {
                thermalPrefs.setPaletteGradient(thermalPrefs.paletteGradient.ordinal.let { PaletteGradientEnum.values()[it + 1] })
                updateViews()
            }

            override fun onStateChanged(state: SpinBoxes.TouchDuration) {
            }
        })

        // Sent straight to the drone and not stored in prefs: index 1 is manual and anything else
        // is automatic. Nothing happens when no peripheral is known yet.
        sensorCalibrationModeGroup.setOnSelectionChangedListener { _, i, _ ->
            thermalControl?.calibration()?.mode()?.setValue(
                    if (i == 1) ThermalControl.Calibration.Mode.MANUAL
                    else ThermalControl.Calibration.Mode.AUTOMATIC
            )
        }

        postProcessingGroup.setOnSelectionChangedListener { _, i, _ ->
            thermalPrefs.enableThermalPostProcessing(i == 1)
        }

        // Opens the details screen for post-processing; the selection itself is handled by the
        // listener above.
        postProcessingGroup.setOnMoreInformationClickedListener {
            activity?.goTo(PreferencesThermalDetailsActivity.newIntent(it.context))
        }
    }

    /**
     * Mk3 drones hide the unit, emissivity and ambient temperature controls and show
     * post-processing; other drones get the reverse.
     */
    private fun updatePreferenceVisibility() {
        val isMk3 = currentDrone.isMk3Model
        temperatureUnitGroup.visibility = if (!isMk3) View.VISIBLE else View.GONE
        emissivitySpinBoxes.visibility = if (!isMk3) View.VISIBLE else View.GONE
        ambientTemperatureSpinBoxes.visibility = if (!isMk3) View.VISIBLE else View.GONE
        postProcessingGroup.visibility = if (!isMk3) View.GONE else View.VISIBLE
    }

    // Snaps the value onto the step grid; if it was already on it, moves one full step.
    private fun decreaseEmissivityValue() {
        val emissivity = thermalPrefs.getEmissivityValue()
        val newEmissivity = emissivity.roundTo(-currentStep).let {
            if (emissivity == it)
                it - currentStep
            else
                it
        }
        thermalPrefs.setEmissivityValue(newEmissivity)
        updateViews()
    }

    /**
     * Works like the decrease method above but rounds upward and adds the step.
     */
    private fun increaseEmissivityValue() {
        val emissivity = thermalPrefs.getEmissivityValue()
        val newEmissivity = emissivity.roundTo(currentStep).let {
            if (emissivity == it)
                it + currentStep
            else
                it
        }
        thermalPrefs.setEmissivityValue(newEmissivity)
        updateViews()
    }

    /**
     * Stepping is done in Celsius so values land on whole-degree steps, and the result is stored
     * in Kelvin. For example, 293.15 K is 20 °C; a short press on increase moves it to 21 °C,
     * which is stored as 294.15 K.
     */
    private fun decreaseAmbientTemperatureValue() {
        val kelvinTemperature = thermalPrefs.getAmbientTemperature()
        val celsiusTemperature = UnitUtils.convertKelvinToCelsius(kelvinTemperature)
        val newTemperature = celsiusTemperature.roundTo(-currentStep).let {
            if (celsiusTemperature == it)
                it - currentStep
            else
                it
        }
        thermalPrefs.setAmbientTemperature(UnitUtils.convertCelsiusToKelvin(newTemperature))
        updateViews()
    }

    private fun increaseAmbientTemperatureValue() {
        val kelvinTemperature = thermalPrefs.getAmbientTemperature()
        val celsiusTemperature = UnitUtils.convertKelvinToCelsius(kelvinTemperature)
        val newTemperature = celsiusTemperature.roundTo(currentStep).let {
            if (celsiusTemperature == it)
                it + currentStep
            else
                it
        }
        thermalPrefs.setAmbientTemperature(UnitUtils.convertCelsiusToKelvin(newTemperature))
        updateViews()
    }

    /**
     * Redraws every widget from the prefs and the peripheral; called after each change so that one
     * edit can't leave other widgets stale.
     */
    private fun updateViews() {
        updateEmissivity()
        updateAmbientTemperature()
        updateTemperatureUnit()
        updateTemperatureRange()
        updatePaletteGradient()
        updatePostProcessing()
        updateSensorCalibrationView()
    }

    /**
     * Buttons are disabled at the 0.0 and 1.0 bounds, and the value is shown with two decimals, so
     * 0.95 displays as "0.95".
     */
    private fun updateEmissivity() {
        val emissivity = thermalPrefs.getEmissivityValue()
        emissivitySpinBoxes.setButtonLeftEnabled(emissivity > 0.0)
        emissivitySpinBoxes.setButtonRightEnabled(emissivity < 1.0)
        emissivitySpinBoxes.setValue(String.format("%.2f", emissivity))
    }

    /**
     * The value is kept in Kelvin and formatted in the chosen unit with one decimal. The buttons
     * stop at 0.15 K and 1273.15 K, which are −273 °C and 1000 °C.
     */
    private fun updateAmbientTemperature() {
        val thermalUnit = thermalPrefs.temperatureUnit
        val ambientTemperatureK = thermalPrefs.getAmbientTemperature()

        ambientTemperatureSpinBoxes.setButtonLeftEnabled(ambientTemperatureK > 0.15)
        ambientTemperatureSpinBoxes.setButtonRightEnabled(ambientTemperatureK < 1273.15)
        ambientTemperatureSpinBoxes.setValue(UnitUtils.formatTemperature(ambientTemperatureSpinBoxes.context, ambientTemperatureK, thermalUnit, TEMPERATURE_DECIMAL_NUMBERS, true))
    }

    /**
     * Also restores the indicators group, since both groups depend only on prefs.
     */
    private fun updateTemperatureUnit() {
        val checked = when (thermalPrefs.temperatureUnit) {
            TemperatureUnit.FAHRENHEIT -> 0
            TemperatureUnit.KELVIN -> 1
            TemperatureUnit.CELSIUS -> 2
        }
        temperatureUnitGroup.setChecked(checked)
        temperatureIndicatorsGroup.setChecked(if (thermalPrefs.areTemperatureIndicatorsEnabled()) 0 else 1)
    }

    /**
     * The description shows the recommended bounds in the current unit; it is skipped when the
     * fragment has no context.
     */
    private fun updateTemperatureRange() {
        val context = context
        if (context != null) {
            val minTemp = UnitUtils.formatTemperature(context, TEMPERATURE_RANGE_RECOMMENDED_MIN, thermalPrefs.temperatureUnit, 0, true)
            val maxTemp = UnitUtils.formatTemperature(context, TEMPERATURE_RANGE_RECOMMENDED_MAX, thermalPrefs.temperatureUnit, 0, true)
            temperatureRangeGroup.buttonDescription.text = context.getString(R.string.preferences_thermal_temperature_range_description_android, minTemp, maxTemp)
        }

        // Index 0 is the low range and index 1 is the high range, matching the listener's mapping.
        val checked = when (thermalPrefs.thermalSensitivity) {
            ThermalSensitivity.LOW_RANGE -> 0
            ThermalSensitivity.HIGH_RANGE -> 1
        }
        temperatureRangeGroup.setChecked(checked)
    }

    /**
     * Button enablement at the first and last ordinal keeps the press handlers from leaving the
     * enum's bounds; the gradient bar shows the selected gradient's colors.
     */
    private fun updatePaletteGradient() {
        val paletteGradient = thermalPrefs.paletteGradient
        paletteGradientSpinBoxes.setButtonLeftEnabled(paletteGradient.ordinal > 0)
        paletteGradientSpinBoxes.setButtonRightEnabled(paletteGradient.ordinal < PaletteGradientEnum.values().size - 1)
        paletteGradientSpinBoxes.setValue(paletteGradient.titleRes)

        paletteGradientBar.setPaletteColors(paletteGradient.colors)
    }

    /**
     * Updated only while a drone is attached.
     */
    private fun updatePostProcessing() {
        currentDrone?.let {
            postProcessingGroup.setChecked(thermalPrefs.isThermalPostProcessingEnabled)
        }
    }

    /**
     * Checked means manual mode; when no peripheral is known the group is left unchanged.
     */
    private fun updateSensorCalibrationView() {
        thermalControl?.let {
            val mode = it.calibration()?.mode()?.value
            sensorCalibrationModeGroup.setChecked(mode == ThermalControl.Calibration.Mode.MANUAL)
        }
    }

    /**
     * Clears all stored thermal prefs and redraws the screen from them.
     */
    @OnClick(R.id.preferences_thermal_reset_all)
    fun resetAll() {
        thermalPrefs.clear()
        // Resets the calibration group on screen first; updateViews then sets it again from the
        // drone's reported mode whenever a peripheral is known.
        sensorCalibrationModeGroup.setChecked(0)
        updateViews()
    }

    companion object {
        private const val TEMPERATURE_DECIMAL_NUMBERS = 1
        private const val TEMPERATURE_LOW_STEP = 1.0
        private const val TEMPERATURE_MEDIUM_STEP = 5.0
        private const val TEMPERATURE_HIGH_STEP = 10.0
        private const val TEMPERATURE_VERY_HIGH_STEP = 50.0
        /**
         * Recommended bounds in Kelvin, 140 °C and 400 °C, formatted in the current unit in the
         * range description.
         */
        private const val TEMPERATURE_RANGE_RECOMMENDED_MIN = 413.15
        private const val TEMPERATURE_RANGE_RECOMMENDED_MAX = 673.15
    }
}

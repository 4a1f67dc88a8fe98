/*
 * A preference row that maps a SeekBar's integer progress to a double setting, linearly or along
 * an ease-in quadratic curve. It shows the formatted value and writes it to a bound DoubleSetting
 * or OptionalDoubleSetting when the user releases the thumb. setSetting or setOptionalSetting
 * stores the setting and calls setSlider, which fixes min, settingType and slider.max from the
 * current step. Conversion in both directions depends on that state, so a setting must be bound
 * first. isLocked blocks writes and rebinding, and secondary progress marks values above a
 * recommended maximum.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import butterknife.BindView
import com.renrinix.drone.groundsdk.value.DoubleSetting
import com.renrinix.drone.groundsdk.value.OptionalDoubleSetting
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.setOptionalSettingValueInPercent
import com.renrinix.freeflight.commons.extensions.gsdk.setSettingValueInPercent
import com.renrinix.freeflight.commons.extensions.gsdk.toPercent
import com.renrinix.freeflight.commons.util.maths.MathUtils
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

class PreferencesSliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsPreferencesRowView(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    companion object {
        private const val DEFAULT_STEP = 1.0
    }

    @BindView(R.id.preferences_row_description) lateinit var titleView: TextView

    @BindView(R.id.preferences_slider_view) lateinit var slider: SeekBar

    @BindView(R.id.preferences_slider_value) lateinit var valueView: TextView

    var onValueChangedListener: ((Double) -> Unit) = {}

    private val metricsServant by lazy(LazyThreadSafetyMode.NONE) { MetricsServant(context) }

    private var recommendedMaxValue: Double? = null

    private var settingValue: DoubleSetting? = null
    private var optionalSettingValue: OptionalDoubleSetting? = null
    private var settingType = SettingType.OTHER

    private var isLocked = false

    private var min = 0.0
    private var step = DEFAULT_STEP

    var exponentialProgressEnabled = false

    private var unitRes = 0


    override fun getLayoutResourceId() = R.layout.view_preferences_slider

    override fun initView(context: Context, attrs: AttributeSet) {
        slider.setOnSeekBarChangeListener(this)
        context.obtainStyledAttributes(attrs, R.styleable.PreferencesSliderView).apply {
            try {
                // Index 0 is the first attribute of the styleable; 0 means no unit suffix is
                // shown.
                unitRes = getResourceId(0, 0)
            } finally {
                recycle()
            }
        }
        slider.secondaryProgress = -1
    }

    /**
     * Also fires for programmatic progress changes, so the label follows updateSliders as well as
     * dragging.
     */
    override fun onProgressChanged(view: SeekBar, progress: Int, fromUser: Boolean) {
        val displayValue = convertProgressToValue(progress)
        displayValue(displayValue)
        // Secondary progress highlights values above the recommended maximum
        val displayProgress = if (recommendedMaxValue == null || displayValue <= recommendedMaxValue!!) 0 else progress
        slider.secondaryProgress = displayProgress
    }

    override fun onStartTrackingTouch(view: SeekBar) = Unit

    /**
     * The setting and listener get the value only on release, not on every drag step.
     */
    override fun onStopTrackingTouch(view: SeekBar) {
        val displayValue = convertProgressToValue(slider.progress)
        updateSettingValue(displayValue)
        onValueChangedListener.invoke(displayValue)
    }

    /**
     * Both setting fields may be bound and both are written; PERCENT values go through the percent
     * conversion helpers instead of setValue.
     */
    private fun updateSettingValue(displayValue: Double) {
        if (!isLocked) {
            if (settingType == SettingType.PERCENT) {
                settingValue?.setSettingValueInPercent(displayValue)
                optionalSettingValue?.setOptionalSettingValueInPercent(displayValue)
            } else {
                settingValue?.setValue(displayValue)
                optionalSettingValue?.setValue(displayValue)
            }
        }
    }

    /**
     * Linear example: min 1, step 0.5, progress 7 gives 4.5. Rounding to one decimal with HALF_UP
     * removes floating error. The exponential branch rounds the eased progress to a whole step
     * count instead.
     */
    private fun convertProgressToValue(progress: Int): Double {
        return if (exponentialProgressEnabled) {
            (MathUtils.easeInQuad(progress.toDouble(), 0.0, slider.max.toDouble()).roundToInt() * step) + min
        } else {
            BigDecimal(progress * step + min).setScale(1, RoundingMode.HALF_UP).toDouble()
        }
    }

    /**
     * Locking also makes setSetting and setOptionalSetting skip setSlider, so rebinding does not
     * move the slider.
     */
    fun updateSafetySliders(isEnabled: Boolean) {
        isLocked = !isEnabled

        slider.isEnabled = isEnabled
        titleView.isEnabled = isEnabled
        valueView.isEnabled = isEnabled
    }

    /**
     * While locked, the slider still moves to the value but nothing is written to the setting.
     */
    fun setValue(value: Double) {
        if (!isLocked) updateSettingValue(value)
        updateSliders(value)
    }

    /**
     * step must be stored before setSlider runs, because slider.max is derived from it.
     */
    fun setSetting(value: DoubleSetting, step: Double, minValue: Double? = null, maxValue: Double? = null, type: SettingType = SettingType.OTHER) {
        this.step = step
        setSetting(value, minValue, maxValue, type)
    }

    /**
     * The setting is stored even while locked. Explicit minValue and maxValue override the
     * setting's own bounds.
     */
    fun setSetting(value: DoubleSetting, minValue: Double? = null, maxValue: Double? = null, type: SettingType = SettingType.OTHER) {
        settingValue = value
        if (!isLocked)
            setSlider(value = value.value, min = minValue ?: value.min, max = maxValue ?: value.max, isAvailable = true, type = type)
    }

    fun setOptionalSetting(value: OptionalDoubleSetting, type: SettingType = SettingType.OTHER) {
        optionalSettingValue = value
        if (!isLocked) {
            if (type == SettingType.PERCENT) {
                // In percent mode the range is fixed at 1 to 100, whatever the setting's own
                // bounds are.
                setSlider(value = value.toPercent(), min = 1.0, max = 100.0, isAvailable = value.isAvailable, type = type)
            } else {
                setSlider(value = value.value, min = value.min, max = value.max, isAvailable = value.isAvailable, type = type)
            }
        }
    }

    fun setSlider(value: Double, min: Double, max: Double, isAvailable: Boolean, type: SettingType = SettingType.OTHER) {
        settingType = type

        this.min = min

        val range = max - this.min
        // toInt truncates: a range of 10 with step 3 gives max 3, so the top reachable value is
        // min + 9.
        slider.max = (range / step).toInt()

        // When unavailable, progress and label are left unchanged, and only enabling and
        // visibility change.
        if (isAvailable) {
            slider.isEnabled = !isLocked
            valueView.visibility = View.VISIBLE
            updateSliders(value)
            displayValue(value)
        } else {
            slider.isEnabled = false
            valueView.visibility = View.GONE
        }
    }

    private fun displayValue(value: Double) {
        val valueString = when (settingType) {
            SettingType.SPEED -> metricsServant.formatSpeedString(value.toFloat(), true, true)
            SettingType.DISTANCE -> metricsServant.formatDistanceString(value.toFloat())
            else -> {
                // With no unit the suffix is empty, and the trailing space stays.
                val unitSuffix = if (unitRes != 0) context.getString(unitRes) else ""
                "${metricsServant.formatDecimal(value)} $unitSuffix"
            }
        }
        valueView.text = valueString
    }

    /**
     * Takes effect at the next progress change or updateSliders call; it does not redraw by
     * itself.
     */
    fun setRecommendedMaxValue(value: Double?) {
        this.recommendedMaxValue = value
    }

    private fun updateSliders(currentValue: Double) {
        // Inverse of convertProgressToValue. Example: value 4.5, min 1, step 0.5 gives 3.5 / 0.5 =
        // progress 7. toInt truncates values between steps.
        val rangeIndex = currentValue - min

        val progressIndex = if (exponentialProgressEnabled) {
            MathUtils.reverseEaseInQuad(rangeIndex, 0.0, slider.max * step)
        } else {
            rangeIndex
        }

        val valueProgress = (progressIndex / step).toInt()
        // When the value is above the recommended maximum, secondary progress is set equal to
        // progress, using the same rule as onProgressChanged.
        val maxValueProgress = if (recommendedMaxValue == null || currentValue <= recommendedMaxValue!!) 0 else valueProgress

        slider.progress = valueProgress
        slider.secondaryProgress = maxValueProgress
    }

    /**
     * SPEED and DISTANCE choose the MetricsServant formatters. PERCENT chooses the percent write
     * helpers. OTHER and PERCENT are shown as a plain decimal with the unit suffix.
     */
    enum class SettingType {
        SPEED, DISTANCE, OTHER, PERCENT
    }
}

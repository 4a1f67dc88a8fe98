/*
 * Drives a thermal palette control that pairs a draggable gradient bar with a graduation scale,
 * mode buttons and a popup stepper, in one of three palette types: absolute, relative or spot.
 * Outside code pushes state through setAbsolutePalette, setRelativePalette or setSpotPalette. Each
 * records the values, reconfigures the bar and graduation, refreshes the buttons and reports the
 * palette type to the registered listeners. User input comes back two ways: thumb drags and
 * selections arrive from the gradient bar through paletteBarListener, and plus, minus and
 * touch-duration events arrive from the PaletteAdjustment popup through the listener methods this
 * class implements. The bar works in positions from 0 to 1, while absoluteRange and the scene
 * minimum and maximum fields turn those positions into Kelvin before results go out through
 * OnPaletteChangeListener.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.UnitUtils
import com.renrinix.freeflight.commons.util.maths.MathUtils
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController.ThresholdAction
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.libtproc.TProcPaletteFactory.SpotPalette.TemperatureType
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.TemperatureRange
import com.renrinix.freeflight.util.TemperatureUnit
import com.renrinix.freeflight.util.ThermalPaletteSpotMode
import com.renrinix.freeflight.util.ThermalPaletteType
import com.renrinix.freeflight.util.ThermalSensitivity
import kotlin.math.roundToInt

class PaletteWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PaletteAdjustment.PaletteAdjustmentListener {

    /**
     * Step sizes for the popup stepper. The absolute steps are whole degrees in the user's
     * temperature unit, and the spot step of 0.01 moves a threshold fraction by one percent.
     */
    companion object {
        private const val ADJUSTMENT_ABSOLUTE_PRECISION_SHORT = 1.0
        private const val ADJUSTMENT_ABSOLUTE_PRECISION_MEDIUM = 5.0
        private const val ADJUSTMENT_ABSOLUTE_PRECISION_LONG = 10.0
        private const val ADJUSTMENT_SPOT_SHORT = 0.01
    }

    /**
     * Callbacks that carry the widget's state outward. Range values are Kelvin, spot thresholds
     * are fractions from 0 to 1, and isUpdating is true while a change is still in progress.
     */
    interface OnPaletteChangeListener {
        fun onPaletteTypeChanged(type: ThermalPaletteType)

        fun onAbsolutePaletteRangeChanged(lowValue: Double, highValue: Double, isUpdating: Boolean = false)
        fun onAbsolutePaletteLimitedChanged(isLimited: Boolean)
        fun onAbsolutePaletteZoomChanged(isZoomed: Boolean)

        fun onRelativePaletteLockChanged(isLocked: Boolean)

        fun onSpotPaletteModeChanged(spotMode: ThermalPaletteSpotMode, threshold: Double)
        fun onSpotPaletteThresholdChanged(
            spotMode: ThermalPaletteSpotMode,
            threshold: Double,
            isUpdating: Boolean = false
        )

        fun onPaletteAdjustmentVisibilityChanged(isVisible: Boolean)
    }

    /**
     * A set, so registering the same listener twice still delivers each event once.
     */
    private val listeners = mutableSetOf<OnPaletteChangeListener>()
    private val thermalPrefs = ThermalSettingsPrefs(context)

    @BindView(R.id.thermal_spectrum_bar_graduation)
    internal lateinit var paletteGraduation: PaletteGraduation

    @BindView(R.id.thermal_spectrum_bar)
    internal lateinit var paletteGradientBar: PaletteGradientBar

    @BindView(R.id.thermal_spectrum_toggle_range_zoom_palette_button)
    internal lateinit var toggleRangeZoomButton: CheckableImageView

    @BindView(R.id.thermal_spectrum_toggle_outside_range_palette_button)
    internal lateinit var toggleOutsideRangeButton: CheckableImageView

    @BindView(R.id.thermal_spectrum_lock_relative_palette_button)
    internal lateinit var lockRelativePaletteButton: CheckableImageView

    @BindView(R.id.thermal_spectrum_reverse_spot_palette_button)
    internal lateinit var reverseSpotPaletteButton: CheckableImageView

    /**
     * Thumb whose value the popup shows and steps. It is reset to NONE when the popup reports that
     * it is hidden.
     */
    private var currentSelectedThumb: PaletteGradientBar.Thumbs = PaletteGradientBar.Thumbs.NONE
    private var currentPaletteType: ThermalPaletteType = ThermalPaletteType.RELATIVE

    /**
     * Spot thresholds as fractions of the scene range; both are kept so that switching between hot
     * and cold mode restores the other side's last value.
     */
    private var currentHotThreshold: Double = 0.7
    private var currentColdThreshold: Double = 0.3
    /**
     * Scene bounds in Kelvin, used by the relative and spot palettes. They stay at 0 until
     * setRelativePalette or setSpotPalette stores real values.
     */
    private var currentMinKelvin: Double = 0.0
    private var currentMaxKelvin: Double = 0.0
    private var currentSpotMode: ThermalPaletteSpotMode = ThermalPaletteSpotMode.HOT
    private var currentSensitivity: ThermalSensitivity = ThermalSensitivity.LOW_RANGE

    private var isLocked: Boolean = false
    private var isZoomed: Boolean = false
    private var isLimited: Boolean = false
    private var isInPercent: Boolean = false

    /**
     * Kelvin span that the absolute palette's 0..1 thumb positions map onto. It is chosen by
     * getPaletteRange from the zoom flag and the sensitivity.
     */
    private var absoluteRange: TemperatureRange = TemperatureRange.DEFAULT

    /**
     * Open popup, if any. It is cleared only in onVisibilityChanged, so it can still point at a
     * popup that is closing.
     */
    private var adjustmentView: PaletteAdjustment? = null
    private var colors: List<TProcPaletteFactory.Palette.Color> = emptyList()

    /**
     * Read only by updateButtons, so a change takes effect the next time the buttons are
     * refreshed.
     */
    var isLockPaletteEnabled: Boolean = true

    init {
        inflate(context, R.layout.view_thermal_spectrum_widget, this)
        ButterKnife.bind(this)

        // Thumb positions and heights mean nothing before the first layout pass, so the spot
        // marker is placed once, just before the first draw, and the listener then removes itself.
        rootView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                rootView.viewTreeObserver?.takeIf { it.isAlive }
                    ?.removeOnPreDrawListener(this)

                updateGraduationSpot()
                return true
            }
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The bar's listener is attached here, after ButterKnife has bound the child views in
        // init.
        paletteGradientBar.listener = paletteBarListener
    }

    fun addListener(listener: OnPaletteChangeListener) {
        listeners.add(listener)
    }

    fun setTemperatureUnit(unit: TemperatureUnit) {
        paletteGraduation.setUnit(unit)
    }

    fun setPaletteColors(newColors: List<TProcPaletteFactory.Palette.Color>) {
        colors = newColors
        paletteGradientBar.setPaletteColors(colors)
    }

    /**
     * Switches to the absolute palette and places the thumbs at the given Kelvin bounds within the
     * range that the zoom and sensitivity select.
     */
    fun setAbsolutePalette(
        rangeLowKelvin: Double,
        rangeHighKelvin: Double,
        isLimited: Boolean,
        sensitivity: ThermalSensitivity,
        isZoomed: Boolean
    ) {
        val previousPaletteType = currentPaletteType

        this.isInPercent = false
        this.isLimited = isLimited
        this.isZoomed = isZoomed
        this.currentPaletteType = ThermalPaletteType.ABSOLUTE
        this.currentSensitivity = sensitivity

        paletteGradientBar.setMode(currentPaletteType)

        // The range has to be chosen before the cursor positions are computed, because those
        // positions are relative to it.
        absoluteRange = getPaletteRange()
        paletteGraduation.setAbsoluteRange(absoluteRange)

        // Bounds that fall outside the chosen range snap to that range's edges. See
        // getCursorsPositionForNewRange.
        val cursorsPosition = getCursorsPositionForNewRange(rangeLowKelvin, rangeHighKelvin, absoluteRange)
        paletteGradientBar.setRange(cursorsPosition.first, cursorsPosition.second)
        paletteGradientBar.setPaletteColors(colors)
        paletteGradientBar.setOutsideRangeColorsVisible(!isLimited)

        // The popup stays open only when the palette type is unchanged, so refreshing the values
        // during an absolute session does not dismiss it.
        if (previousPaletteType != currentPaletteType) {
            closeAdjustmentView()
        }

        updateGraduationMode()
        updateButtons()

        listeners.forEach { it.onPaletteTypeChanged(currentPaletteType) }
    }

    /**
     * Switches to the relative palette for the given scene bounds. When it is locked, the
     * graduation can keep its earlier bounds instead of following the scene.
     */
    fun setRelativePalette(sceneMinKelvin: Double, sceneMaxKelvin: Double, isInPercent: Boolean, isLocked: Boolean) {
        val temperatureRange = thermalPrefs.temperatureRange
        val previousPaletteType = currentPaletteType
        // Must be computed from the previous scene bounds, before they are overwritten below. It
        // compares them with the temperature range stored in preferences.
        val wasRangeOutsideSceneBounds = currentMinKelvin > temperatureRange.minTemperature
                || currentMaxKelvin < temperatureRange.maxTemperature

        this.currentPaletteType = ThermalPaletteType.RELATIVE
        this.currentMinKelvin = sceneMinKelvin
        this.currentMaxKelvin = sceneMaxKelvin
        this.isLocked = isLocked
        this.isInPercent = isInPercent

        paletteGradientBar.setMode(currentPaletteType)
        paletteGradientBar.setPaletteColors(colors)

        // The graduation bounds are frozen only when all three hold: the type was already
        // relative, the previous bounds were inside the preference range on at least one side, and
        // the palette is locked. Otherwise it follows the new scene bounds.
        if (currentPaletteType != previousPaletteType
            || !wasRangeOutsideSceneBounds
            || !isLocked
        ) {
            paletteGraduation.setBounds(sceneMinKelvin, sceneMaxKelvin)
        }

        closeAdjustmentView()
        updateGraduationMode()
        updateButtons()

        listeners.forEach { it.onPaletteTypeChanged(currentPaletteType) }
    }

    /**
     * Switches to the spot palette. The temperature type decides whether the hot or the cold
     * threshold is the active one shown on the bar.
     */
    fun setSpotPalette(
        sceneMinKelvin: Double,
        sceneMaxKelvin: Double,
        isInPercent: Boolean,
        temperatureType: TemperatureType,
        hotThreshold: Double,
        coldThreshold: Double
    ) {
        val previousPaletteType = currentPaletteType

        this.isInPercent = isInPercent
        this.currentPaletteType = ThermalPaletteType.SPOT
        this.currentMinKelvin = sceneMinKelvin
        this.currentMaxKelvin = sceneMaxKelvin
        this.currentHotThreshold = hotThreshold
        this.currentColdThreshold = coldThreshold

        this.currentSpotMode = when (temperatureType) {
            TemperatureType.HOT -> ThermalPaletteSpotMode.HOT
            TemperatureType.COLD -> ThermalPaletteSpotMode.COLD
        }

        val currentSpotThreshold = when (temperatureType) {
            TemperatureType.HOT -> hotThreshold
            TemperatureType.COLD -> coldThreshold
        }

        paletteGradientBar.setMode(currentPaletteType)
        paletteGradientBar.setPaletteColors(colors)
        paletteGradientBar.setSpotMode(currentSpotMode, currentSpotThreshold)
        // The spot palette never shows colors outside its range, whatever the absolute palette's
        // limited flag says.
        paletteGradientBar.setOutsideRangeColorsVisible(false)

        paletteGraduation.setBounds(sceneMinKelvin, sceneMaxKelvin)

        if (currentPaletteType != previousPaletteType) {
            closeAdjustmentView()
        }

        updateGraduationMode()
        // Repositions the spot marker straight away, because the thresholds or scene bounds may
        // have changed without any thumb moving.
        updateGraduationSpot()
        updateButtons()

        listeners.forEach { it.onPaletteTypeChanged(currentPaletteType) }
    }

    @OnClick(R.id.thermal_spectrum_toggle_outside_range_palette_button)
    internal fun onOutsideRangeToggleClicked() {
        toggleOutsideRangeColorsVisibility()
    }

    @OnClick(R.id.thermal_spectrum_toggle_range_zoom_palette_button)
    internal fun onRangeZoomToggleClicked() {
        toggleRangeZoom()
    }

    @OnClick(R.id.thermal_spectrum_lock_relative_palette_button)
    internal fun onLockRelativePaletteClicked() {
        toggleLockRelativePalette()
    }

    @OnClick(R.id.thermal_spectrum_reverse_spot_palette_button)
    internal fun onReverseSpotPaletteClicked() {
        toggleSpotMode()
    }

    /**
     * The limited flag and the outside-range colors are opposites: limited means the colors beyond
     * the range are hidden.
     */
    private fun toggleOutsideRangeColorsVisibility() {
        isLimited = !isLimited

        paletteGradientBar.setOutsideRangeColorsVisible(!isLimited)

        updateButtons()

        listeners.forEach { it.onAbsolutePaletteLimitedChanged(isLimited) }
    }

    /**
     * Zoom changes which range absoluteRange should be. The popup is closed because its anchor
     * thumb moves to a new position in that range.
     */
    private fun toggleRangeZoom() {
        isZoomed = !isZoomed

        closeAdjustmentView()
        updateButtons()
        updateAbsoluteRange()

        listeners.forEach { it.onAbsolutePaletteZoomChanged(isZoomed) }
    }

    private fun toggleLockRelativePalette() {
        isLocked = !isLocked

        // Unlocking snaps the graduation back to the latest scene bounds. Locking leaves whatever
        // bounds are already displayed.
        if (!isLocked) {
            paletteGraduation.setBounds(currentMinKelvin, currentMaxKelvin)
        }

        updateButtons()

        listeners.forEach { it.onRelativePaletteLockChanged(isLocked) }
    }

    /**
     * Applies a spot mode and pushes the stored threshold for that side to the bar, so each side
     * keeps its own value across toggles.
     */
    private fun setSpotMode(mode: ThermalPaletteSpotMode) {
        currentSpotMode = mode

        val currentSpotThreshold = when (currentSpotMode) {
            ThermalPaletteSpotMode.HOT -> currentHotThreshold
            ThermalPaletteSpotMode.COLD -> currentColdThreshold
        }

        paletteGradientBar.setSpotMode(currentSpotMode, currentSpotThreshold)

        closeAdjustmentView()
        updateButtons()

        listeners.forEach { it.onSpotPaletteModeChanged(mode, currentSpotThreshold) }
    }

    private fun toggleSpotMode() {
        val mode = when (currentSpotMode) {
            ThermalPaletteSpotMode.HOT -> ThermalPaletteSpotMode.COLD
            ThermalPaletteSpotMode.COLD -> ThermalPaletteSpotMode.HOT
        }
        setSpotMode(mode)
    }

    /**
     * Current thumb positions turned into Kelvin over absoluteRange. They depend on absoluteRange
     * at the moment of reading.
     */
    private val highCursorTemperature
        get() = MathUtils.scale(paletteGradientBar.getCurrentHighValue(), 0.0, 1.0, absoluteRange.minTemperature, absoluteRange.maxTemperature)

    private val lowCursorTemperature
        get() = MathUtils.scale(paletteGradientBar.getCurrentLowValue(), 0.0, 1.0, absoluteRange.minTemperature, absoluteRange.maxTemperature)

    /**
     * Zoom takes priority over sensitivity. The high-range sensitivity selects VERY_HIGH only when
     * not zoomed.
     */
    private fun getPaletteRange(): TemperatureRange = when {
        isZoomed -> TemperatureRange.ZOOM
        currentSensitivity == ThermalSensitivity.HIGH_RANGE -> TemperatureRange.VERY_HIGH
        else -> TemperatureRange.DEFAULT
    }

    /**
     * Turns Kelvin bounds into 0..1 positions within newRange, returned as low to high. A bound
     * outside the range is replaced by the nearest edge of that range, not just the edge on its
     * own side. For example, with a range of 250 to 350 K, a low of 240 K becomes 250 K (position
     * 0), while a high of 400 K becomes 350 K (position 1).
     */
    private fun getCursorsPositionForNewRange(
        lowTemperature: Double,
        highTemperature: Double,
        newRange: TemperatureRange
    ): Pair<Double, Double> {
        val currentHigh = highTemperature.takeIf { it >= newRange.minTemperature && it <= newRange.maxTemperature }
            ?: newRange.maxTemperature
        val currentLow = lowTemperature.takeIf { it >= newRange.minTemperature && it <= newRange.maxTemperature }
            ?: newRange.minTemperature

        val newHigh = MathUtils.scale(currentHigh, newRange.minTemperature, newRange.maxTemperature, 0.0, 1.0)
        val newLow = MathUtils.scale(currentLow, newRange.minTemperature, newRange.maxTemperature, 0.0, 1.0)

        return newLow to newHigh
    }

    private fun updateAbsoluteRange() {
        val newRange = getPaletteRange()

        if (newRange != absoluteRange) {
            // The cursor temperatures are read before absoluteRange is reassigned, because the
            // getters use absoluteRange. Reading them afterwards would reinterpret the old
            // positions in the new range.
            val cursorsPosition = getCursorsPositionForNewRange(lowCursorTemperature, highCursorTemperature, newRange)
            absoluteRange = newRange

            paletteGradientBar.setRange(cursorsPosition.first, cursorsPosition.second)

            paletteGraduation.setAbsoluteRange(absoluteRange)
        }
    }

    /**
     * The absolute palette always shows the full scale. The relative and spot palettes show
     * percentages when isInPercent is set, and otherwise bounded or spot labels.
     */
    private fun updateGraduationMode() {
        when (currentPaletteType) {
            ThermalPaletteType.ABSOLUTE -> paletteGraduation.setMode(PaletteGraduation.GraduationMode.FULL)
            ThermalPaletteType.RELATIVE -> paletteGraduation.setMode(
                if (isInPercent) {
                    PaletteGraduation.GraduationMode.PERCENT
                } else {
                    PaletteGraduation.GraduationMode.BOUNDED
                }
            )
            ThermalPaletteType.SPOT -> paletteGraduation.setMode(
                if (isInPercent) {
                    PaletteGraduation.GraduationMode.PERCENT
                } else {
                    PaletteGraduation.GraduationMode.SPOT
                }
            )
        }
    }

    private fun updateGraduationSpot() {
        val currentSpotThreshold = when (currentSpotMode) {
            ThermalPaletteSpotMode.HOT -> currentHotThreshold
            ThermalPaletteSpotMode.COLD -> currentColdThreshold
        }

        // Linear interpolation over the scene bounds. For example, with bounds of 280 to 320 K and
        // a hot threshold of 0.7, this gives 280 + 40 × 0.7 = 308 K.
        val currentTemperature = currentMinKelvin + (currentMaxKelvin - currentMinKelvin) * currentSpotThreshold
        paletteGraduation.setSpotValue(currentTemperature)

        // Hot mode follows the low thumb and cold mode the high thumb, matching the values that
        // onRangeChanged stores for each mode.
        val thumbPosition = when (currentSpotMode) {
            ThermalPaletteSpotMode.HOT -> paletteGradientBar.lowThumb.y + paletteGradientBar.lowThumb.height / 2
            ThermalPaletteSpotMode.COLD -> paletteGradientBar.highThumb.y + paletteGradientBar.highThumb.height / 2
        }
        paletteGraduation.setThumbPosition(thumbPosition)
    }

    /**
     * Each button is visible only for its palette type. The lock button also requires
     * isLockPaletteEnabled.
     */
    private fun updateButtons() {
        toggleOutsideRangeButton.visibility =
            if (currentPaletteType == ThermalPaletteType.ABSOLUTE) View.VISIBLE
            else View.GONE
        toggleOutsideRangeButton.isChecked = !isLimited

        toggleRangeZoomButton.visibility =
            if (currentPaletteType == ThermalPaletteType.ABSOLUTE) View.VISIBLE
            else View.GONE
        toggleRangeZoomButton.setImageResource(
            if (isZoomed) R.drawable.ic_thermal_absolute_palette_range_unzoom
            else R.drawable.ic_thermal_absolute_palette_range_zoom
        )

        lockRelativePaletteButton.visibility =
            if (currentPaletteType == ThermalPaletteType.RELATIVE && isLockPaletteEnabled) View.VISIBLE
            else View.GONE
        lockRelativePaletteButton.isChecked = isLocked

        reverseSpotPaletteButton.visibility =
            if (currentPaletteType == ThermalPaletteType.SPOT) View.VISIBLE
            else View.GONE
    }

    /**
     * Replaces any open popup with one anchored to the selected thumb. NONE passes a null anchor
     * to showAtLocation.
     */
    fun showAdjustmentView(thumbs: PaletteGradientBar.Thumbs) {
        closeAdjustmentView()

        currentSelectedThumb = thumbs
        val viewToAttach: View? = when (currentSelectedThumb) {
            PaletteGradientBar.Thumbs.LOW -> paletteGradientBar.lowThumb
            PaletteGradientBar.Thumbs.HIGH -> paletteGradientBar.highThumb
            PaletteGradientBar.Thumbs.NONE -> null
        }
        adjustmentView = PaletteAdjustment(context).apply {
            listener = this@PaletteWidget
            showAtLocation(this@PaletteWidget, viewToAttach)
        }
        updateAdjustmentValue()
    }

    private fun moveAdjustmentView() {
        updateAdjustmentValue()
        adjustmentView?.updateLocation()
    }

    /**
     * Only asks the popup to close. The reference and the selected thumb are cleared later, when
     * the popup reports that it is hidden through onVisibilityChanged.
     */
    fun closeAdjustmentView() {
        adjustmentView?.close()
    }

    /**
     * Refreshes the popup's label. The absolute palette shows the selected thumb's temperature
     * rounded to the user's unit. The relative palette has nothing to show.
     */
    private fun updateAdjustmentValue() {
        when (currentPaletteType) {
            ThermalPaletteType.ABSOLUTE -> {
                val unit = thermalPrefs.temperatureUnit
                val value = when (currentSelectedThumb) {
                    PaletteGradientBar.Thumbs.HIGH -> UnitUtils.convertKelvinToUnit(highCursorTemperature, unit)
                    PaletteGradientBar.Thumbs.LOW -> UnitUtils.convertKelvinToUnit(lowCursorTemperature, unit)
                    PaletteGradientBar.Thumbs.NONE -> null
                }
                value?.let { adjustmentView?.setValueAndUnit(it.roundToInt(), unit.getString(context)) }
                adjustmentView?.setReversed(false)
            }
            ThermalPaletteType.SPOT -> {
                val value = when (currentSpotMode) {
                    // Outside percent mode, the hot threshold is shown from the other end, for
                    // example 0.7 shows as 30%, and setReversed tells the popup about this flipped
                    // direction.
                    ThermalPaletteSpotMode.HOT -> if (isInPercent) currentHotThreshold else 1 - currentHotThreshold
                    ThermalPaletteSpotMode.COLD -> currentColdThreshold
                }
                adjustmentView?.setReversed(isInPercent.not() && currentSpotMode == ThermalPaletteSpotMode.HOT)
                adjustmentView?.setValueAndUnit((value * 100).roundToInt(), "%")
            }
            ThermalPaletteType.RELATIVE -> {
                // No-op
            }
        }
    }

    /**
     * Steps the selected thumb by valueToAdd display degrees, then clamps it: the low thumb can go
     * neither above the high thumb nor below the range minimum, and the high thumb can go neither
     * above the range maximum nor below the low thumb.
     */
    private fun adjustAbsoluteValue(valueToAdd: Double) {
        var newLow = lowCursorTemperature
        var newHigh = highCursorTemperature

        when (currentSelectedThumb) {
            PaletteGradientBar.Thumbs.LOW -> {
                newLow = computeAbsoluteValue(newLow, valueToAdd)
                newLow = if (newLow > newHigh) {
                    newHigh
                } else if (newLow < absoluteRange.minTemperature) {
                    absoluteRange.minTemperature
                } else {
                    newLow
                }
            }
            PaletteGradientBar.Thumbs.HIGH -> {
                newHigh = computeAbsoluteValue(newHigh, valueToAdd)
                newHigh = if (newHigh > absoluteRange.maxTemperature) {
                    absoluteRange.maxTemperature
                } else if (newHigh < newLow) {
                    newLow
                } else {
                    newHigh
                }
            }
            else -> {
                // no-op
            }
        }

        val newCursorsPosition = getCursorsPositionForNewRange(newLow, newHigh, absoluteRange)
        // The extra true argument marks this as a stepper-driven change. onTouchReleased later
        // re-applies the range without it.
        paletteGradientBar.setRange(newCursorsPosition.first, newCursorsPosition.second, true)

        updateAdjustmentValue()
    }

    /**
     * Steps the active spot threshold and clamps it to 0..1. With the 0.01 step, 0.995 + 0.01
     * clamps to 1.0.
     */
    private fun adjustSpotValue(valueToAdd: Double) {
        val newSpotValue = when (currentSpotMode) {
            ThermalPaletteSpotMode.HOT -> {
                currentHotThreshold = (currentHotThreshold + valueToAdd).run {
                    when {
                        this > 1.0 -> 1.0
                        this < 0.0 -> 0.0
                        else -> this
                    }
                }
                currentHotThreshold
            }
            ThermalPaletteSpotMode.COLD -> {
                currentColdThreshold = (currentColdThreshold + valueToAdd).run {
                    when {
                        this > 1.0 -> 1.0
                        this < 0.0 -> 0.0
                        else -> this
                    }
                }
                currentColdThreshold
            }
        }
        paletteGradientBar.setSpotMode(currentSpotMode, newSpotValue, true)

        updateAdjustmentValue()
    }

    /**
     * Snaps to whole degrees in the user's unit before adding the step, then converts back to
     * Kelvin. For example, 20.6 °C rounds to 21, adding 1 gives 22 °C, which is returned as 295.15
     * K.
     */
    private fun computeAbsoluteValue(originalValue: Double, valueToAdd: Double): Double {
        val unit = thermalPrefs.temperatureUnit
        val kelvinValue = UnitUtils.convertTemperature(
            valueToAdd + UnitUtils.convertKelvinToUnit(originalValue, unit).roundToInt(),
            unit,
            TemperatureUnit.KELVIN
        )
        return kelvinValue
    }

    /**
     * Set by the popup while a button is held, and reset to SHORT on release.
     */
    private var currentTouchDuration = PaletteAdjustment.TouchDuration.SHORT

    /**
     * Step for the next plus or minus press. Longer holds use bigger steps only once the value
     * sits on a multiple of that step, and otherwise the next smaller step is used. For example,
     * holding LONG at 20 steps by 10, while at 25 it steps by 5 to reach 30.
     */
    private fun computeAdjustmentPrecision(): Double = when (currentPaletteType) {
        ThermalPaletteType.ABSOLUTE -> {
            val unit = thermalPrefs.temperatureUnit
            val value = when (currentSelectedThumb) {
                PaletteGradientBar.Thumbs.HIGH -> UnitUtils.convertKelvinToUnit(highCursorTemperature, unit)
                PaletteGradientBar.Thumbs.LOW -> UnitUtils.convertKelvinToUnit(lowCursorTemperature, unit)
                PaletteGradientBar.Thumbs.NONE -> 0.0
            }
            when (currentTouchDuration) {
                PaletteAdjustment.TouchDuration.SHORT ->
                    ADJUSTMENT_ABSOLUTE_PRECISION_SHORT
                PaletteAdjustment.TouchDuration.MEDIUM ->
                    if (value % ADJUSTMENT_ABSOLUTE_PRECISION_MEDIUM == 0.0) {
                        ADJUSTMENT_ABSOLUTE_PRECISION_MEDIUM
                    } else {
                        ADJUSTMENT_ABSOLUTE_PRECISION_SHORT
                    }
                PaletteAdjustment.TouchDuration.LONG ->
                    if (value % ADJUSTMENT_ABSOLUTE_PRECISION_LONG == 0.0) {
                        ADJUSTMENT_ABSOLUTE_PRECISION_LONG
                    } else {
                        ADJUSTMENT_ABSOLUTE_PRECISION_MEDIUM
                    }
            }
        }
        ThermalPaletteType.RELATIVE -> 0.0
        ThermalPaletteType.SPOT -> ADJUSTMENT_SPOT_SHORT
    }

    /**
     * The relative palette has no adjustable value, so the stepper does nothing for it.
     */
    override fun onMinusButtonClicked() {
        val precision = computeAdjustmentPrecision()
        when (currentPaletteType) {
            ThermalPaletteType.ABSOLUTE -> adjustAbsoluteValue(-precision)
            ThermalPaletteType.SPOT -> adjustSpotValue(-precision)
            ThermalPaletteType.RELATIVE -> {
                // No-op
            }
        }
    }

    override fun onPlusButtonClicked() {
        val precision = computeAdjustmentPrecision()
        when (currentPaletteType) {
            ThermalPaletteType.ABSOLUTE -> adjustAbsoluteValue(precision)
            ThermalPaletteType.SPOT -> adjustSpotValue(precision)
            ThermalPaletteType.RELATIVE -> {
                // No-op
            }
        }
    }

    override fun onTouchDurationChanged(touchDuration: PaletteAdjustment.TouchDuration) {
        currentTouchDuration = touchDuration
    }

    /**
     * Ends a hold. The absolute thumbs are re-placed within the current range, and the spot bar is
     * given the stored threshold. Both calls omit the updating flag that the stepper passed.
     */
    override fun onTouchReleased() {
        currentTouchDuration = PaletteAdjustment.TouchDuration.SHORT

        when (currentPaletteType) {
            ThermalPaletteType.ABSOLUTE -> {
                val cursorsPosition = getCursorsPositionForNewRange(
                    lowCursorTemperature,
                    highCursorTemperature,
                    getPaletteRange()
                )
                paletteGradientBar.setRange(cursorsPosition.first, cursorsPosition.second)
            }
            ThermalPaletteType.SPOT -> {
                val currentSpotValue = if (currentSpotMode == ThermalPaletteSpotMode.COLD) {
                    currentColdThreshold
                } else {
                    currentHotThreshold
                }
                paletteGradientBar.setSpotMode(currentSpotMode, currentSpotValue)
            }
            ThermalPaletteType.RELATIVE -> {
                // No-op
            }
        }
    }

    /**
     * Only a hidden popup clears the state, so the next thumb selection starts afresh.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            currentSelectedThumb = PaletteGradientBar.Thumbs.NONE
            adjustmentView = null
        }

        listeners.forEach { it.onPaletteAdjustmentVisibilityChanged(visible) }
    }

    /**
     * Presses the popup's buttons on behalf of an outside control, using the same down and up
     * actions as a touch. Nothing happens when no popup is open.
     */
    fun startUpdateThresholdValue(thresholdAction: ThresholdAction) {
        when (thresholdAction) {
            ThresholdAction.INCREASE -> adjustmentView?.onPlusButtonClickedAction(MotionEvent.ACTION_DOWN, true)
            ThresholdAction.DECREASE -> adjustmentView?.onMinusButtonClickedAction(MotionEvent.ACTION_DOWN, true)
            else -> {
                // no-op
            }
        }
    }

    fun stopUpdateThresholdValue(thresholdAction: ThresholdAction) {
        when (thresholdAction) {
            ThresholdAction.INCREASE -> adjustmentView?.onPlusButtonClickedAction(MotionEvent.ACTION_UP)
            ThresholdAction.DECREASE -> adjustmentView?.onMinusButtonClickedAction(MotionEvent.ACTION_UP)
            else -> {
                // no-op
            }
        }
    }

    /**
     * Receives changes from the bar in 0..1 positions and turns them into the values the listeners
     * expect.
     */
    private val paletteBarListener: PaletteGradientBar.OnSpectrumChangeListener = object : PaletteGradientBar.OnSpectrumChangeListener {
        override fun onRangeChanged(paletteGradientBar: PaletteGradientBar, lowValue: Double, highValue: Double, isUpdating: Boolean, fromUser: Boolean) {
            when (currentPaletteType) {
                ThermalPaletteType.ABSOLUTE -> {
                    val range = getPaletteRange()
                    // Linear mapping over the range for the current zoom and sensitivity. For
                    // example, a low of 0.25 over 250 to 350 K gives 275 K.
                    val low = lowValue * (range.maxTemperature - range.minTemperature) + range.minTemperature
                    val high = highValue * (range.maxTemperature - range.minTemperature) + range.minTemperature

                    listeners.forEach { it.onAbsolutePaletteRangeChanged(low, high, isUpdating) }
                }
                ThermalPaletteType.SPOT -> {
                    val threshold = when (currentSpotMode) {
                        // Stores the dragged value as the active threshold, so later mode toggles
                        // and stepper presses start from it.
                        ThermalPaletteSpotMode.HOT -> lowValue.also { currentHotThreshold = it }
                        ThermalPaletteSpotMode.COLD -> highValue.also { currentColdThreshold = it }
                    }

                    listeners.forEach { it.onSpotPaletteThresholdChanged(currentSpotMode, threshold, isUpdating) }
                    updateGraduationMode()
                    updateGraduationSpot()
                }
                else -> {
                    // no-op
                }
            }

        }

        override fun onThumbSelected(thumb: PaletteGradientBar.Thumbs) {
            if (thumb != PaletteGradientBar.Thumbs.NONE) {
                showAdjustmentView(thumb)
            }
        }

        override fun onThumbMoved(thumb: PaletteGradientBar.Thumbs) {
            // The popup moves only with the thumb it is anchored to. Dragging the other thumb
            // leaves it where it is.
            if (thumb != PaletteGradientBar.Thumbs.NONE && currentSelectedThumb == thumb) {
                moveAdjustmentView()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        // Shifts the touch into the gradient bar's vertical frame, so touches anywhere on the
        // widget drive the bar. The horizontal coordinate is passed through unchanged.
        event.setLocation(x, y - paletteGradientBar.y)

        return paletteGradientBar.onTouchEvent(event)
    }
}

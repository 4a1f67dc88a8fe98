/*
 * Draws a vertical temperature scale beside a thermal palette, with up to eleven text labels
 * chained from bottom to top and a movable spot label. Each public setter stores one input (mode,
 * unit, absolute range, Kelvin bounds or spot value). When that input changed, the setter rebuilds
 * the label strings in updateGraduationValues and lays them out in updateRuler, which ends by
 * refreshing the spot cursor. Every rebuild reads all the stored state, so the order of setter
 * calls does not change the final labels.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_SPREAD_INSIDE
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.isOverlapping
import com.renrinix.freeflight.commons.util.UnitUtils
import com.renrinix.freeflight.util.TemperatureRange
import com.renrinix.freeflight.util.TemperatureUnit
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.math.roundToInt

class PaletteGraduation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Selects which labels are built: fixed percent ticks, a fixed Celsius scale for the current
     * range, min/mid/max of the bounds, or only min and max with the spot label shown.
     */
    enum class GraduationMode {
        PERCENT,
        FULL,
        BOUNDED,
        SPOT
    }

    companion object {
        /**
         * The dash entries fill label slots of their own, so the chain spaces the three numbers
         * evenly.
         */
        private val PERCENT_GRADUATION_VALUES = listOf("0", "-", "50", "-", "100")
        /**
         * Celsius tick values for the ZOOM range; FULL mode converts each one from Celsius to the
         * current unit and rounds it to a whole number.
         */
        private val ZOOM_RANGE_VALUES =
            doubleArrayOf(0.0, 5.0, 10.0, 15.0, 20.0, 25.0, 30.0, 35.0, 40.0, 45.0, 50.0)
        private val DEFAULT_RANGE_VALUES =
            doubleArrayOf(-10.0, 0.0, 20.0, 40.0, 60.0, 80.0, 100.0, 120.0, 140.0)
        /**
         * Eleven entries, the longest list here, one for each graduation view; any longer list
         * would leave its extra values undrawn.
         */
        private val HIGH_RANGE_VALUES =
            doubleArrayOf(-10.0, 30.0, 70.0, 110.0, 150.0, 190.0, 230.0, 270.0, 310.0, 350.0, 400.0)
    }

    @BindView(R.id.thermal_spectrum_ruler_graduation_layout)
    internal lateinit var graduationLayout: ConstraintLayout

    @BindView(R.id.thermal_spectrum_ruler_graduation_1)
    internal lateinit var graduation_1: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_2)
    internal lateinit var graduation_2: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_3)
    internal lateinit var graduation_3: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_4)
    internal lateinit var graduation_4: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_5)
    internal lateinit var graduation_5: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_6)
    internal lateinit var graduation_6: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_7)
    internal lateinit var graduation_7: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_8)
    internal lateinit var graduation_8: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_9)
    internal lateinit var graduation_9: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_10)
    internal lateinit var graduation_10: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_11)
    internal lateinit var graduation_11: TextView

    @BindView(R.id.thermal_spectrum_ruler_graduation_spot)
    internal lateinit var graduation_spot: TextView

    /**
     * Holds the labels in index order, so entry i of currentGraduationValues goes to
     * graduation_(i+1). It is assigned in onFinishInflate, so no update may run before that.
     */
    private lateinit var graduationViews: List<TextView>

    private var currentMode: GraduationMode = GraduationMode.PERCENT

    private var currentUnit: TemperatureUnit = TemperatureUnit.CELSIUS

    private var currentRange: TemperatureRange = TemperatureRange.DEFAULT

    private var currentGraduationValues: List<String> = PERCENT_GRADUATION_VALUES

    /**
     * These bounds are in Kelvin; BOUNDED and SPOT modes convert them to currentUnit before
     * formatting.
     */
    private var minValue = 0.0
    private var maxValue = 100.0

    /**
     * Also in Kelvin, and converted only when the spot label is shown.
     */
    private var currentSpotValue = 0.0

    init {
        inflate(context, R.layout.view_thermal_spectrum_graduation, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come after inflation so that the annotated views exist.
        ButterKnife.bind(this)
        graduationViews = listOf(
            graduation_1,
            graduation_2,
            graduation_3,
            graduation_4,
            graduation_5,
            graduation_6,
            graduation_7,
            graduation_8,
            graduation_9,
            graduation_10,
            graduation_11
        )
    }

    fun setBounds(minTemp: Double, maxTemp: Double) {
        // The comparison is exact, and the labels are re-rendered only on a change; the other
        // setters follow the same rule.
        if (maxValue != maxTemp || minValue != minTemp) {
            maxValue = maxTemp
            minValue = minTemp

            updateGraduationValues()
            updateRuler()
        }
    }

    fun setAbsoluteRange(range: TemperatureRange) {
        if (currentRange != range) {
            currentRange = range

            updateGraduationValues()
            updateRuler()
        }
    }

    fun setSpotValue(value: Double) {
        if (currentSpotValue != value) {
            // Only the layout and the spot text depend on this value, so the label list is not
            // rebuilt.
            currentSpotValue = value
            updateRuler()
        }
    }

    fun setMode(mode: GraduationMode) {
        if (currentMode != mode) {
            currentMode = mode
            updateGraduationValues()
            updateRuler()
        }
    }

    fun setUnit(unit: TemperatureUnit) {
        if (currentUnit != unit) {
            currentUnit = unit
            updateGraduationValues()
            updateRuler()
        }
    }

    fun setThumbPosition(positionY: Float?) {
        positionY?.let {
            // Centres the spot label on the thumb, then clamps it inside this view. With height
            // 400 and a 20 px label, positionY 5 gives -5 and clamps to 0, while 395 gives 385 and
            // clamps to 380.
            var yPos = it - graduation_spot.height / 2
            val maxYPos = (height - graduation_spot.height).toFloat()
            if (yPos > maxYPos) {
                yPos = maxYPos
            } else if (yPos < 0) {
                yPos = 0f
            }

            graduation_spot.y = yPos

            // Moving the spot can change which end labels it covers.
            updateSpotCursor()
        }
    }

    private fun updateGraduationValues() {
        // The size of the resulting list decides how many views updateRuler shows.
        currentGraduationValues = when (currentMode) {
            GraduationMode.PERCENT -> PERCENT_GRADUATION_VALUES
            GraduationMode.FULL -> {
                val ranges = when (currentRange) {
                    TemperatureRange.DEFAULT -> DEFAULT_RANGE_VALUES
                    TemperatureRange.VERY_HIGH -> HIGH_RANGE_VALUES
                    TemperatureRange.ZOOM -> ZOOM_RANGE_VALUES
                }

                ranges.map {
                    UnitUtils.convertTemperature(
                        it,
                        TemperatureUnit.CELSIUS,
                        currentUnit
                    ).roundToInt().toString()
                }
            }

            GraduationMode.BOUNDED -> {
                val min = UnitUtils.convertKelvinToUnit(minValue, currentUnit)
                val max = UnitUtils.convertKelvinToUnit(maxValue, currentUnit)

                val minStr = DecimalFormat.getIntegerInstance().format(min)
                // When the rounded bounds are at most one apart, an integer midpoint would repeat
                // an end label, so a fractional one is shown. Bounds 20.4 and 21.3 round to 20 and
                // 21, giving 20 + 1 / 2.0 = 20.5. Otherwise the unrounded midpoint is formatted as
                // an integer.
                val avgStr = if (max.roundToInt() - min.roundToInt() <= 1) {
                    NumberFormat.getNumberInstance().format(
                        min.roundToInt() + (max.roundToInt() - min.roundToInt()) / 2.0f
                    )
                } else {
                    NumberFormat.getIntegerInstance().format(
                        min + (max - min) / 2
                    )
                }
                val maxStr = DecimalFormat.getIntegerInstance().format(max)

                // Same five-slot shape as the percent list, with dashes as spacer labels.
                mutableListOf(minStr, "-", avgStr, "-", maxStr)
            }

            GraduationMode.SPOT -> {
                val min = UnitUtils.convertKelvinToUnit(minValue, currentUnit)
                val max = UnitUtils.convertKelvinToUnit(maxValue, currentUnit)

                // Only two labels: graduation_1 shows the minimum and graduation_2 the maximum.
                mutableListOf(
                    DecimalFormat.getIntegerInstance().format(min),
                    DecimalFormat.getIntegerInstance().format(max)
                )
            }
        }
    }

    /**
     * Shows one view per value, hides the rest and rebuilds the vertical chain from the shown
     * views only.
     */
    private fun updateRuler() {
        val displayedLabelIds = arrayListOf<Int>()
        val constraints = ConstraintSet()
        // Starts from the layout's current constraints, so only the connections set below change.
        constraints.clone(graduationLayout)

        graduationViews.forEachIndexed { i, view ->
            if (currentGraduationValues.size > i) {
                view.visibility = View.VISIBLE
                view.text = currentGraduationValues[i]
                displayedLabelIds.add(view.id)

                // Right-aligns each shown label.
                constraints.connect(view.id, END, PARENT_ID, END)
            } else {
                view.visibility = View.GONE
                // Unused views are GONE so the chain leaves them out.
                view.text = ""
            }
        }

        // The ids are reversed so the first value sits at the bottom and the last at the top.
        // Spread-inside pins the two end labels to the edges and spaces the rest evenly.
        constraints.createVerticalChain(
            PARENT_ID,
            TOP,
            PARENT_ID,
            BOTTOM,
            displayedLabelIds.reversed().toIntArray(),
            null,
            CHAIN_SPREAD_INSIDE
        )
        constraints.applyTo(graduationLayout)

        updateSpotCursor()
    }

    private fun updateSpotCursor() {
        // The spot label is shown only in SPOT mode.
        graduation_spot.visibility = if (currentMode == GraduationMode.SPOT) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (currentMode == GraduationMode.SPOT) {
            val convertedValue =
                UnitUtils.convertKelvinToUnit(currentSpotValue, currentUnit)
            graduation_spot.text = DecimalFormat.getIntegerInstance().format(convertedValue)
            // INVISIBLE rather than GONE keeps the covered end label in the chain, so the other
            // label stays put while the spot overlaps it.
            graduation_1.visibility = if (graduation_spot.isOverlapping(graduation_1)) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            graduation_2.visibility = if (graduation_spot.isOverlapping(graduation_2)) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
    }
}

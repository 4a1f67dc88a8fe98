/*
 * Draws a horizontal compass strip on the canvas of a CompassWheelView, showing about half the
 * circle of marks, with N, NE, E and the other labels at every eighth of the circle and marks
 * fading toward both edges. Setting marksCount sizes the per-slot arrays and must happen before
 * drawing. onSizeChanged derives mark heights from the padded view height. Each onDraw turns the
 * view's radiansAngle into an offset and a north slot, sorts every slot by kind, computes its
 * alpha from a sine curve, then paints the gradient background and the marks.
 */
package com.renrinix.freeflight.commons.view.compasswheel

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import androidx.core.content.res.ResourcesCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.convertToPx
import com.renrinix.freeflight.commons.util.ui.ColorUtils
import com.renrinix.freeflight.commons.view.compasswheel.CompassWheelDrawer.MarkType.*

import kotlin.math.PI
import kotlin.math.sin

class CompassWheelDrawer(
    private val view: CompassWheelView
) {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Stroke width in pixels, set once at construction; the two heights below are set only by
     * onSizeChanged.
     */
    private var normalMarkWidth: Int = 0
    private var normalMarkHeight: Int = 0
    private var cardinalMarkHeight: Int = 0

    private var viewportHeight: Int = 0

    /**
     * Per-slot arrays, one entry per visible mark, replaced whenever marksCount is set and
     * refilled on every draw.
     */
    private var markTypes = emptyArray<MarkType>()
    private var gapSize: Float = 0f

    private var shades = FloatArray(0)
    private var scales = FloatArray(0)

    var markColor: Int = 0

    var marksCount = 0
        set(value) {
            field = value
            // About half the circle is shown: 72 marks give 72 / 2 + 1 = 37 slots, spanning π plus
            // one step.
            maxVisibleMarksCount = (value / 2) + 1
            gapSize = view.width.toFloat() / maxVisibleMarksCount
            markTypes = Array(maxVisibleMarksCount) { MarkType.NORMAL }
            shades = FloatArray(maxVisibleMarksCount)
            scales = FloatArray(maxVisibleMarksCount)
        }

    private var maxVisibleMarksCount = 0

    init {
        initDpSizes()
    }

    private fun initDpSizes() {
        normalMarkWidth = convertToPx(DP_NORMAL_MARK_WIDTH)
    }

    private fun convertToPx(dp: Int): Int {
        return view.resources.convertToPx(dp)
    }

    fun onSizeChanged() {
        viewportHeight = view.height - view.paddingTop - view.paddingBottom

        normalMarkHeight = (viewportHeight * NORMAL_MARK_RELATIVE_HEIGHT).toInt()
        cardinalMarkHeight = (viewportHeight * CARDINAL_MARK_RELATIVE_HEIGHT).toInt()
    }

    fun onDraw(canvas: Canvas) {
        val step = (PI * 2) / marksCount
        // Reduces the heading into [0, step); Kotlin's % keeps the dividend's sign, so a negative
        // remainder is shifted up by one step.
        val baseOffset = (PI / 2 - view.radiansAngle) % step
        val initialOffset = if (baseOffset < 0) baseOffset + step else baseOffset

        // Recomputed from the current width, so a value the setter took before layout does not
        // persist.
        gapSize = view.width.toFloat() / maxVisibleMarksCount

        setupMarkTypes(step)
        setupShadesAndScales(step, initialOffset)

        drawBackground(canvas)
        drawMarks(canvas)
    }

    /**
     * A slot is a label when its distance from northIndex is a multiple of marksCount / 8, so
     * marksCount must be at least 8. With 72 marks and northIndex 18, slot 27 gives (9 / 9 + 8) %
     * 8 = 1, NORTH_EAST, slot 9 gives (-1 + 8) % 8 = 7, NORTH_WEST, and slots 17 and 19 become
     * SPACE to leave room for the text.
     */
    private fun setupMarkTypes(step: Double) {
        val northIndex = calcNorthIndex(step)

        for (i in markTypes.indices) {
            markTypes[i] = when {
                isCardinalMark(i, northIndex) -> when { // eighth of the compass rose, counted from north
                    ((i - northIndex) / (marksCount / 8) + 8) % 8 == 0 -> NORTH
                    ((i - northIndex) / (marksCount / 8) + 8) % 8 == 1 -> NORTH_EAST
                    ((i - northIndex) / (marksCount / 8) + 8) % 8 == 2 -> EAST
                    ((i - northIndex) / (marksCount / 8) + 8) % 8 == 3 -> SOUTH_EAST
                    ((i - northIndex) / (marksCount / 8) + 8) % 8 == 4 -> SOUTH
                    ((i - northIndex) / (marksCount / 8) + 8) % 8 == 5 -> SOUTH_WEST
                    ((i - northIndex) / (marksCount / 8) + 8) % 8 == 6 -> WEST
                    ((i - northIndex) / (marksCount / 8) + 8) % 8 == 7 -> NORTH_WEST
                    else -> NORMAL
                }
                isCardinalMark(i - 1, northIndex)
                        || isCardinalMark(i + 1, northIndex) -> SPACE
                else -> NORMAL
            }
        }
    }

    private fun isCardinalMark(index: Int, northIndex: Int): Boolean {
        return (northIndex - index) % (marksCount / 8) == 0
    }

    /**
     * Slot angles run from initialOffset in steps, roughly 0 to π, so sin peaks mid-strip: alpha
     * is 1 there and 1 - 0.8 = 0.2 at the edges, while SCALE_RANGE 0 keeps every scale at 1.
     */
    private fun setupShadesAndScales(step: Double, initialOffset: Double) {
        var startOffset = initialOffset

        repeat(maxVisibleMarksCount) { i ->
            val shadeRatio = 1f - sin(startOffset).toFloat()
            shades[i] = 1f - shadeRatio * SHADE_RANGE
            scales[i] = 1f - shadeRatio * SCALE_RANGE

            startOffset += step
        }
    }

    /**
     * With radiansAngle 0 and 72 marks: northOffset = π - π/2 = π/2 and index = (π/2) / (π/36) =
     * 18, the centre slot. The result is negative when north lies left of the strip; the other
     * labels still line up through the remainder in isCardinalMark.
     */
    private fun calcNorthIndex(step: Double): Int {
        val northOffset = PI - (view.radiansAngle + PI / 2 + 2.0 * PI) % (2.0 * PI)
        return (northOffset / step).toInt()
    }

    private fun drawBackground(canvas: Canvas) {
        // Diagonal gradient, transparent at both corners and half-opaque black between 13% and
        // 87%, rebuilt each draw so it follows the current size.
        backgroundPaint.shader = LinearGradient(
            0f, 0f,
            view.width.toFloat(), view.height.toFloat(),
            intArrayOf(
                0, ColorUtils.setColorAlpha(Color.BLACK, 127),
                ColorUtils.setColorAlpha(Color.BLACK, 127), 0
            ),
            floatArrayOf(0f, 0.13f, 0.87f, 1f),
            Shader.TileMode.MIRROR
        )

        canvas.drawPaint(backgroundPaint)
    }

    private fun drawMarks(canvas: Canvas) {
        // Each slot is gapSize wide and its mark sits at the slot centre, paddingLeft + (i + 0.5)
        // * gapSize.
        var xOffset = view.paddingLeft.toFloat()

        markTypes.forEachIndexed { i, markType ->
            xOffset += gapSize / 2f

            when (markType) {
                SPACE -> {}
                NORMAL -> drawNormalMark(
                    canvas,
                    xOffset,
                    scales[i],
                    shades[i],
                    markColor
                )
                else -> drawCardinalMark(canvas, markType.text, xOffset, scales[i], shades[i])
            }

            xOffset += gapSize / 2f
        }
    }

    private fun drawNormalMark(canvas: Canvas, xOffset: Float, scale: Float, shade: Float, color: Int) {
        // Centred in the padded viewport: a 100 px viewport gives a 25 px line starting 37.5 px
        // below the top padding.
        val height = normalMarkHeight * scale
        val yOffset = view.paddingTop.toFloat() + (viewportHeight - height) / 2

        markPaint.strokeWidth = normalMarkWidth.toFloat()
        markPaint.color = applyShade(color, shade)

        canvas.drawLine(xOffset, yOffset, xOffset, yOffset + height, markPaint)
    }

    private fun drawCardinalMark(canvas: Canvas, text: String, xOffset: Float, scale: Float, shade: Float) {
        textPaint.apply {
            color = applyShade(markColor, shade)
            textAlign = Paint.Align.CENTER
            typeface = ResourcesCompat.getFont(view.context, R.font.rajdhani_semibold)
            textSize = cardinalMarkHeight * scale
        }

        // The baseline puts the midpoint of ascent (negative) and descent on the view's vertical
        // centre, centring the glyphs.
        canvas.drawText(
            text,
            xOffset,
            view.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }

    /**
     * Replaces only the alpha; shade 0.2 gives alpha 51.
     */
    private fun applyShade(color: Int, shade: Float): Int {
        return ColorUtils.setColorAlpha(color, (shade * 255).toInt())
    }

    /**
     * SPACE and NORMAL carry no text; drawMarks draws text only for the other kinds.
     */
    enum class MarkType(val text: String) {
        SPACE(text = ""),
        NORMAL(text = ""),
        NORTH(text = "N"),
        NORTH_EAST(text = "NE"),
        EAST(text = "E"),
        SOUTH_EAST(text = "SE"),
        SOUTH(text = "S"),
        SOUTH_WEST(text = "SW"),
        WEST(text = "W"),
        NORTH_WEST(text = "NW")
    }

    companion object {
        private const val CARDINAL_MARK_RELATIVE_HEIGHT = 0.8f
        private const val DP_NORMAL_MARK_WIDTH = 1
        private const val NORMAL_MARK_RELATIVE_HEIGHT = 0.25f
        private const val SCALE_RANGE = 0.0f
        private const val SHADE_RANGE = 0.8f
    }
}

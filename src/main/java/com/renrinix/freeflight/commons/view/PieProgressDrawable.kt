/*
 * Draws a background disc, a pie sector proportional to the drawable level and an optional ring,
 * all on the largest square centred in the bounds. Every level change redraws it. The setters
 * return the drawable so they can be chained.
 */
package com.renrinix.freeflight.commons.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.annotation.ColorInt
import kotlin.math.abs
import kotlin.math.min

/**
 * A disc whose filled sector shows the level: 100 (or -100) is a full disc, 0 an empty one, as the
 * recording countdown sets it from its 0..100 progress.
 */
class PieProgressDrawable : Drawable() {

    private val foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    /**
     * Reused on each draw and recomputed from the bounds every time.
     */
    private val oval = RectF()

    fun setForegroundColor(@ColorInt color: Int) = apply { foregroundPaint.color = color }

    fun setBackgroundColor(@ColorInt color: Int) = apply { backgroundPaint.color = color }

    fun setBorderColor(@ColorInt color: Int) = apply { borderPaint.color = color }

    fun setBorderWidth(widthDp: Float, metrics: DisplayMetrics) = apply {
        borderPaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, metrics)
    }

    override fun draw(canvas: Canvas) {
        // Shrunk by the stroke width because a stroke is centred on the oval edge, with half of it
        // falling outside. Bounds of 100×80 with a 4 px border give a 76 px circle.
        val size = min(bounds.width(), bounds.height()).toFloat() - borderPaint.strokeWidth
        oval.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2)
        canvas.drawOval(oval, backgroundPaint)
        // Level 50 sweeps 180°, -25 sweeps 90°, and anything past ±100 is clamped to a full disc.
        val sweep = 360f * min(abs(level), MAX_LEVEL) / MAX_LEVEL
        // Starting at -90° puts the sector's start at the top, growing clockwise.
        canvas.drawArc(oval, -90f, sweep, true, foregroundPaint)
        if (borderPaint.strokeWidth > 0) {
            canvas.drawOval(oval, borderPaint)
        }
    }

    /**
     * Returning true tells Drawable that its look changed.
     */
    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        foregroundPaint.alpha = alpha
        backgroundPaint.alpha = alpha
        borderPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        foregroundPaint.colorFilter = colorFilter
        backgroundPaint.colorFilter = colorFilter
        borderPaint.colorFilter = colorFilter
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val MAX_LEVEL = 100
    }
}

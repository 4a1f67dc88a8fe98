package com.renrinix.freeflight.commons.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import kotlin.math.abs
import kotlin.math.min

/**
 * A disc that fills as a pie with the drawable's level: a level of 100 (or -100) is the full disc,
 * 25 a quarter. The pie starts at the top and turns clockwise for a positive level, anticlockwise
 * for a negative one. The setters return the drawable so they can be chained.
 */
class PieProgressDrawable : Drawable() {

    private val foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    fun setForegroundColor(color: Int): PieProgressDrawable = apply { foregroundPaint.color = color }

    fun setBackgroundColor(color: Int): PieProgressDrawable = apply { backgroundPaint.color = color }

    fun setBorderColor(color: Int): PieProgressDrawable = apply { borderPaint.color = color }

    /**
     * @param width border width in dp
     */
    fun setBorderWidth(width: Float, displayMetrics: DisplayMetrics): PieProgressDrawable = apply {
        borderPaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics)
    }

    override fun draw(canvas: Canvas) {
        val size = min(bounds.width(), bounds.height()).toFloat()
        val inset = borderPaint.strokeWidth / 2
        oval.set(bounds.exactCenterX() - size / 2 + inset, bounds.exactCenterY() - size / 2 + inset,
                bounds.exactCenterX() + size / 2 - inset, bounds.exactCenterY() + size / 2 - inset)
        canvas.drawOval(oval, backgroundPaint)
        val sweep = min(abs(level), MAX_LEVEL) * 360f / MAX_LEVEL
        canvas.drawArc(oval, START_ANGLE, if (level < 0) -sweep else sweep, true, foregroundPaint)
        if (borderPaint.strokeWidth > 0) {
            canvas.drawOval(oval, borderPaint)
        }
    }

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

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val MAX_LEVEL = 100
        private const val START_ANGLE = -90f
    }
}

/*
 * Draws a vertical camera tilt gauge: a rounded dark track, five horizontal graduation bars and a
 * white circular pointer. setPitch turns a pitch within its bounds into a pointer position from -1
 * to 1 and asks for a redraw only when that position changes. onDraw then places the pointer from
 * that stored value, so pointerPosition is the only state the two methods share.
 */
package com.renrinix.freeflight.feature.fpv.piloting.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import butterknife.BindDimen
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.value.DoubleRange
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.CameraTiltSupport
import com.renrinix.freeflight.commons.util.maths.MathUtils

class CameraTiltView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), CameraTiltSupport {

    /**
     * Thickness in pixels of each graduation bar, filled by ButterKnife.bind from a dimension
     * resource.
     */
    @BindDimen(R.dimen.camera_tilt_graduation_height)
    @JvmField
    var graduationHeight = 0

    private val backgroundPaint: Paint
    private val linePaint: Paint
    private val pointerPaint: Paint

    private val backgroundRect: RectF

    /**
     * Pointer position on -1..1: 1 puts the pointer at the top, 0 at the centre and -1 at the
     * bottom, after the clamping in onDraw.
     */
    private var pointerPosition = 0f

    @BindDimen(R.dimen.camera_tilt_border_width)
    @JvmField
    var innerBorderWidth = 0

    init {
        // The property initializers above have already set the bound dimensions to 0 by this
        // point, so the resource values bound here are the ones kept.
        ButterKnife.bind(this)
        backgroundPaint = Paint()
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = ContextCompat.getColor(context, R.color.black_60)
        backgroundPaint.isAntiAlias = true

        linePaint = Paint()
        linePaint.style = Paint.Style.FILL
        linePaint.color = ContextCompat.getColor(context, R.color.white_50)
        linePaint.isAntiAlias = true

        pointerPaint = Paint()
        pointerPaint.style = Paint.Style.FILL
        pointerPaint.color = Color.WHITE
        pointerPaint.isAntiAlias = true

        backgroundRect = RectF()
    }

    override fun setPitch(pitch: Double, bounds: DoubleRange) {
        // A range whose upper bound is not above its lower bound is ignored, and the previous
        // pointer position stays on screen.
        if (bounds.upper > bounds.lower) {
            val pointerPosition = MathUtils.scale(pitch, bounds.lower, bounds.upper, -1.0, 1.0).toFloat()
            if (pointerPosition != this.pointerPosition) {
                this.pointerPosition = pointerPosition
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val r = width / 2f
        backgroundRect.left = 0f
        backgroundRect.top = 0f
        backgroundRect.right = width.toFloat()
        backgroundRect.bottom = height.toFloat()
        // A corner radius of half the width makes both ends of the track semicircular.
        canvas.drawRoundRect(backgroundRect, r, r, backgroundPaint)

        val left = innerBorderWidth.toFloat()
        val right = width - innerBorderWidth.toFloat()

        canvas.drawRect(left, getGraduationYPosition(1), right, getGraduationYPosition(1) + graduationHeight,
                linePaint)

        canvas.drawRect(left, getGraduationYPosition(2), right, getGraduationYPosition(2) + graduationHeight,
                linePaint)

        // The middle graduation sits at height/2 and spans the full width, so it lines up with the
        // pointer when pointerPosition is 0. The other four stop innerBorderWidth from each side.
        canvas.drawRect(0f, getGraduationYPosition(3), width.toFloat(), getGraduationYPosition(3) + graduationHeight,
                linePaint)

        canvas.drawRect(left, getGraduationYPosition(4), right, getGraduationYPosition(4) + graduationHeight,
                linePaint)

        canvas.drawRect(left, getGraduationYPosition(5), right, getGraduationYPosition(5) + graduationHeight,
                linePaint)

        val center = height.toFloat() / 2f

        val cx = width / 2f
        val cy = width / 2f
        // The pointer circle fills the track width minus the border; with width 40 and border 4,
        // cx = cy = 20 and radius = 16.
        val radius = cy - innerBorderWidth
        val vMin = radius + innerBorderWidth
        // vMin and vMax keep the whole circle inside the rounded ends: vMin works out to width/2
        // and vMax to height - width/2.
        val vMax = height.toFloat() - radius - innerBorderWidth
        // Maps 1..-1 onto 0..height before clamping; for example, height 200 and pointerPosition
        // 0.5 give 100 - 50 = 50, which is then raised to at least vMin.
        var vCenter = center - center * pointerPosition

        if (vCenter > vMax) {
            vCenter = vMax
        } else if (vCenter < vMin) {
            vCenter = vMin
        }

        canvas.drawCircle(cx, vCenter, radius, pointerPaint)
    }

    // Graduations are spread evenly, leaving a gap at both ends
    private fun getGraduationYPosition(index: Int) = (height * (index.toFloat() / 6f)) - graduationHeight / 2f

    companion object {

        const val GRADUATION_NUMBER = 5
    }
}

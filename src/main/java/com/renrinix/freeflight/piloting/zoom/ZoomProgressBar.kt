/*
 * Draws a vertical zoom gauge that fills from the bottom, where a percentage maps to a height and
 * 100 is the top edge. A lossless limit splits the bar. Below the limit, turquoise fills up to the
 * current zoom. Any zoom above the limit is painted orange, and a gap of separator height sits
 * just under the limit. Callers set the two percentages through the setters, and each setter
 * requests a redraw.
 */
package com.renrinix.freeflight.piloting.zoom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.renrinix.freeflight.R

class ZoomProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Makes the first setZoomPercent call always redraw, even when the value equals the default 0.
     */
    private var initDone = false
    private var zoomPercent = 0

    private val backgroundPaint = Paint()
    private val lossyPaint = Paint()
    private val lossLessPaint = Paint()

    private val backgroundRect = RectF()
    private val lossyRect = RectF()
    private val lossLessRect = RectF()

    private var separatorHeight = 0f

    private var lossLessLimitPercent = 0

    init {
        separatorHeight = context.resources.getDimension(R.dimen.piloting_zoom_separator_height)
        // Putting the limit at the top means no orange band is drawn until
        // setZoomLossyLevelPercent lowers it, unless the zoom goes above 100.
        lossLessLimitPercent = 100

        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = ContextCompat.getColor(context, R.color.white_50)
        backgroundPaint.isAntiAlias = true

        lossyPaint.style = Paint.Style.FILL
        lossyPaint.color = ContextCompat.getColor(context, R.color.yellow_orange)
        lossyPaint.isAntiAlias = true

        lossLessPaint.style = Paint.Style.FILL
        lossLessPaint.color = ContextCompat.getColor(context, R.color.green_turquoise)
        lossLessPaint.isAntiAlias = true

        separatorHeight = context.resources.getDimension(R.dimen.piloting_zoom_separator_height)
    }

    fun setZoomLossyLevelPercent(lossyLevel: Int) {
        lossLessLimitPercent = lossyLevel
        invalidate()
    }

    fun setZoomPercent(percent: Int) {
        if (zoomPercent == percent && initDone) {
            return
        }
        initDone = true
        zoomPercent = percent
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val lossLessLimitY = getYPosition(lossLessLimitPercent.toFloat())
        val lossLessLimitSeparatorY = lossLessLimitY - separatorHeight
        val currentZoomLevelY = getYPosition(zoomPercent.toFloat())

        backgroundRect.left = 0f
        backgroundRect.top = lossLessLimitY
        backgroundRect.right = width.toFloat()
        backgroundRect.bottom = height.toFloat()
        canvas.drawRect(backgroundRect, backgroundPaint)

        backgroundRect.left = 0f
        backgroundRect.top = 0f
        backgroundRect.right = width.toFloat()
        // When the limit is at 100, its y is 0, so this upper background section has no height.
        backgroundRect.bottom = if (lossLessLimitY > 0) lossLessLimitSeparatorY else 0f
        canvas.drawRect(backgroundRect, backgroundPaint)

        lossLessRect.left = 0f
        // The turquoise fill stops at the lower of the current zoom and the limit. For example,
        // with zoom 30 and limit 60 it fills up to 30% of the height.
        lossLessRect.top = if (lossLessLimitPercent > zoomPercent) currentZoomLevelY else lossLessLimitY
        lossLessRect.right = width.toFloat()
        lossLessRect.bottom = height.toFloat()
        canvas.drawRect(lossLessRect, lossLessPaint)

        // The orange band spans from the zoom height down to the separator gap above the limit.
        if (zoomPercent > lossLessLimitPercent) {
            lossyRect.left = 0f
            lossyRect.top = currentZoomLevelY
            lossyRect.right = width.toFloat()
            lossyRect.bottom = lossLessLimitSeparatorY
            canvas.drawRect(lossyRect, lossyPaint)
        }
    }

    /**
     * For example, a height of 200 and a value of 25 give y 150. Values outside 0..100 fall
     * outside the view.
     */
    private fun getYPosition(value: Float) = height * (100 - value) / 100
}

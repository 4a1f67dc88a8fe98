package com.renrinix.freeflight.commons.view.compasswheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal compass band turning with the heading; the drawer paints its marks.
 */
class CompassWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val drawer = CompassWheelDrawer(this)

    /** The heading, in degrees clockwise from north. */
    var degreesAngle: Double = 0.0
        set(value) {
            field = value
            invalidate()
        }

    val radiansAngle: Double
        get() = Math.toRadians(degreesAngle)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        drawer.markColor = Color.WHITE
        // one mark every 5 degrees
        drawer.marksCount = MARKS_COUNT
        drawer.onSizeChanged()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawer.marksCount > 0) {
            drawer.onDraw(canvas)
        }
    }

    companion object {
        private const val MARKS_COUNT = 72
    }
}

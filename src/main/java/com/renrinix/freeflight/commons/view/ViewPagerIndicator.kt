/*
 * Draws a row of page dots for a PagerAdapter-backed pager, centered in the padded area, with one
 * dot drawn in a second, filled paint. A caller binds the adapter with setPagerAdapter, then
 * forwards pager events to onPageScrolled and onPageSelected. Each of these stores a page index
 * and calls invalidate so onDraw repaints. The filled dot follows mSnapPage, which only
 * onPageSelected sets. mCurrentPage only bounds drawing. When the parent does not fix the size,
 * onMeasure derives it from the dot count, radius and SPACING.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.renrinix.freeflight.R

class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val mPaintPageFill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaintFill = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mRadius = 0f

    /**
     * Setting the radius repaints but does not request layout, so the measured size keeps the old
     * radius until the next measure pass.
     */
    var radius: Float
        get() = mRadius
        set(radius) {
            mRadius = radius
            invalidate()
        }

    private var mPagerAdapter: PagerAdapter? = null
    private var mCurrentPage: Int = 0
    private var mSnapPage: Int = 0

    /**
     * Zero while no adapter is bound.
     */
    val count: Int
        get() = mPagerAdapter?.count ?: 0

    init {
        mPaintPageFill.style = Paint.Style.FILL
        mPaintFill.style = Paint.Style.FILL

        // In the layout editor, fixed values replace app resources: white dots, page dots at alpha
        // 85 (255 * 1 / 3), radius 10 and a fully transparent background.
        if (!isInEditMode) {
            mPaintPageFill.color = ContextCompat.getColor(context, R.color.viewpager_indicator_page_color)
            mPaintFill.color = ContextCompat.getColor(context, R.color.viewpager_indicator_fill_color)
            mRadius = resources.getDimensionPixelSize(R.dimen.viewpager_indicator_dot_size).toFloat()
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        } else {
            mPaintPageFill.color = Color.argb(255 * 1 / 3, 255, 255, 255)
            mPaintFill.color = 0xFFFFFFFF.toInt()
            mRadius = 10f
            setBackgroundColor(0x000000)
        }
    }

    fun setPagerAdapter(pagerAdapter: PagerAdapter?) {
        // Compares by identity, so binding the same adapter instance again does not repaint.
        if (mPagerAdapter !== pagerAdapter) {
            mPagerAdapter = pagerAdapter
            invalidate()
        }
    }

    fun setCurrentItem(item: Int) {
        if (mPagerAdapter == null) {
            throw IllegalStateException("PagerAdapter has not been bound.")
        }
        mCurrentPage = item
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val count = count

        // Zero or one page shows no dots. The view stays visible so a later draw can show them.
        if (count <= 1) return

        if (mPagerAdapter == null || count <= 0) return

        // An index past the end, for example after the adapter shrank, is clamped to the last
        // page; this frame draws nothing, and the invalidate inside setCurrentItem draws the next
        // one.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1)
            return
        }

        val width = width
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop

        val virtualCircleSize = radius
        // distance between dot centers: one diameter plus the spacing gap
        val spacedCircleSize = (SPACING + 2) * virtualCircleSize

        val yPos = paddingTop + radius
        val left = paddingLeft + radius
        // Example: width 200, no padding, 3 dots, radius 10 gives spacing 50 and totalWidth 200 -
        // 100 - 20 = 80, so startPosition is 10 + 40 = 50 and the centers are 50, 100 and 150,
        // centered on 100.
        val totalWidth = width - paddingLeft - paddingRight - ((count - 1) * spacedCircleSize) - 2 * radius
        val startPosition = left + totalWidth / 2.0f

        for (i in 0 until count) {
            val dx = startPosition + i.toFloat() * spacedCircleSize
            // Only the dot at mSnapPage uses the fill paint.
            canvas.drawCircle(dx, yPos, radius, if (i.toFloat() == mSnapPage.toFloat()) mPaintFill else mPaintPageFill)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthTotal = measureLong(widthMeasureSpec)
        val heightTotal = measureShort(heightMeasureSpec)
        setMeasuredDimension(widthTotal, heightTotal)
    }

    private fun measureLong(measureSpec: Int): Int {
        val measureModeLong = View.MeasureSpec.getMode(measureSpec)
        val measuredSizeLong = View.MeasureSpec.getSize(measureSpec)
        var result: Int
        if (measureModeLong == View.MeasureSpec.EXACTLY) {
            result = measuredSizeLong
        } else {
            val indicatorCount = count
            // The width is the dot diameters plus SPACING radii per gap, plus 1. Example: 3 dots
            // at radius 10 with no padding gives 60 + 60 + 1 = 121 px.
            result = (paddingLeft + paddingRight.toFloat()
                    + 2.0f * radius * indicatorCount.toFloat()
                    + SPACING.toFloat() * radius * (indicatorCount - 1).toFloat() + 1.0f).toInt()
            if (measureModeLong == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, measuredSizeLong)
            }
        }
        return result
    }

    private fun measureShort(measureSpec: Int): Int {
        val measureModeShort = View.MeasureSpec.getMode(measureSpec)
        val measuredSizeShort = View.MeasureSpec.getSize(measureSpec)
        var result: Int
        if (measureModeShort == View.MeasureSpec.EXACTLY) {
            result = measuredSizeShort
        } else {
            // One diameter plus vertical padding plus 1, so radius 10 with no padding gives 21 px.
            result = (2.0f * radius + paddingTop.toFloat() + paddingBottom.toFloat() + 1.0f).toInt()
            if (measureModeShort == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, measuredSizeShort)
            }
        }
        return result
    }

    /**
     * Neither offset argument affects drawing, and the filled dot stays put until onPageSelected.
     */
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        mCurrentPage = position
        invalidate()
    }

    fun onPageScrollStateChanged(state: Int) {
    }

    fun onPageSelected(position: Int) {
        mCurrentPage = position
        mSnapPage = position
        invalidate()
    }

    companion object {
        private const val SPACING = 3
    }
}

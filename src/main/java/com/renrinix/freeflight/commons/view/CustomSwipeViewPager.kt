/*
 * A ViewPager whose swiping can be switched off and whose scroller can be replaced. When scrolling
 * is off, both touch handlers return false, so the pager neither intercepts nor consumes touches
 * and page swipes stop.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

open class CustomSwipeViewPager @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
)
    : ViewPager(context, attrs) {

    private var isScrollable = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (isScrollable) {
            super.onInterceptTouchEvent(event)
        } else false

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isScrollable) {
            super.onTouchEvent(event)
        } else false
    }

    fun setScrollable(scrollable: Boolean) {
        this.isScrollable = scrollable
    }

    /**
     * Replaces ViewPager's private mScroller field by reflection. If the field cannot be found or
     * set, the error is printed and the default scroller stays.
     */
    fun setSmoothScroller() {
        try {
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            scroller.set(this, SmoothScroller(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class SmoothScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Passes a duration of 0 whatever was asked, so each scroll ends at once.
            super.startScroll(startX, startY, dx, dy, 0)
        }
    }
}

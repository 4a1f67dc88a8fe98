package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * View pager that simply catches the IllegalArgumentException
 * thrown while intercepting touch events.
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CustomSwipeViewPager(context, attrs) {

	/**
	 * Returning false on the exception means this pager does not intercept the event, which goes
	 * on to the children.
	 */
	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(event)
        } catch (ignored: IllegalArgumentException) {
            false
        }
	}

}

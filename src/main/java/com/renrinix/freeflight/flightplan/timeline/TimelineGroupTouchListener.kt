/*
 * Passes each touch event to the scale detector first, then to the gesture detector, so both see
 * the full event stream.
 */
package com.renrinix.freeflight.flightplan.timeline

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Listen to touch events on timeline
 */
internal class TimelineGroupTouchListener(private val scaleDetector: ScaleGestureDetector,
                                          private val gestureDetector: GestureDetector) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Only the gesture detector's result decides whether the event counts as consumed.
        return gestureDetector.onTouchEvent(event)
    }
}

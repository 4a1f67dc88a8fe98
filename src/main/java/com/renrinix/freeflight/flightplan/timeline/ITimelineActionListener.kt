/*
 * Callbacks for timeline action clicks, touches and total-time changes, and for supplying drag
 * shadows. ActionListAdapter sends clicks and touches only while isEditionAllowed is true.
 */
package com.renrinix.freeflight.flightplan.timeline

import android.view.MotionEvent
import android.view.View

import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction

interface ITimelineActionListener {
    val isEditionAllowed: Boolean
    fun onActionClicked(action: TimelineAction,  isForDefault: Boolean)
    fun onTotalTimeChanged(totalTimeInSecond: Float)
    fun onTouch(view: View, event: MotionEvent, action: TimelineAction)
    /**
     * May return null.
     */
    fun getDragShadowView(action: TimelineAction): View?
}

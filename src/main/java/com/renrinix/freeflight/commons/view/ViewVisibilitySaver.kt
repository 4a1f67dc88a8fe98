/*
 * Switches fixed groups of views into a temporary visibility and later puts them back. The save
 * call records each listed view's visibility by id before changing it. The restore call writes
 * those values back and empties the record, so the two calls alternate.
 */
package com.renrinix.freeflight.commons.view

import android.view.View

class ViewVisibilitySaver(private val viewsToMakeInvisible: MutableList<View> = mutableListOf(),
                          private val viewsToMakeGone: MutableList<View> = mutableListOf(),
                          private val viewsToMakeVisible: MutableList<View> = mutableListOf()) {

    /**
     * Keyed by view id, so views sharing an id, including several without one, share one entry,
     * and the last value saved wins.
     */
    private var viewVisibilityStateList = mutableMapOf<Int, Int>() //Pair<ViewId, Visibility>

    fun saveViewsVisibilityAndApplyNewVisibility() {
        viewsToMakeInvisible.forEach {
            viewVisibilityStateList[it.id] = it.visibility
            // Only visible views change, so a view that is already gone stays gone.
            if (it.visibility == View.VISIBLE)
                it.visibility = View.INVISIBLE
        }
        viewsToMakeGone.forEach {
            viewVisibilityStateList[it.id] = it.visibility
            if (it.visibility == View.VISIBLE)
                it.visibility = View.GONE

        }
        viewsToMakeVisible.forEach {
            viewVisibilityStateList[it.id] = it.visibility
            if (it.visibility != View.VISIBLE)
                it.visibility = View.VISIBLE
        }
    }

    fun restoreViewsVisibility() {
        viewsToMakeInvisible.forEach {
            viewVisibilityStateList[it.id]?.run { it.visibility = this }
        }
        viewsToMakeGone.forEach {
            viewVisibilityStateList[it.id]?.run { it.visibility = this }
        }
        viewsToMakeVisible.forEach {
            viewVisibilityStateList[it.id]?.run { it.visibility = this }
        }

        // Emptying the record makes a second restore, without a save in between, change nothing.
        viewVisibilityStateList.clear()
    }

}

package com.renrinix.freeflight.commons.extensions.android

import android.graphics.Rect
import android.view.View

/**
 * Returns this view's left, in pixels, in the root view root.
 */
fun View.getAbsoluteLeft(): Int {
    // Walks up the parents, adding each offset, until the parent is the root view. For example,
    // left 10 inside a parent at 30 gives 40. Every ancestor below the root must be a View.
    return if (parent == rootView)
        left
    else
        left + (parent as View).getAbsoluteLeft()
}

/**
 * Returns this view's top, in pixels, in the root view root.
 */
fun View.getAbsoluteTop(): Int {
    return if (parent == rootView)
        top
    else
        top + (parent as View).getAbsoluteTop()
}

/**
 * Checks whether two views in the same window are overlapping.
 *
 *
 * NOTE: The views need to be in the same window.
 * Views from different windows would always overlap since they would have the same coordinate
 * system (0, 0) and therefore the views would always overlap if their widths and heights are not 0.
 *
 */
fun View.isOverlapping(other: View) : Boolean {

    // Reused for both views, since each getLocationInWindow call overwrites both entries.
    val array = intArrayOf(0, 0)

    this.getLocationInWindow(array)
    val firstRect = Rect(array[0], array[1], array[0] + this.width, array[1] + this.height)

    other.getLocationInWindow(array)
    val targetRect = Rect(array[0], array[1], array[0] + other.width, array[1] + other.height)

    // Check whether both rectangles' intersection is empty. If that's not the case, they overlap by at least one pixel
    // Check if there is an overlap
    return firstRect.intersect(targetRect)
}

/**
 * Translate a content zone related to a view into a content zone related to its parent container.
 */
fun View.contentZoneInLayout(contentZone: Rect): Rect {
    // Offsets come from the absolute position, so the result is in root view coordinates.
    return Rect(
        getAbsoluteLeft() + contentZone.left,
        getAbsoluteTop() + contentZone.top,
        getAbsoluteLeft() + contentZone.right,
        getAbsoluteTop() + contentZone.bottom
    )
}

fun View.updateItemState(isSelected: Boolean, isEnabled: Boolean) {
    setSelected(isSelected)
    setEnabled(isEnabled)
    setVisibility(if (isSelected || !isEnabled) View.VISIBLE else View.GONE)
    setClickable(!isEnabled)
    setFocusable(!isEnabled)
}

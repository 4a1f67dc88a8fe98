/*
 * Image view with a checked state that minimal mode can suppress. While minimal mode is on,
 * touches are ignored, any setChecked call leaves the view unchecked, and auto-hide on the
 * AutoHideViewController is turned on; turning minimal mode off restores touch handling and
 * disables auto-hide. Checked changes refresh the drawable state, which merges state_checked into
 * an array sized one larger, and every drawable state change also invalidates the view so it
 * redraws.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageView

import com.renrinix.freeflight.commons.viewcontroller.AutoHideViewController
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport

class CheckableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr), Checkable, MinimalModeSupport {
    private var checked = false
    private var isMinimalModeEnabled = false
    private var autoHideViewController = AutoHideViewController(this)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false without calling super leaves the event unconsumed, so it passes to views
        // behind this one and no click handling runs.
        return if (isMinimalModeEnabled) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        // A view in minimal mode can never be checked
        val newChecked = checked && !isMinimalModeEnabled
        if (newChecked != this.checked) {
            this.checked = newChecked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    override fun enableMinimalMode(enabled: Boolean) {
        isMinimalModeEnabled = enabled
        autoHideViewController.isAutoHideEnabled = enabled
    }

    companion object {
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }
}

/*
 * Adds a checked state to a constraint layout. setChecked and toggle store the flag, and refresh
 * the drawable state only when it changes. The rebuilt drawable state then includes state_checked,
 * so drawables and color state lists can react to it.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable

import androidx.constraintlayout.widget.ConstraintLayout

open class CheckableConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private var mChecked: Boolean = false

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun setChecked(checked: Boolean) {
        if (checked != mChecked) {
            mChecked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        setChecked(!mChecked)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray
        // One extra slot is reserved so that merging state_checked fits in the returned array.
        drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            ConstraintLayout.mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    companion object {
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }
}

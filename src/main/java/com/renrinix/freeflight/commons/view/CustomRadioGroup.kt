/*
 * A LinearLayout that keeps at most one Checkable child checked and reports each new selection
 * through a listener. Indices count only Checkable children, so views between them that are not
 * Checkable are skipped.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import androidx.core.view.children
import com.renrinix.freeflight.commons.extensions.android.check
import com.renrinix.freeflight.commons.extensions.android.uncheck

open class CustomRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
		defStyleAttr: Int = 0)
	: LinearLayout(context, attrs, defStyleAttr) {

	/**
	 * Index of the selected Checkable child; -1 means none is selected.
	 */
	var currentIndex = -1

	var selectionChangedListener: (View, Int, Boolean) -> Unit = { _, _, _ -> }

	override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
		super.addView(child, index, params)
		if (child is Checkable) {
			child.setOnClickListener {
				// Clicks set checked states, then go through checkAt to update currentIndex and
				// notify the listener.
				uncheckAllButtons()
				(it as? Checkable)?.check()
				// The index counts Checkable children only; for example, with children [TextView,
				// A, B], a click on B gives 1.
				checkAt(children.filter { c -> c is Checkable }.indexOf(it), true)
			}
		}
	}

	fun checkAt(index: Int, fromUser: Boolean = false) {
		// Selecting the current index again does nothing, so the listener is not called a second
		// time.
		if (currentIndex == index) return
		currentIndex = index
		// An index with no matching child unchecks every button and calls no listener.
		children
				.filter { it is Checkable }
				.forEachIndexed { i, child ->
					if (i == index) {
						(child as? Checkable)?.check()
						selectionChangedListener(child, index, fromUser)
					} else {
						(child as? Checkable)?.uncheck()
					}
				}
	}

	private fun uncheckAllButtons() {
		children
				.filterIsInstance<Checkable>()
				.forEach { it.uncheck() }
	}
}

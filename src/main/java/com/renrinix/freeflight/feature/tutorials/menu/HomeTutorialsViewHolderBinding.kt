/*
 * Fills a tutorial menu view holder's title view and its two background colours from resources
 * when it is constructed, and clears the title view on unbind. The holder's init creates it
 * through ButterKnife.bind.
 */
package com.renrinix.freeflight.feature.tutorials.menu

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.Unbinder
import butterknife.internal.Utils

import com.renrinix.freeflight.R

// ButterKnife finds this binding by its JVM class name, so the name must stay as it is.
class `HomeTutorialsMenuItemAdapter$HomeTutorialsViewHolder_ViewBinding`(
    private var target: HomeTutorialsMenuItemAdapter.HomeTutorialsViewHolder?,
    view: View
) : Unbinder {

    init {
        this.target = target
        // This throws if the row layout has no TextView with this id.
        target!!.menuTitle = Utils.findRequiredViewAsType(
            view,
            R.id.tutorial_menu_item_title,
            "field 'menuTitle'",
            TextView::class.java
        )
        // Both colours are resolved once, with the row view's context.
        val context: Context = view.context
        target!!.mDefaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        target!!.mSelectedBackgroundColor = ContextCompat.getColor(context, R.color.green_turquoise_20)
    }

    /**
     * A second call throws. Only menuTitle is cleared, and the colours keep their values.
     */
    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.menuTitle = null
    }

}

package com.renrinix.freeflight.commons.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

/**
 * Extended [RecyclerView] which allows to distinguish the case "an empty [List] has been displayed"
 * and the case "the [RecyclerView] is just initialized".
 *
 * Since the default behaviour of a [RecyclerView] is to display nothing when it is empty, if there
 * is no elements to display and you still want to show a particular layout, an empty view can be
 * set: it is shown, and the [RecyclerView] hidden, whenever the adapter has no item. The adapter
 * changes are observed in order to show and hide the empty view.
 *
 * @param context [Context] in which the [RecyclerView] is created.
 * @param attrs [AttributeSet] of the [RecyclerView].
 */
class RecyclerViewEmptySupport @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private val emptyObserver = object : AdapterDataObserver() {

        // Only count-changing events are observed, because item changes and moves keep the count.
        override fun onChanged() {
            super.onChanged()
            checkItemCount()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            checkItemCount()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            checkItemCount()
        }

        private fun checkItemCount() {
            val adapter = adapter
            // Without an empty view the list's own visibility is never touched.
            if (adapter != null && emptyView != null) {
                val empty = adapter.itemCount == 0
                emptyView?.isVisible = empty
                // The list and the empty view always take opposite visibility here.
                visibility = if (empty) View.GONE else View.VISIBLE
            }
        }
    }

    /** [View] to show if no elements has to be displayed in the [RecyclerView]. */
    var emptyView: View? = null

    /** @suppress */
    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregister from the old adapter first, so it stops toggling visibility once replaced.
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        // Registering triggers no callback, so the check is run now to match the new adapter at
        // once.
        emptyObserver.onChanged()
    }
}

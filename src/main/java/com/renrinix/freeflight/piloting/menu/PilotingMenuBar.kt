/*
 * Lays out menu items declared as children of this view, either all in one row or a page at a time
 * with previous and next buttons. The constructor reads the mode and page size from attributes and
 * inflates its own layout. onFinishInflate then binds the buttons and containers, moves the other
 * children into viewsToDisplay and draws the first page. updateView rebuilds both containers from
 * that list and startIndex whenever the page, page size or item list changes. isInflated stops the
 * setters from calling updateView before the bound views exist.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R

class PilotingMenuBar
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    enum class DisplayMode {
        ALL,
        PAGER
    }

    @BindView(R.id.piloting_menubar_previous_button_group)
    internal lateinit var previousGroup: Group

    @BindView(R.id.piloting_menubar_next_button_group)
    internal lateinit var nextGroup: Group

    @BindView(R.id.piloting_menubar_hidden_container)
    internal lateinit var hiddenViewsContainer: LinearLayout

    @BindView(R.id.piloting_menubar_item_container)
    internal lateinit var visibleViewsContainer: LinearLayout

    private var displayMode = DisplayMode.ALL

    // Page size for PAGER mode. A change redraws only once inflated, because updateView uses views
    // that stay unbound until onFinishInflate.
    var itemPerPage: Int = 6
        set(value) {
            if (value != field) {
                field = value
                if (isInflated) {
                    updateView()
                }
            }
        }

    private val viewsToDisplay = mutableListOf<View>()
    private var isInflated = false
    // Position of the current page's first item among the visible items, not among all of
    // viewsToDisplay.
    private var startIndex = 0

    init {
        attrs?.let { set ->
            val style = context.obtainStyledAttributes(set, R.styleable.PilotingMenuBar)
            try {
                // Styleable index 1: display mode, index 0: items per page
                setDisplayMode(
                    if (style.getInteger(1, 0) == 1) {
                        DisplayMode.PAGER
                    } else {
                        DisplayMode.ALL
                    }
                )
                // A missing, zero or negative value falls back to 1, so each page step always
                // moves by at least one item.
                itemPerPage = style.getInteger(0, 1)
                    .takeIf { it > 0 } ?: 1
            } finally {
                style.recycle()
            }
        }

        inflate(context, R.layout.view_piloting_menu_bar, this)
    }

    private fun setDisplayMode(value: DisplayMode) {
        if (displayMode != value) {
            displayMode = value
            if (isInflated) {
                updateView()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
        extractViewItems()
        updateView()
        // This is set last, so during inflation the updateView above is the only draw, and later
        // setters know the views are bound.
        isInflated = true
    }

    @OnClick(R.id.piloting_menubar_previous_button)
    fun previous() {
        if (hasPrevious()) {
            startIndex -= itemPerPage
            // Clamps to the first page: startIndex 4 with itemPerPage 6 gives -2, which becomes 0.
            startIndex = startIndex.takeIf { it > 0 } ?: 0
            updateView()
        }
    }

    @OnClick(R.id.piloting_menubar_next_button)
    fun next() {
        // With 10 visible items and itemPerPage 6, next moves startIndex from 0 to 6. After that,
        // 6 + 6 < 10 fails, so next does nothing.
        if (hasNext()) {
            startIndex += itemPerPage
            updateView()
        }
    }

    override fun addView(child: View) {
        viewsToDisplay.add(child)
        updateView()
    }

    fun updateView() {
        val visibleItemCount = viewsToDisplay.filter { it.visibility == View.VISIBLE }.size
        // If hiding items leaves the page starting past the last visible item, paging restarts at
        // the first page.
        if (startIndex >= visibleItemCount) {
            startIndex = 0
        }
        previousGroup.visibility = if (startIndex > 0) View.VISIBLE else View.GONE
        nextGroup.visibility = if (hasNext()) View.VISIBLE else View.GONE
        // Every item is detached before being re-added, since a view that already has a parent
        // can't be added to another.
        visibleViewsContainer.removeAllViews()
        hiddenViewsContainer.removeAllViews()
        // One shared params object with weight 1 makes the items in the row split its space
        // equally.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )
        when (displayMode) {
            DisplayMode.PAGER -> {
                // Items that aren't VISIBLE go into neither container here, whereas ALL adds every
                // item whatever its visibility.
                val visibleItems = viewsToDisplay.filter { it.visibility == View.VISIBLE }
                visibleItems.forEachIndexed { index, view ->
                    view.layoutParams = layoutParams
                    val maxIndex = (startIndex + itemPerPage).coerceAtMost(viewsToDisplay.size)
                    if (startIndex <= index && maxIndex > index) {
                        visibleViewsContainer.addView(view)
                    } else {
                        hiddenViewsContainer.addView(view)
                    }
                }
            }
            DisplayMode.ALL -> viewsToDisplay.forEach { view ->
                view.layoutParams = layoutParams
                view.layoutParams = layoutParams
                visibleViewsContainer.addView(view)
            }
        }
    }

    private fun hasNext(): Boolean {
        return startIndex + itemPerPage < viewsToDisplay.filter { it.visibility == View.VISIBLE }.size
                && displayMode == DisplayMode.PAGER
    }

    private fun hasPrevious(): Boolean {
        return startIndex > 0 && displayMode == DisplayMode.PAGER
    }

    // Moves every child that isn't part of the menu bar's own layout into the item list
    private fun extractViewItems() {
        val ignoredIds = mutableListOf<Int>()
        ignoredIds.add(previousGroup.id)
        ignoredIds.addAll(previousGroup.referencedIds.toList())
        ignoredIds.add(visibleViewsContainer.id)
        ignoredIds.add(nextGroup.id)
        ignoredIds.addAll(nextGroup.referencedIds.toList())
        ignoredIds.add(hiddenViewsContainer.id)
        // Walking from the end keeps removeViewAt from shifting indices not yet visited. The
        // reverse below restores declaration order.
        for (i in childCount - 1 downTo 0) {
            val view = getChildAt(i)
            if (!ignoredIds.contains(view.id)) {
                viewsToDisplay.add(view)
                removeViewAt(i)
            }
        }
        viewsToDisplay.reverse()
    }
}

/*
 * Base for FPV settings screens that keep one row of a list of row views selected and centred in a
 * scroll view, moved by goUp, goDown, goLeft and goRight calls. currentIndex is the shared
 * selection state. selectRow switches the highlight from the old row to the new one, then pads the
 * container and scrolls so the chosen row sits near the vertical middle. On the first draw, the
 * first visible row is centred without animation. Moving up past the first visible row hands focus
 * back to the listener's tab.
 */
package com.renrinix.freeflight.feature.fpv.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.feature.fpv.settings.view.AbsFpvSettingsRowView

abstract class AbsFpvSettingsFragment : AbsAutoConnectionFragment() {

    abstract var rowViews: List<AbsFpvSettingsRowView>

    @BindView(R.id.fpv_settings_scroll_view)
    lateinit var scrollView: ScrollView

    @BindView(R.id.fpv_settings_rows_layout)
    lateinit var containerView: ViewGroup

    interface FpvSettingsListener {
        fun updateHeaderVisibility(visible: Boolean)
        fun onTabSelected()
    }

    protected var listener: FpvSettingsListener? = null

    /**
     * Index into rowViews of the selected row, or -1 for none; getOrNull turns -1 into a no-op for
     * goLeft and goRight.
     */
    private var currentIndex = -1

    override fun initData() {
        super.initData()
        // Waits for the first layout so the scroll view and row heights are known. The listener
        // removes itself so this initial centring runs once, and returns true so the frame still
        // draws.
        scrollView.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                scrollView.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(this)
                rowViews.firstOrNull { it.visibility == View.VISIBLE }?.let {
                    updatePadding(it)
                    scrollToRow(it, false)
                }
                return true;
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity; if it does not implement the
        // listener, listener stays null and the callbacks are skipped.
        listener = (parentFragment ?: activity) as? FpvSettingsListener
    }

    override fun onPause() {
        // Clears callbacks and messages queued on these views' handlers, which includes the posts
        // from onRowSelected and scrollToRow.
        containerView.handler.removeCallbacksAndMessages(null)
        scrollView.handler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    private fun unselectCurrentRow() {
        rowViews.getOrNull(currentIndex)?.onRowSelected(false)
    }

    private fun selectRow(index: Int) {
        // Selecting the already selected index does nothing, so repeated calls do not scroll
        // again.
        if (currentIndex != index) {
            unselectCurrentRow()
            currentIndex = index
            rowViews.getOrNull(currentIndex)?.let {
                it.onRowSelected(true)
                onRowSelected(it)
            }
        }
    }

    protected open fun onRowSelected(row: AbsFpvSettingsRowView) {
        scrollView.post {
            updatePadding(row)
            scrollToRow(row)
        }
    }

    protected open fun updatePadding(row: AbsFpvSettingsRowView) {
        // With an 800px scroll view and a 100px row, the top padding is 300 and the bottom padding
        // 500, which leaves room to bring edge rows to the middle.
        val paddingTop = scrollView.height / 2 - row.height
        val paddingBottom = scrollView.height / 2 + row.height
        containerView.setPadding(containerView.paddingLeft, paddingTop, containerView.paddingRight,
                paddingBottom)
    }

    protected open fun scrollToRow(row: AbsFpvSettingsRowView, smooth: Boolean = true) {
        containerView.post {
            // Same example: this scrolls to row.top - 400 + 100, that is row.top - 300.
            var top = row.top - scrollView.height / 2 + row.height
            if (smooth)
                scrollView.smoothScrollTo(0, top)
            else
                scrollView.scrollTo(0, top)
        }
    }

    fun resetFocus() {
        // If no row is visible, indexOfFirst gives -1, which clears the selection.
        selectRow(rowViews.indexOfFirst { it.visibility == View.VISIBLE })
    }

    open fun goLeft() {
        rowViews.getOrNull(currentIndex)?.onLeftValueSelected()
    }

    open fun goRight() {
        rowViews.getOrNull(currentIndex)?.onRightValueSelected()
    }

    open fun goDown() {
        // Takes the next visible row after currentIndex; from -1 that is the first visible row,
        // and at the last visible row nothing changes.
        rowViews.forEachIndexed { i, row ->
            if (i > currentIndex && row.visibility == View.VISIBLE) {
                selectRow(i)
                return
            }
        }
    }

    open fun goUp() {
        if (currentIndex > 0) {
            for (i in currentIndex - 1 downTo 0) {
                rowViews[i]
                        .takeIf { it.visibility == View.VISIBLE }
                        ?.let {
                            selectRow(i)
                            return
                        }

            }
        }

        // Reached when no visible row lies above: the selection is cleared and focus goes to the
        // tab through the listener.
        unselectCurrentRow()
        listener?.onTabSelected()
        currentIndex = -1
    }
}

/*
 * Base for horizontally scrolling settings rows that keep the checked item centered. Centering
 * runs on the first draw, on every measure, and whenever the view becomes visible. Each run pads
 * the container by half the leftover width on both sides, then smooth-scrolls so the chosen item
 * sits in the middle. Subclasses must assign containerView and scrollView before any of these run,
 * or the lateinit access throws.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import androidx.core.view.children
import androidx.core.view.isVisible
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout
import kotlin.math.roundToInt

abstract class AbsFpvItemListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): AbsFpvSettingsRowView(context, attrs, defStyleAttr) {

    lateinit var containerView: ViewGroup
    lateinit var scrollView: HorizontalScrollView

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflatedView.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
            // The listener removes itself after the first pass if the observer is still alive,
            // centers in either case, and returns true so the frame is drawn.
            override fun onPreDraw(): Boolean = inflatedView.viewTreeObserver
                    .takeIf { it.isAlive }
                    ?.also { it.removeOnPreDrawListener(this) }
                    .also { centerSelectedItem() }
                    .let { true }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        centerSelectedItem()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            centerSelectedItem()
        }
    }

    /** Pads the container so that the checked (or first visible) item can be scrolled to the center. */
    protected fun centerSelectedItem() {
        val children = containerView.children
                .filterIsInstance<CheckableConstraintLayout>()

        // Falls back to the first visible item when none is checked, skipping hidden ones; with no
        // visible item nothing is centered.
        val checked = children.find { it.isChecked && it.isVisible }
                ?: children.firstOrNull { it.isVisible }

        checked?.post {
            // Posting waits for layout so the widths are real; for example, a scroll width of 1000
            // and an item width of 200 give padding of 400 on each side.
            val centerPadding = (scrollView.width - checked.width) / 2

            containerView.also { it.setPadding(centerPadding, it.paddingTop, centerPadding, it.paddingBottom) }
                    .post {
                        // This is posted again so the item's x reflects the new padding; an item
                        // at x 900 scrolls to 500, showing it at 400..600 in a 1000 viewport.
                        scrollView.smoothScrollTo(
                                (checked.x - centerPadding).roundToInt(), 0)
                    }
        }
    }
}

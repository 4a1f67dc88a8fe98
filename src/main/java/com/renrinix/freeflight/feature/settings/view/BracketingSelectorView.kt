/*
 * Three-row bracketing selector. Each row has a checkable bar button and two side labels, and
 * tapping any of the three views of a row asks for that row to be toggled. Clicks do not change
 * any state themselves. They pass the would-be top/middle/bottom states to
 * selectionChangedListener, and the owner must call updateSelectorState to apply the checks, the
 * label colours and the middle background. A click that would leave no row checked is ignored.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableImageView

class BracketingSelectorView : ConstraintLayout {

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    @BindView(R.id.label_m_1)
    lateinit var m1: TextView
    @BindView(R.id.label_p_1)
    lateinit var p1: TextView
    @BindView(R.id.label_m_2)
    lateinit var m2: TextView
    @BindView(R.id.label_p_2)
    lateinit var p2: TextView
    @BindView(R.id.label_m_3)
    lateinit var m3: TextView
    @BindView(R.id.label_p_3)
    lateinit var p3: TextView

    @BindView(R.id.top_bar_button)
    lateinit var topButton: CheckableImageView
    @BindView(R.id.middle_bar_button)
    lateinit var middleButton: CheckableImageView
    @BindView(R.id.bottom_bar_button)
    lateinit var bottomButton: CheckableImageView

    @BindView(R.id.middle_background)
    lateinit var middleBackground: ImageView

    /**
     * The default is a no-op, so clicks before a listener is assigned have no effect.
     */
    var selectionChangedListener: ((top: Boolean, middle: Boolean, bottom: Boolean) -> Unit) = { _, _, _ -> }

    fun init(context: Context) {
        inflate(context, R.layout.view_bracketing_selector, this)
        ButterKnife.bind(this)
    }

    @OnClick(R.id.top_bar_button, R.id.label_m_1, R.id.label_p_1)
    fun topBarButtonBarClicked() {
        if (mayChangedApplied(topButton))
            // Only the clicked row's value is inverted in the callback, and the buttons stay as
            // they are until updateSelectorState is called.
            selectionChangedListener.invoke(!topButton.isChecked, middleButton.isChecked, bottomButton.isChecked)
    }

    @OnClick(R.id.middle_bar_button, R.id.label_m_2, R.id.label_p_2)
    fun middleBarButtonBarClicked() {
        if (mayChangedApplied(middleButton))
            selectionChangedListener.invoke(topButton.isChecked, !middleButton.isChecked, bottomButton.isChecked)
    }

    @OnClick(R.id.bottom_bar_button, R.id.label_m_3, R.id.label_p_3)
    fun bottomBarButtonBarClicked() {
        if (mayChangedApplied(bottomButton))
            selectionChangedListener.invoke(topButton.isChecked, middleButton.isChecked, !bottomButton.isChecked)
    }

    fun updateSelectorState(top: Boolean, middle: Boolean, bottom: Boolean) {
        topButton.isChecked = top
        updateButtonSideTextViews(topButton, m1, p1)

        middleButton.isChecked = middle
        updateButtonSideTextViews(middleButton, m2, p2)

        bottomButton.isChecked = bottom
        updateButtonSideTextViews(bottomButton, m3, p3)

        // This must come after all three isChecked assignments, because it reads the middle and
        // bottom buttons.
        updateMiddleBackgroundVisibility()
    }

    private fun updateMiddleBackgroundVisibility() {
        // For example, (true, false, false) gives VISIBLE, and (true, true, false) or (false,
        // false, true) gives INVISIBLE.
        middleBackground.visibility = if (bottomButton.isChecked || middleButton.isChecked) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Example: with only top checked, clicking top gives !true || [false, false].contains(true),
     * which is false, so there is no callback. Clicking the unchecked middle gives true straight
     * away.
     */
    private fun mayChangedApplied(clickedView: CheckableImageView): Boolean =
            /* if 'clickedView' will be uncheck then at least one of other options should be on
               otherwise method returns 'false' */
            !clickedView.isChecked || listOf(topButton, middleButton, bottomButton)
                    .filter { it != clickedView }.map { it.isChecked }.contains(true)

    /**
     * Both side labels follow the button's current checked state, so this must be called after
     * isChecked is set.
     */
    private fun updateButtonSideTextViews(button: CheckableImageView, vararg tv: TextView) {
        for (view in tv) {
            if (button.isChecked) view.setTextColor(ContextCompat.getColor(context, R.color.green_turquoise)) else view.setTextColor(ContextCompat.getColor(context, R.color.white_90))
        }
    }
}

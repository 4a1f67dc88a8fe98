/*
 * Builds a two-choice settings row by creating a FpvDoubleChoiceRadioGroup in code and placing it
 * in the base row's inflated stub container, so the base class can move focus across its checkable
 * buttons. Button labels come from XML attributes, and the public setters pass check state,
 * enablement and the selection listener straight to the group.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.toInt

class FpvDoubleChoiceGroupView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0
): AbsFpvSettingsRowView(context, attrs, defStyleAttr) {

    private lateinit var doubleChoiceView: FpvDoubleChoiceRadioGroup

    override fun getFocusableView(): View = doubleChoiceView

    /**
     * This runs inside the base constructor after inflatedView exists; doubleChoiceView is
     * assigned here and is the view that getFocusableView returns.
     */
    override fun initView(context: Context, attrs: AttributeSet?) {
        doubleChoiceView = createMultipleChoiceView(context)
        inflatedView.addView(doubleChoiceView)

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.DoubleChoiceGroupView).run {
                // An absent label attribute yields resource id 0, which is passed to the group
                // unchanged.
                val leftButtonTextRes = getResourceId(1, 0)
                val rightButtonTextRes = getResourceId(2, 0)
                doubleChoiceView.setLeftButtonText(leftButtonTextRes)
                doubleChoiceView.setRightButtonText(rightButtonTextRes)
                recycle()
            }
        }
    }

    /**
     * MATCH_PARENT makes the group fill the stub container.
     */
    private fun createMultipleChoiceView(context: Context): FpvDoubleChoiceRadioGroup = FpvDoubleChoiceRadioGroup(context).apply {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun setOnSelectionChangedListener(listener: (buttonView: View, leftButtonChecked: Int, checked: Boolean) -> Unit) {
        doubleChoiceView.selectionChangedListener = listener
    }

    fun setChecked(checked: Boolean) {
        doubleChoiceView.setChecked(checked.toInt())
    }

    fun setChecked(index: Int) {
        doubleChoiceView.setChecked(index)
    }

    fun setLeftButtonEnabled(enabled: Boolean) {
        doubleChoiceView.setLeftButtonEnabled(enabled)
    }

    fun setRightButtonEnabled(enabled: Boolean) {
        doubleChoiceView.setRightButtonEnabled(enabled)
    }

    /**
     * Only the title and the choice group follow this flag; the description and arrows keep their
     * current state.
     */
    override fun setEnabled(enabled: Boolean) {
        titleView.isEnabled = enabled
        doubleChoiceView.isEnabled = enabled
    }

    override fun getViewStubLayoutResId(): Int = R.layout.view_fpv_settings_multiple_choice
}

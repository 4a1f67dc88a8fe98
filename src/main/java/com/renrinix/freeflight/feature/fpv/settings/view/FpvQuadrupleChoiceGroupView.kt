/*
 * Builds an FPV settings row that hosts a four-option radio group inside the row's stub layout and
 * sets each option's icon and text from XML attributes. The base row calls getViewStubLayoutResId
 * and initView, then uses getFocusableView for focus handling. initView must run before any other
 * member touches quadrupleChoiceView, because the lateinit field is assigned only there. Selection
 * changes and programmatic selection are passed straight through to the radio group.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrinix.freeflight.R

class FpvQuadrupleChoiceGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsFpvSettingsRowView(context, attrs, defStyleAttr) {

    /**
     * Assigned only in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var quadrupleChoiceView: FpvQuadrupleChoiceRadioGroup

    override fun getFocusableView() = quadrupleChoiceView

    override fun getViewStubLayoutResId() = R.layout.view_fpv_settings_multiple_choice

    override fun initView(context: Context, attrs: AttributeSet?) {
        // The group is created in code and appended to inflatedView, so the stub layout supplies
        // only the container.
        quadrupleChoiceView = createMultipleChoiceView(context)
        inflatedView.addView(quadrupleChoiceView)
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.QuadrupleChoiceGroupView).let { typedArray ->
                val leftDrawable = typedArray.getResourceId(5, 0)
                val centerLeftDrawable = typedArray.getResourceId(0, 0)
                val centerRightDrawable = typedArray.getResourceId(2, 0)
                val rightDrawable = typedArray.getResourceId(7, 0)
                val leftText = typedArray.getResourceId(6, 0)
                val centerLeftText = typedArray.getResourceId(1, 0)
                val centerRightText = typedArray.getResourceId(3, 0)
                val rightText = typedArray.getResourceId(8, 0)
                if (leftDrawable != 0) {
                    quadrupleChoiceView.setLeftButtonIcon(leftDrawable)
                }
                if (centerLeftDrawable != 0) {
                    quadrupleChoiceView.setCenterLeftButtonIcon(centerLeftDrawable)
                }
                if (centerRightDrawable != 0) {
                    quadrupleChoiceView.setCenterRightButtonIcon(centerRightDrawable)
                }
                if (rightDrawable != 0) {
                    quadrupleChoiceView.setRightButtonIcon(rightDrawable)
                }
                if (leftText != 0) {
                    quadrupleChoiceView.setLeftButtonText(leftText)
                }
                if (centerLeftText != 0) {
                    quadrupleChoiceView.setCenterLeftButtonText(centerLeftText)
                }
                if (centerRightText != 0) {
                    quadrupleChoiceView.setCenterRightButtonText(centerRightText)
                }
                if (rightText != 0) {
                    quadrupleChoiceView.setRightButtonText(rightText)
                }
                typedArray.recycle()
            }
        }
    }

    /**
     * Creates an options view
     *
     * @param context - activity's context instance
     */
    private fun createMultipleChoiceView(context: Context) =
            FpvQuadrupleChoiceRadioGroup(context).apply {
                // Fills the inflated container in both directions.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

    /**
     * Replaces any listener set earlier, since the group holds a single function.
     */
    fun setOnSelectionChangedListener(listener: (View, Int, Boolean) -> Unit) {
        quadrupleChoiceView.selectionChangedListener = listener
    }

    /**
     * By using this you're able to set your current selection
     *
     * @param itemNumber - position of the item that should be selected
     */
    fun setChecked(itemNumber: Int) {
        // Delegates without a range check, so how an out-of-range number is handled is left to the
        // radio group.
        quadrupleChoiceView.setChecked(itemNumber)
    }
}

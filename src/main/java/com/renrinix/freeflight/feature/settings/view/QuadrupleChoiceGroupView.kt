/*
 * Builds a four-option radio group in code, places it inside the container from the inflated
 * layout and configures it from XML attributes, producing a preferences row with an optional
 * description. initView reads the styled attributes once and applies the icons, button texts and
 * description to the child group and to the bound TextView. After that, setChecked and
 * setOnSelectionChangedListener simply forward to that group. Both forwarding methods need
 * initView to have assigned quadrupleChoiceView first.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.QuadrupleChoiceRadioGroup

/**
 * See R.styleable.QuadrupleChoiceGroupView
 * */

class QuadrupleChoiceGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AbsPreferencesRowView(context, attrs, defStyle) {

    @BindView(R.id.preferences_button_description) lateinit var buttonDescription: TextView
    @BindView(R.id.preferences_multiple_choice_view_container) lateinit var multipleChoiceViewContainer: ViewGroup

    /**
     * Assigned only in initView; calling setChecked or setOnSelectionChangedListener before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var quadrupleChoiceView: QuadrupleChoiceRadioGroup

    override fun getLayoutResourceId(): Int = R.layout.view_preferences_multiple_choice

    override fun initView(context: Context, attrs: AttributeSet) {
        // The group is created and attached before any attribute is read, so every setter below
        // has a target.
        quadrupleChoiceView = createMultipleChoiceView(context)
        multipleChoiceViewContainer.addView(quadrupleChoiceView)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuadrupleChoiceGroupView)

        // Indices within R.styleable.QuadrupleChoiceGroupView
        val leftButtonIconId = typedArray.getResourceId(5, 0)
        val centerLeftButtonIconId = typedArray.getResourceId(0, 0)
        val centerRightButtonIconId = typedArray.getResourceId(2, 0)
        val rightButtonIconId = typedArray.getResourceId(7, 0)

        val leftButtonTextId = typedArray.getResourceId(6, 0)
        val centerLeftButtonTextId = typedArray.getResourceId(1, 0)
        val centerRightButtonTextId = typedArray.getResourceId(3, 0)
        val rightButtonTextId = typedArray.getResourceId(8, 0)

        val descriptionId = typedArray.getResourceId(4, 0)

        // An icon id of 0 is the default passed to getResourceId and means the attribute was
        // absent, so the group keeps its own icon in that case.
        if (leftButtonIconId != 0) {
            quadrupleChoiceView.setLeftButtonIcon(leftButtonIconId)
        }

        if (centerLeftButtonIconId != 0) {
            quadrupleChoiceView.setCenterLeftButtonIcon(centerLeftButtonIconId)
        }

        if (centerRightButtonIconId != 0) {
            quadrupleChoiceView.setCenterRightButtonIcon(centerRightButtonIconId)
        }

        if (rightButtonIconId != 0) {
            quadrupleChoiceView.setRightButtonIcon(rightButtonIconId)
        }

        // Unlike the icons, texts are passed without a zero check, so a missing attribute reaches
        // the setter as 0.
        quadrupleChoiceView.setLeftButtonText(leftButtonTextId)
        quadrupleChoiceView.setCenterLeftButtonText(centerLeftButtonTextId)
        quadrupleChoiceView.setCenterRightButtonText(centerRightButtonTextId)
        quadrupleChoiceView.setRightButtonText(rightButtonTextId)

        // Without a description, the TextView keeps the visibility it has in the layout.
        if (descriptionId != 0) {
            buttonDescription.visibility = View.VISIBLE
            buttonDescription.setText(descriptionId)
        }

        typedArray.recycle()
    }

    private fun createMultipleChoiceView(context: Context): QuadrupleChoiceRadioGroup {
        val multipleChoiceView = QuadrupleChoiceRadioGroup(context)
        multipleChoiceView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        return multipleChoiceView
    }

    fun setChecked(index: Int) {
        quadrupleChoiceView.setChecked(index)
    }

    /**
     * Assigning replaces any earlier listener; it receives the changed button, its id and its
     * enabled flag.
     */
    fun setOnSelectionChangedListener(listener: (button: View, id: Int, enabled: Boolean) -> Unit) {
        quadrupleChoiceView.selectionChangedListener = listener
    }
}

/*
 * A preferences row that builds a TripleChoiceRadioGroup in code, puts it into the container from
 * its layout, and sets its three button labels and an optional description from XML attributes.
 * initView creates and attaches the group before reading attributes, so the label setters already
 * have a target. The public methods then pass the checked index and the selection callback
 * straight to that group.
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
import com.renrinix.freeflight.commons.view.TripleChoiceRadioGroup

class TripleChoiceGroupView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsPreferencesRowView(context, attrs, defStyleAttr) {

    @BindView(R.id.preferences_multiple_choice_view_container)
    lateinit var multipleChoiceViewContainer: ViewGroup

    @BindView(R.id.preferences_button_description)
    lateinit var buttonDescription: TextView

    // Assigned only in initView, so calling setChecked or setOnSelectionChangedListener before
    // then throws UninitializedPropertyAccessException.
    lateinit var tripleChoiceView: TripleChoiceRadioGroup

    override fun getLayoutResourceId(): Int = R.layout.view_preferences_multiple_choice

    override fun initView(context: Context, attrs: AttributeSet) {
        tripleChoiceView = createMultipleChoiceView(context)
        multipleChoiceViewContainer.addView(tripleChoiceView)

        // Each getResourceId falls back to 0 when its attribute is absent. The description keeps
        // its layout's default visibility unless it gets a non-zero id.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TripleChoiceGroupView)
        try {
            val leftButtonTextId = typedArray.getResourceId(2, 0)
            val centerButtonTextId = typedArray.getResourceId(0, 0)
            val rightButtonTextId = typedArray.getResourceId(3, 0)
            val descriptionId = typedArray.getResourceId(1, 0)

            tripleChoiceView.setLeftButtonText(leftButtonTextId)
            tripleChoiceView.setCenterButtonText(centerButtonTextId)
            tripleChoiceView.setRightButtonText(rightButtonTextId)
            if (descriptionId != 0) {
                buttonDescription.visibility = View.VISIBLE
                buttonDescription.setText(descriptionId)
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            typedArray.recycle()
        }
    }

    private fun createMultipleChoiceView(context: Context): TripleChoiceRadioGroup {
        val view = TripleChoiceRadioGroup(context)
        // MATCH_PARENT in both directions makes the group fill the container it is added to.
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    // region Public API

    fun setChecked(index: Int) {
        tripleChoiceView.setChecked(index)
    }

    // The group holds a single listener field, so each call replaces the previous listener.
    fun setOnSelectionChangedListener(listener: (View, Int, Boolean) -> Unit) {
        tripleChoiceView.selectionChangedListener = listener
    }

    // endregion Public API
}

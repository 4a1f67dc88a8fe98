/*
 * A preferences row that hosts a radio group of text choices inside its inflated layout. It
 * forwards choice setup, checking, per-choice enabling and the selection callback to that group.
 * initView builds the group, adds it to the container and then reads an optional description text
 * from the view's attributes. multiChoiceView is lateinit, so the forwarding methods throw if
 * called before initView has run.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.MultipleChoiceRadioGroup

import java.util.LinkedHashSet

class MultiChoiceGroupView : AbsPreferencesRowView {

    @BindView(R.id.preferences_button_description)
    lateinit var buttonDescription: TextView
    @BindView(R.id.preferences_multiple_choice_view_container)
    lateinit var multipleChoiceViewContainer: LinearLayout
    lateinit var multiChoiceView: MultipleChoiceRadioGroup

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutResourceId(): Int {
        return R.layout.view_preferences_multiple_choice
    }

    override fun initView(context: Context, attrs: AttributeSet) {
        multiChoiceView = createMultipleChoiceView(context)
        multipleChoiceViewContainer.addView(multiChoiceView)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiChoiceGroupView)
        try {
            // Index 0 is the first attribute of the MultiChoiceGroupView styleable. A result of 0
            // means no resource was given, and the description keeps the visibility set by the
            // layout.
            val buttonDescRes = typedArray.getResourceId(0, 0)
            if (buttonDescRes != 0) {
                buttonDescription.visibility = VISIBLE
                buttonDescription.setText(buttonDescRes)
            }
        } finally {
            // Recycling in finally releases the TypedArray even if setText throws.
            typedArray.recycle()
        }
    }

    private fun createMultipleChoiceView(context: Context): MultipleChoiceRadioGroup {
        val view = MultipleChoiceRadioGroup(context)
        // MATCH_PARENT on both axes makes the group fill the container it is added to.
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        return view
    }

    /**
     * Choices keep their insertion order because the set is a LinkedHashSet. Text is shown in
     * capitals unless textAllCaps is false.
     */
    fun setChoices(choices: LinkedHashSet<String>, textAllCaps: Boolean = true) {
        multiChoiceView.setChoices(choices, textAllCaps)
    }

    fun setChecked(choice: String) {
        multiChoiceView.setChecked(choice)
    }

    fun setEnabled(choice: String, enabled: Boolean) {
        multiChoiceView.setEnabled(choice, enabled)
    }

    fun setOnSelectionChangedListener(listener: (String?) -> Unit) {
        multiChoiceView.setSelectionChangedListener(listener)
    }
}

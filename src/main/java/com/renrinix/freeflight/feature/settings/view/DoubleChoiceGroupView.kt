/*
 * A settings row that pairs a two-option radio group with an optional description and an
 * underlined infos label. initView creates the radio group in code, adds it to the bound
 * container, then reads the XML attributes for the button labels, the description and the infos
 * label. All other methods forward to the radio group or to the bound text views, so
 * doubleChoiceView must be assigned by initView before any of them is called. Otherwise the
 * lateinit access throws.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.toInt
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup

class DoubleChoiceGroupView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
    : AbsPreferencesRowView(context, attrs, defStyleAttr) {

    @BindView(R.id.preferences_button_description)
    lateinit var buttonDescription: TextView

    @BindView(R.id.preferences_multiple_choice_view_container)
    lateinit var multipleChoiceViewContainer: ViewGroup

    @BindView(R.id.preferences_infos)
    lateinit var showInfosLabel: TextView

    lateinit var doubleChoiceView: DoubleChoiceRadioGroup

    /**
     * The inflated layout supplies the bound description, container and infos views that initView
     * fills.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.view_preferences_multiple_choice
    }

    override fun initView(context: Context, attrs: AttributeSet) {

        // The radio group is built here rather than inflated, so it exists only after this line.
        // The container must be bound before it can be added.
        doubleChoiceView = createMultipleChoiceView(context)
        multipleChoiceViewContainer.addView(doubleChoiceView)

        val attrsArray = context.obtainStyledAttributes(attrs,
                R.styleable.DoubleChoiceGroupView)

        try {
            // Indices into R.styleable.DoubleChoiceGroupView
            val resourceIdFirst = attrsArray.getResourceId(1, 0)
            val resourceIdSecond = attrsArray.getResourceId(2, 0)
            val resourceIdInfo = attrsArray.getResourceId(0, 0)
            // Falls back to the common infos string, so the label always gets some text even when
            // hidden.
            val resourceInfosText = attrsArray.getResourceId(4, R.string.common_infos)
            val showInfosLabelValue = attrsArray
                    .getBoolean(3, false)

            doubleChoiceView.setLeftButtonText(resourceIdFirst)
            doubleChoiceView.setRightButtonText(resourceIdSecond)

            // The description is shown only when the attribute is set; otherwise its visibility
            // stays as the layout defines it.
            if (resourceIdInfo != 0) {
                buttonDescription.visibility = View.VISIBLE
                buttonDescription.setText(resourceIdInfo)
            }
            showInfosLabel.visibility = if (showInfosLabelValue) View.VISIBLE else View.GONE
            showInfosLabel.setText(resourceInfosText)
            // OR-ing keeps the existing paint flags and adds underline so the label reads as a
            // link.
            showInfosLabel.paintFlags = showInfosLabel.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } finally {
            // Recycling in finally returns the TypedArray even if an attribute read throws.
            attrsArray.recycle()
        }
    }

    private fun createMultipleChoiceView(context: Context): DoubleChoiceRadioGroup {
        val multiChoiceView = DoubleChoiceRadioGroup(context)
        // MATCH_PARENT on both axes makes the group fill its container.
        multiChoiceView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return multiChoiceView
    }

    fun setChecked(checked: Boolean) {
        // The boolean goes through toInt and then follows the same path as the index overload.
        doubleChoiceView.setChecked(checked.toInt())
    }

    fun setChecked(index: Int) {
        doubleChoiceView.setChecked(index)
    }


    override fun setEnabled(enabled: Boolean) {
        // Enabled state goes to the base class's description view, when it is non-null, and to the
        // radio group.
        descriptionView?.isEnabled = enabled
        doubleChoiceView.isEnabled = enabled
    }

    fun setLeftButtonEnabled(enabled: Boolean) {
        doubleChoiceView.setLeftButtonEnabled(enabled)
    }

    fun setRightButtonEnabled(enabled: Boolean) {
        doubleChoiceView.setRightButtonEnabled(enabled)
    }

    fun setDescription(description: String, colorId: Int? = null) {
        buttonDescription.text = description
        // The text color changes only when colorId is non-null; otherwise the current color stays.
        colorId?.let { buttonDescription.setTextColor(it) }
    }

    fun setDescriptionVisibility(isVisible: Boolean) {
        buttonDescription.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setOnSelectionChangedListener(listener: (View, Int, Boolean) -> Unit) {
        // Replaces any previously set listener on the group.
        doubleChoiceView.selectionChangedListener = listener
    }

    fun setOnMoreInformationClickedListener(listener: (View) -> Unit) {
        showInfosLabel.setOnClickListener(listener)
    }

}

/*
 * A preferences row around a three-part bracketing selector that shows how many photos the current
 * selection produces. A user change in the selector is relayed to selectionChangedListener and
 * then refreshes the description text. updateSelectorState pushes a state set from code into the
 * selector and refreshes the same text. The description is shown only when the attributes supply a
 * resource for it.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import butterknife.BindView

import com.renrinix.freeflight.R

class PreferencesBracketingGroupView : AbsPreferencesRowView {
    @BindView(R.id.preferences_button_description)
    lateinit var buttonDescription: TextView
    @BindView(R.id.preferences_selector_group)
    lateinit var bracketingSelectorView: BracketingSelectorView

    /**
     * Defaults to a no-op, so the selector callback can invoke it before any owner assigns a
     * listener.
     */
    var selectionChangedListener: (top: Boolean, middle: Boolean, bottom: Boolean) -> Unit = { _, _, _ -> }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutResourceId() = R.layout.view_preferences_bracketing

    override fun initView(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreferencesBracketingGroupView)
        try {
            val buttonDescRes = typedArray.getResourceId(0, 0)
            if (buttonDescRes != 0) {
                buttonDescription.visibility = VISIBLE
                buttonDescription.setText(buttonDescRes)
            }
        } finally {
            typedArray.recycle()
        }

        // The relay is installed in initView, so the selector reports nothing to this row before
        // initView has run.
        bracketingSelectorView.selectionChangedListener = { top, middle, bottom ->
            selectionChangedListener(top, middle, bottom)
            updateButtonDescription(top, middle, bottom)
        }
    }

    private fun updateButtonDescription(top: Boolean, middle: Boolean, bottom: Boolean) {
        val photosCount = calculateCurrentPhotoCount(top, middle, bottom)
        // The computed count fills both format arguments of the string.
        buttonDescription.text = resources.getString(R.string.preferences_camera_burst_plural_desc, photosCount, photosCount)
    }

    // One base photo, plus two for each selected bracket
    private fun calculateCurrentPhotoCount(top: Boolean, middle: Boolean, bottom: Boolean): Int {
        // With only top and bottom selected the count is 1 + 2 + 2 = 5. With none it is 1, and
        // with all three it is 7.
        var photosCount = 1

        if (top) {
            photosCount += 2
        }

        if (middle) {
            photosCount += 2
        }

        if (bottom) {
            photosCount += 2
        }

        return photosCount
    }

    /**
     * Keeps the selector and the description in agreement when the state comes from saved settings
     * rather than a tap.
     */
    fun updateSelectorState(top: Boolean, middle: Boolean, bottom: Boolean) {
        bracketingSelectorView.updateSelectorState(top, middle, bottom)
        updateButtonDescription(top, middle, bottom)
    }
}

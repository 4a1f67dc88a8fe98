/*
 * Preferences row that wraps a SpinBoxes control, configures it from XML attributes and positions
 * it horizontally inside a ConstraintLayout. initView reads the styled attributes and sets the
 * value underline, icons, title, value and optional description. It then maps an integer gravity
 * attribute to SpinBoxGravity and rewrites the control's start and end constraints with a
 * ConstraintSet. The remaining methods forward enabling, value text and the change listener to
 * spinBoxes, so they rely on the views having been bound first.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.SpinBoxes

/**
 * See R.styleable.SpinBoxesGroupView
 * */

class SpinBoxesGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AbsPreferencesRowView(context, attrs, defStyle) {

    enum class SpinBoxGravity {
        LEFT,
        CENTER,
        RIGHT
    }

    override fun getLayoutResourceId(): Int = R.layout.view_preferences_spin_boxes

    @BindView(R.id.preferences_button_description) lateinit var buttonDescription: TextView
    @BindView(R.id.preferences_spin_boxes) lateinit var spinBoxes: SpinBoxes
    // Getter renamed to avoid clashing with View.getRootView()
    @BindView(R.id.preferences_spin_boxes_root) @get:JvmName("getRootView_2") lateinit var rootView: ConstraintLayout

    /**
     * The initial true lives only in this field; spinBoxes is updated only when the property is
     * assigned.
     */
    var isLongTouchEnabled = true
        set(enabled) {
            field = enabled
            spinBoxes.isLongTouchEnabled = enabled
        }

    /**
     * Set once in initView from the gravity attribute and read only there to choose the
     * constraints.
     */
    private var gravity = SpinBoxGravity.LEFT

    override fun initView(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpinBoxesGroupView)
        // The finally block recycles the typed array even if one of the setters throws.
        try {
            // Indices within R.styleable.SpinBoxesGroupView
            val leftButtonIconId = typedArray.getResourceId(0, 0)
            val rightButtonIconId = typedArray.getResourceId(1, 0)
            val titleId = typedArray.getResourceId(4, 0)
            val descriptionId = typedArray.getResourceId(2, 0)
            val valueId = typedArray.getResourceId(5, 0)
            val isValueUnderlined = typedArray.getBoolean(6, false)
            val spinGravity = typedArray.getInteger(3, 0)

            // The attribute defaults to 0, so an absent value and an unknown one such as 5 both
            // end up as LEFT.
            gravity = when (spinGravity) {
                0 -> SpinBoxGravity.LEFT
                1 -> SpinBoxGravity.CENTER
                2 -> SpinBoxGravity.RIGHT
                else -> { SpinBoxGravity.LEFT }
            }

            spinBoxes.isValueUnderlined = isValueUnderlined
            // Icons go through without a zero check, unlike the title, value and description
            // below.
            spinBoxes.setLeftButtonIcon(leftButtonIconId)
            spinBoxes.setRightButtonIcon(rightButtonIconId)

            if (titleId != 0) {
                spinBoxes.setTitle(titleId)
            }

            if (valueId != 0) {
                spinBoxes.setValue(valueId)
            }

            if (descriptionId != 0) {
                buttonDescription.visibility = View.VISIBLE
                buttonDescription.setText(descriptionId)
            }

            // Each branch clones the current constraints of rootView so that other views keep
            // theirs, changes only the horizontal anchors of spinBoxes, and applies the set back.
            when (gravity) {
                SpinBoxGravity.LEFT -> {
                    ConstraintSet().let {
                        it.clone(rootView)
                        // For LEFT, the start is pinned to the center guideline and the end is
                        // cleared, so the control sits at the guideline and extends toward the end
                        // side.
                        it.connect(spinBoxes.id, ConstraintSet.START, R.id.preferences_group_center_guideline, ConstraintSet.START)
                        it.clear(spinBoxes.id, ConstraintSet.END)
                        it.applyTo(rootView)
                    }
                }
                SpinBoxGravity.CENTER -> {
                    ConstraintSet().let {
                        it.clone(rootView)
                        it.connect(spinBoxes.id, ConstraintSet.START, R.id.preferences_group_center_guideline, ConstraintSet.START)
                        // With both sides connected, ConstraintLayout centres the control between
                        // the center and end guidelines.
                        it.connect(spinBoxes.id, ConstraintSet.END, R.id.preferences_group_end_guideline, ConstraintSet.END)
                        it.applyTo(rootView)
                    }
                }
                SpinBoxGravity.RIGHT -> {
                    ConstraintSet().let {
                        it.clone(rootView)
                        // RIGHT mirrors LEFT: the start is cleared and the end is pinned to the
                        // end guideline.
                        it.clear(spinBoxes.id, ConstraintSet.START)
                        it.connect(spinBoxes.id, ConstraintSet.END, R.id.preferences_group_end_guideline, ConstraintSet.END)
                        it.applyTo(rootView)
                    }
                }
            }
        } finally {
            typedArray.recycle()
        }
    }

    fun setButtonLeftEnabled(enabled: Boolean) {
        spinBoxes.setLeftButtonEnabled(enabled)
    }

    fun setButtonRightEnabled(enabled: Boolean) {
        spinBoxes.setRightButtonEnabled(enabled)
    }

    /**
     * The overloads take either a string resource id or ready-made text.
     */
    fun setValue(resourceId: Int) {
        spinBoxes.setValue(resourceId)
    }

    fun setValue(text: String) {
        spinBoxes.setValue(text)
    }

    /**
     * Assigning replaces any earlier listener.
     */
    fun setOnChangeListener(listener: SpinBoxes.SpinBoxesListener) {
        spinBoxes.listener = listener
    }
}

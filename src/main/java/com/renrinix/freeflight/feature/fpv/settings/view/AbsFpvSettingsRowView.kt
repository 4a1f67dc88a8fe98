/*
 * Base settings row that combines a fixed frame (title, description, two arrow views) with a
 * ViewStub that each subclass fills with its own control. Construction inflates the frame, binds
 * the views, applies optional XML attributes, inflates the stub, then calls initView. At runtime,
 * onRowSelected and the left/right handlers move focus among the enabled, visible
 * CheckableConstraintLayout children of getFocusableView.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getAllChildren
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout
import kotlin.math.roundToInt

abstract class AbsFpvSettingsRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.fpv_settings_row_left)
    lateinit var leftArrowView: View

    @BindView(R.id.fpv_settings_row_right)
    lateinit var rightArrowView: View

    @BindView(R.id.fpv_settings_row_title)
    lateinit var titleView: TextView

    @BindView(R.id.fpv_settings_row_desc)
    lateinit var descriptionView: TextView

    @BindView(R.id.fpv_settings_row_stub)
    lateinit var stubView: ViewStub
    /**
     * Holds the inflated stub root; it is assigned before initView runs, so subclasses can add
     * children to it there.
     */
    var inflatedView: ViewGroup

    /**
     * Set from XML; when it is false, the arrows stay GONE whatever the selection.
     */
    private var showArrowsOnFocused = false

    init {
        // The frame must be inflated before binding, otherwise the @BindView ids would not be
        // found.
        inflate(context, R.layout.view_fpv_settings_row, this)
        ButterKnife.bind(this)

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.AbsFpvSettingsRowView).run {
                try {
                    val titleRes = getResourceId(5, 0)
                    val descRes = getResourceId(1, 0)
                    // -1f marks an absent dimension, so each block below changes the layout only
                    // when a value was supplied.
                    val marginStart = getDimension(2, -1f)
                    val marginEnd = getDimension(3, -1f)
                    val minHeight = getDimension(0, -1f)

                    showArrowsOnFocused = getBoolean(4, false)
                    leftArrowView.visibility = if (leftArrowView.visibility == View.VISIBLE && showArrowsOnFocused) View.VISIBLE else View.GONE
                    rightArrowView.visibility = if (rightArrowView.visibility == View.VISIBLE && showArrowsOnFocused) View.VISIBLE else View.GONE

                    titleView.visibility = if (titleRes != 0) View.VISIBLE else View.GONE
                    descriptionView.visibility = if (descRes != 0) View.VISIBLE else View.GONE

                    if (titleRes != 0) titleView.setText(titleRes)
                    if (descRes != 0) descriptionView.setText(descRes)

                    if (marginStart != -1f) {
                        (stubView.layoutParams as MarginLayoutParams).apply {
                            setMarginStart(marginStart.roundToInt())
                        }.also {
                            stubView.layoutParams = it
                        }
                    }

                    if (marginEnd != -1f) {
                        (stubView.layoutParams as MarginLayoutParams).apply {
                            setMarginEnd(marginEnd.roundToInt())
                        }.also { stubView.layoutParams = it }
                    }

                    if (minHeight != -1f) {
                        // The minimum height goes through a ConstraintSet cloned from the current
                        // constraints, so the stub's other constraints are kept.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(this@AbsFpvSettingsRowView)
                        constraintSet.constrainMinHeight(R.id.fpv_settings_row_stub, minHeight.roundToInt())
                        constraintSet.applyTo(this@AbsFpvSettingsRowView)
                    }
                } finally {
                    // Recycling happens in finally so the TypedArray is released even if reading
                    // an attribute throws.
                    recycle()
                }
            }
        }


        // This runs inside the base constructor, before subclass fields are initialized, so
        // implementations should return a constant. The stub root must be a ViewGroup, or the cast
        // throws.
        stubView.layoutResource = getViewStubLayoutResId()
        inflatedView = stubView.inflate() as ViewGroup
        initView(context, attrs)
    }

    abstract fun initView(context: Context, attrs: AttributeSet?)

    abstract fun getFocusableView(): View

    abstract fun getViewStubLayoutResId(): Int

    /**
     * Focuses the checked eligible item, or the first eligible item if none is checked; for
     * example, [A, B checked, C] focuses B. If there are no eligible items, nothing happens.
     */
    open fun focusCurrentItem() {
        getFocusableView().getAllChildren()
            .filterIsInstance<CheckableConstraintLayout>()
            .filter { it.isEnabled && it.visibility == View.VISIBLE }
            .let { buttons ->
                val currentItem = buttons.firstOrNull { it.isChecked } ?: buttons.firstOrNull()
                currentItem?.let { item ->
                    (getFocusableView() as? com.renrinix.freeflight.commons.interfaces.Focusable)?.setFocusRequest()
                    item.requestFocus()
                }
            }
    }

    /**
     * Focuses the item before the checked one. If the first item is checked, or none is (index -1
     * becomes -2), getOrNull returns null and focus stays where it is.
     */
    open fun onLeftValueSelected() {
        getFocusableView().getAllChildren()
            .filterIsInstance<CheckableConstraintLayout>()
            .filter { it.isEnabled && it.visibility == View.VISIBLE }
            .let { buttons ->
                val currentItemIndex = buttons.indexOfFirst { it.isChecked }
                buttons.getOrNull(currentItemIndex - 1)?.let { item ->
                    (getFocusableView() as? com.renrinix.freeflight.commons.interfaces.Focusable)?.setFocusRequest()
                    item.requestFocus()
                }
            }
    }

    /**
     * Focuses the item after the checked one, and does nothing on the last item. If none is
     * checked, -1 becomes 0, so the first item gets focus.
     */
    open fun onRightValueSelected() {
        getFocusableView().getAllChildren()
            .filterIsInstance<CheckableConstraintLayout>()
            .filter { it.isEnabled && it.visibility == View.VISIBLE }
            .let { buttons ->
                val currentItemIndex = buttons.indexOfFirst { it.isChecked }
                buttons.getOrNull(currentItemIndex + 1)?.let { item ->
                    (getFocusableView() as? com.renrinix.freeflight.commons.interfaces.Focusable)?.setFocusRequest()
                    item.requestFocus()
                }
            }
    }

    /**
     * Arrows appear only while the row is selected with showArrowsOnFocused set; selecting the row
     * also focuses its current item.
     */
    fun onRowSelected(selected: Boolean) {
        isSelected = selected
        inflatedView.isSelected = false
        leftArrowView.visibility = if (showArrowsOnFocused && selected) View.VISIBLE else View.GONE
        rightArrowView.visibility = if (showArrowsOnFocused && selected) View.VISIBLE else View.GONE
        if (selected) {
            focusCurrentItem()
        }
    }
}

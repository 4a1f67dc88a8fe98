/*
 * A top-bar cell that inflates its own icon, label, value and unit layout, sizes those children
 * from styled attributes and a scale factor, and exposes warning and critical flags as drawable
 * states. Construction inflates the layout and reads text size, icon size and scale.
 * onFinishInflate then binds the children and applies the scale to icon size, text size and
 * margins. Auto-hide is on only while minimal mode is enabled and neither warning nor critical is
 * set, so a change to any of the three recomputes it.
 */
package com.renrinix.freeflight.piloting.topbar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.commons.viewcontroller.AutoHideViewController
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport

open class PilotingTopBarItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr),
    MinimalModeSupport {

    @BindView(R.id.piloting_top_bar_item_icon_left)
    lateinit var iconView: CheckableImageView

    @BindView(R.id.piloting_top_bar_item_label_left)
    lateinit var labelView: TextView

    @BindView(R.id.piloting_top_bar_item_text_value)
    lateinit var valueTextView: TextView

    @BindView(R.id.piloting_top_bar_item_text_unit)
    lateinit var unitTextView: TextView

    private lateinit var autoHideViewController: AutoHideViewController
    private var textSize = 0f
    private var iconSize = 0f
    private var scaleItem = 0f
    private var isMinimalModeEnabled = false

    companion object {
        /**
         * These custom states are merged in onCreateDrawableState so the background drawable can
         * react to warning or critical.
         */
        private val warningStateSet = intArrayOf(R.attr.state_warning)
        private val criticalStateSet = intArrayOf(R.attr.state_critical)
    }

    init {
        // Children are inflated into this view itself. They are bound in onFinishInflate, not
        // here.
        LayoutInflater.from(context).inflate(R.layout.view_piloting_top_bar_item, this, true)
        autoHideViewController = AutoHideViewController(this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.PilotingTopBarItem)
        // Index 1 of the styled array gives the text size in pixels. If the attribute is absent,
        // the default dimension is used.
        textSize = array.getDimension(
            1,
            context.resources.getDimension(R.dimen.piloting_top_bar_item_text_size)
        )

        // Index 0 gives the icon size in pixels, with its own default dimension.
        iconSize = array.getDimension(
            0,
            context.resources.getDimension(R.dimen.piloting_top_bar_item_icon_size)
        )

        // Index 2 gives the scale, which defaults to 1.0 and leaves sizes unchanged. A value of
        // 0.5 halves them, so a 40px icon becomes 20px.
        scaleItem = array.getFloat(2, 1.0f)

        // Every value was read before this line, so the TypedArray can be released here.
        array.recycle()
    }

    private fun setMinimalModeEnabled(value: Boolean) {
        // The guard skips recomputing auto-hide when the value does not change.
        if (isMinimalModeEnabled != value) {
            isMinimalModeEnabled = value
            updateAutoHideController()
        }
    }

    /**
     * A change refreshes the drawable state so the background redraws. It also recomputes
     * auto-hide, which an active warning disables.
     */
    var warningState = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
                updateAutoHideController()
            }
        }

    /**
     * Works like warningState, but onCreateDrawableState gives this flag precedence.
     */
    var criticalState = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
                updateAutoHideController()
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
        // A PX conversion returns the value unchanged. toInt truncates before scaling: 24.7px
        // becomes 24, and at a scale of 1.5 the icon is 36px square.
        val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, iconSize, resources.displayMetrics).toInt()
        iconView.layoutParams.height = (iconSize * scaleItem).toInt()
        iconView.layoutParams.width = (iconSize * scaleItem).toInt()
        // CENTER_INSIDE keeps the drawable within the resized bounds without enlarging it.
        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        iconView.requestLayout()
        initTextView(labelView)
        initTextView(valueTextView)
        initTextView(unitTextView)
    }

    fun setIcon(drawableResourceId: Int) {
        iconView.setImageResource(drawableResourceId)
    }

    fun showIcon() {
        iconView.visibility = View.VISIBLE
    }

    fun hideIcon() {
        iconView.visibility = View.GONE
    }

    fun setLabel(labelResourceId: Int) {
        labelView.setText(labelResourceId)
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    fun showLabel() {
        labelView.visibility = View.VISIBLE
    }

    fun hideLabel() {
        labelView.visibility = View.GONE
    }

    fun setTextValue(value: String) {
        valueTextView.text = value
    }

    fun setTextUnit(unit: String) {
        unitTextView.text = unit
    }

    /**
     * Only the value and unit are hidden; the icon and label keep their visibility.
     */
    fun hideTexts() {
        valueTextView.visibility = View.GONE
        unitTextView.visibility = View.GONE
    }

    fun showItemWithAlpha() {
        autoHideViewController.showWithAlpha()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved because at most one custom state is merged.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // Critical is checked first, so when both flags are set only state_critical applies.
        if (criticalState) {
            View.mergeDrawableStates(drawableState, criticalStateSet)
        } else if (warningState) {
            View.mergeDrawableStates(drawableState, warningStateSet)
        }
        return drawableState
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Redraws so the background for the new state appears.
        invalidate()
    }

    /**
     * Backgrounds set by these methods receive the drawable state built in onCreateDrawableState,
     * including warning or critical.
     */
    fun setDefaultBackgroundSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_default_border_selector)
    }

    fun setLeftBackgroundSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_left_border_selector)
    }

    fun setCenterBackgroundSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_center_border_selector)
    }

    fun setRightBackgroundSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_right_border_selector)
    }

    fun setTopBackgroundSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_top_selector)
    }

    fun setBottomBackgroundSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_bottom_selector)
    }

    fun setDefaultBackgroundNoStrokeSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_default_selector)
    }

    fun setLeftBackgroundNoStrokeSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_left_selector)
    }

    fun setCenterBackgroundNoStrokeSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_center_selector)
    }

    fun setRightBackgroundNoStrokeSelector() {
        setBackgroundResource(R.drawable.piloting_top_bar_background_right_selector)
    }

    /**
     * Goes through setMinimalModeEnabled so its change guard and the auto-hide update apply.
     */
    override fun enableMinimalMode(enabled: Boolean) {
        setMinimalModeEnabled(enabled)
    }

    private fun initTextView(textView: TextView) {
        // The size is in pixels: the styled size times the scale, so 20px at 1.5 gives 30px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scaleItem)
        // Margins from the inflated layout are scaled in place. A child whose params are not
        // MarginLayoutParams gets only the scaled text size.
        val params = textView.layoutParams as? ViewGroup.MarginLayoutParams
        params?.run {
            setMargins(
                (leftMargin * scaleItem).toInt(),
                (topMargin * scaleItem).toInt(),
                (rightMargin * scaleItem).toInt(),
                (bottomMargin * scaleItem).toInt()
            )
        }
        textView.requestLayout()
    }

    private fun updateAutoHideController() {
        // For example, with minimal mode on and no flags this gives true. Setting warningState
        // turns it false, and clearing the flag turns it true again.
        autoHideViewController.isAutoHideEnabled = !criticalState && !warningState && isMinimalModeEnabled
    }
}

/*
 * Shows a title and the current value of one camera style parameter, and lets the user step that
 * value down or up by one without leaving its min and max. The layout is bound in onFinishInflate,
 * and initWith then stores the parameter and draws its first value. Every later change goes to the
 * parameter first, and refreshUi then redraws the value text from it.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.freeflight.R

class PilotingMenuWidgetStyleAdjustmentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.piloting_menu_style_adjustment_title)
    lateinit var titleView: TextView

    @BindView(R.id.piloting_menu_style_adjustment_value)
    lateinit var valueView: TextView

    private var property: CameraStyle.StyleParameter? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    fun initWith(titleRes: Int, property: CameraStyle.StyleParameter) {
        titleView.setText(titleRes)
        this.property = property
        refreshUi()
    }

    fun setValue(value: Int) {
        property?.value = value
        refreshUi()
    }

    private fun refreshUi() {
        // Before initWith runs, the parameter is null, so the value text reads "null".
        valueView.text = property?.run { value }.toString()
    }

    @OnClick(R.id.piloting_menu_style_adjustment_minus)
    fun onMinusClicked() {
        // takeIf stops at the bounds: with a min of 0 and a value of 0, nothing changes and no
        // redraw happens.
        property?.takeIf { it.value > it.min }?.let {
            it.value = it.value - 1
            refreshUi()
        }
    }

    @OnClick(R.id.piloting_menu_style_adjustment_plus)
    fun onPlusClicked() {
        property?.takeIf { it.value < it.max }?.let {
            it.value = it.value + 1
            refreshUi()
        }
    }
}

/*
 * Menu entry for choosing an action variant. A tap passes the item to the listener's
 * onStartAnimation. It has no progress or running state, so every tap is forwarded. Title, icon,
 * the data payload, show and hide, and the disabled overlay behave as in the progress action item.
 * Views are bound in onFinishInflate, so the title, icon and overlay setters work only after
 * inflation.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.support.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.freeflight.R

import kotlin.jvm.JvmOverloads

class PilotingMenuSubmenuActionVariantItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.action_item_disabled_overlay)
    lateinit var actionDisabledOverlay: FrameLayout

    @BindView(R.id.action_item_image)
    lateinit var iconView: ImageView

    @BindView(R.id.action_item_label)
    lateinit var titleView: TextView

    var listener: AnimationVariantItemListener? = null

    var titleName: String? = null
        set(name) {
            field = name
            titleView.setText(name)
        }
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var data: Any

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
        // Syncs the overlay with any enabled state set before binding.
        updateDisabledOverlay(isEnabled)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateDisabledOverlay(enabled)
    }

    fun setIcon(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    private fun updateDisabledOverlay(enabled: Boolean) {
        // The overlay is shown only while the item is disabled.
        actionDisabledOverlay.visibility = if (!enabled) View.VISIBLE else View.GONE
    }

    /**
     * With no id, the click handler covers the whole item view.
     */
    @OnClick
    fun selectVariant() {
        // Does nothing when no listener is set.
        listener?.onStartAnimation(this)
    }

    interface AnimationVariantItemListener {
        fun onStartAnimation(item: PilotingMenuSubmenuActionVariantItem)
    }
}

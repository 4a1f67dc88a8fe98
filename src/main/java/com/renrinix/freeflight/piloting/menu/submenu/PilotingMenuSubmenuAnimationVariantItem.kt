/*
 * Clickable animation variant entry. Like the animation item, it binds its label, icon and
 * disabled overlay after inflation, shows the overlay whenever it is disabled, and passes itself
 * to an optional listener on click. titleName and setIcon use the bound views, so call them only
 * after inflation.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.freeflight.R

/**
 * Piloting menu animation variant item.
 */
class PilotingMenuSubmenuAnimationVariantItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.action_item_label )
    lateinit var titleView: TextView

    @BindView(R.id.action_item_image)
    lateinit var iconView: ImageView

    @BindView(R.id.action_item_disabled_overlay)
    lateinit var actionDisabledOverlay: FrameLayout

    /**
     * Listener
     */
    var listener: AnimationVariantItemListener? = null
    interface AnimationVariantItemListener {
        fun onAnimationVariantSelected(item: PilotingMenuSubmenuAnimationVariantItem)
    }

    /**
     * Opaque payload; reading it before assignment throws.
     */
    lateinit var data: Any

    var titleName: String? = null
    set(value) {
        field = value
        titleView.text = value
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
        // Makes the overlay match the enabled state set at inflation.
        updateDisabledOverlay(isEnabled)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateDisabledOverlay(enabled)
    }

    private fun updateDisabledOverlay(enabled: Boolean) {
        actionDisabledOverlay.visibility = if (!enabled) View.VISIBLE else View.GONE
    }

    fun setIcon(id: Int) {
        // Unlike the animation item, this does not keep the id.
        iconView.setImageResource(id)
    }

    /**
     * Bound to the whole item. Every click reaches the listener, and a disabled view fires none.
     */
    @OnClick
    fun selectVariant() {
        this.listener?.onAnimationVariantSelected(this)
    }

    fun hide() {
        // GONE also frees the item's layout space.
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }
}

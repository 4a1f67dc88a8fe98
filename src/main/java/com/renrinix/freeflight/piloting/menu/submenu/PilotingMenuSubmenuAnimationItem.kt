/*
 * Clickable animation entry in the piloting menu. It binds its label, icon and disabled overlay
 * once inflation finishes, keeps the overlay in step with the enabled state, and passes itself to
 * an optional listener on click. titleName and setIcon use the bound views, so call them only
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
 * Piloting menu animation item.
 */
class PilotingMenuSubmenuAnimationItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * ButterKnife fills these three in onFinishInflate; reading any of them earlier throws.
     */
    @BindView(R.id.action_item_label )
    lateinit var titleView: TextView

    @BindView(R.id.action_item_image)
    lateinit var iconView: ImageView

    @BindView(R.id.action_item_disabled_overlay)
    lateinit var actionDisabledOverlay: FrameLayout

    /**
     * Last resource id passed to setIcon, null until then.
     */
    var iconId: Int? = null

    var titleName: String? = null
    set(value) {
        field = value
        titleView.text = value
    }

    private var isStarted: Boolean = false
    lateinit var data: Any

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
        // Makes the overlay match the enabled state the view was inflated with.
        updateDisabledOverlay(isEnabled)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateDisabledOverlay(enabled)
    }

    private fun updateDisabledOverlay(enabled: Boolean) {
        // A disabled item shows the overlay on top; an enabled item removes it from layout.
        actionDisabledOverlay.visibility = if (!enabled) View.VISIBLE else View.GONE
    }

    fun setIcon(id: Int) {
        iconView.setImageResource(id)
        iconId = id
    }

    /**
     * GONE also frees the item's layout space, unlike INVISIBLE.
     */
    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Listener
     */
    var listener: ActionItemListener? = null
    interface ActionItemListener {
        fun onAnimationSelected(item: PilotingMenuSubmenuAnimationItem)
    }

    /**
     * With no ids, ButterKnife binds the click to this view itself; a disabled view fires no
     * click.
     */
    @OnClick
    fun selectAnimation() {
        // The listener is called only while isStarted is false.
        if (!this.isStarted) {
            this.listener?.onAnimationSelected(this)
        }
    }
}

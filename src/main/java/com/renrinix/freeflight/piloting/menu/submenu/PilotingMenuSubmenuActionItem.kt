/*
 * Menu entry for an action that reports progress. Clicking the item asks the listener to start the
 * action unless it is already running. The cancel button clears the running state and asks the
 * listener to stop. isInProgress shows or hides the cancel button, progress bar and separator
 * together, and the enabled state drives a disabled overlay. Views are bound in onFinishInflate,
 * so setters that touch them work only after inflation.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.freeflight.R

import kotlin.jvm.JvmOverloads

class PilotingMenuSubmenuActionItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.action_item_cancel_button)
    lateinit var actionCancel: ImageView

    @BindView(R.id.action_item_disabled_overlay)
    lateinit var actionDisabledOverlay: FrameLayout

    @BindView(R.id.action_item_progress)
    lateinit var actionProgress: ProgressBar

    @BindView(R.id.action_item_image)
    lateinit var iconView: ImageView

    @BindView(R.id.action_item_separator)
    lateinit var separator: View

    @BindView(R.id.action_item_label)
    lateinit var titleView: TextView

    var listener: ActionItemListener? = null
    /**
     * Backing flag for isInProgress, written only by that setter, and read by selectAnimation to
     * block repeated starts.
     */
    private var isStarted = false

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
        // Syncs the overlay with the enabled state set before binding, such as from XML.
        updateDisabledOverlay(isEnabled)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateDisabledOverlay(enabled)
    }

    fun setIcon(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
    }

    @OnClick
    fun selectAnimation() {
        // Taps while an action is in progress are ignored.
        if (!isStarted) {
            listener?.apply {
                onAnimationSelected(this@PilotingMenuSubmenuActionItem)
            }
        }
    }

    @OnClick(R.id.action_item_cancel_button)
    fun stopProgress() {
        // The progress views are hidden before the listener is told to stop.
        isInProgress = false
        listener?.onStopAnimation(this)
    }

    fun showProgress() {
        actionCancel.visibility = View.VISIBLE
        actionProgress.visibility = View.VISIBLE
        separator.visibility = View.VISIBLE
    }

    fun hideProgress() {
        actionCancel.visibility = View.GONE
        actionProgress.visibility = View.GONE
        separator.visibility = View.GONE
    }

    /**
     * The 0 to 100 range is only a lint annotation, and no clamping happens here.
     */
    fun setProgress(@IntRange(from = 0, to = 100) progress: Int) {
        actionProgress.progress = progress
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    private fun updateDisabledOverlay(enabled: Boolean) {
        // The overlay is visible only while the item is disabled.
        actionDisabledOverlay.visibility = if (!enabled) View.VISIBLE else View.GONE
    }

    /**
     * @return whether or not this item is currently in progress.
     */
    var isInProgress: Boolean
        get() = isStarted
        set(inProgress) {
            isStarted = inProgress
            // For example, true shows all three progress views and false hides all three.
            if (inProgress) {
                showProgress()
            } else {
                hideProgress()
            }
        }

    interface ActionItemListener {
        fun onAnimationSelected(item: PilotingMenuSubmenuActionItem)

        fun onStopAnimation(item: PilotingMenuSubmenuActionItem)
    }
}

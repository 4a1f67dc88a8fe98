/*
 * A constraint-layout menu row that shows an icon, a title, a progress bar and an overlay that
 * appears when the row is disabled. Its child views are bound by ButterKnife in onFinishInflate,
 * so titleName, setIcon, setProgress and setEnabled touch unset lateinit views if called before
 * inflation ends. The enabled state decides whether the overlay shows. A click on the optional
 * cancel button clears isStarted and notifies the listener, and setProgress either sets the bar at
 * once or animates it.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional

import com.renrinix.freeflight.R

class PilotingMenuSubmenuProgress : ConstraintLayout {

    lateinit var data: Any

    var titleName: String? = null
        set(value) {
            field = value
            // Writes straight to titleView, so assigning before binding throws
            // UninitializedPropertyAccessException.
            titleView.text = titleName
        }

    var listener: ActionItemListener? = null
    
    /**
     * stopProgress sets this to false, and nothing in this class sets it to true.
     */
    var isStarted = false

    @BindView(R.id.progress_menu_image)
    lateinit var iconView: ImageView

    @BindView(R.id.progress_menu_progressbar)
    lateinit var actionProgress: ProgressBar

    @BindView(R.id.progress_menu_label)
    lateinit var titleView: TextView

    @BindView(R.id.progress_menu_disabled_overlay)
    lateinit var actionDisabledOverlay: FrameLayout


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Binding must come before updateDisabledOverlay, which reads actionDisabledOverlay.
        ButterKnife.bind(this)

        updateDisabledOverlay(isEnabled)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        updateDisabledOverlay(enabled)
    }

    fun setIcon(@DrawableRes iconRes: Int?) {
        if(iconRes != null) {
            iconView.setImageResource(iconRes)
        } else {
            // Resource id 0 sets no drawable, so a null icon leaves the image empty.
            iconView.setImageResource(0)
        }
    }

    @Optional
    @OnClick(R.id.progress_menu_cancel_button)
    fun stopProgress() {
        // The flag is cleared before the listener runs, so the listener already sees the stopped
        // state.
        isStarted = false
        listener?.onStopProgressRequested()
    }

    fun setProgress(progress: Int, animate: Boolean = false) {

        if(animate) {
            // The animation runs from the bar's current value to the target through
            // ProgressBar.setProgress, for example from 20 to 80 over 500 ms, slowing near the
            // end.
            val valueAnimator = ObjectAnimator
                    .ofInt(actionProgress, "progress", actionProgress.progress, progress)

            with(valueAnimator) {
                duration = 500
                interpolator = DecelerateInterpolator()
                start()
            }
        } else {
            actionProgress.progress = progress
        }
    }

    private fun updateDisabledOverlay(enabled: Boolean) {
        // GONE rather than INVISIBLE, so an enabled row reserves no space for the overlay.
        actionDisabledOverlay.visibility = if (!enabled) View.VISIBLE else View.GONE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    interface ActionItemListener {
        fun onStopProgressRequested()
    }
}

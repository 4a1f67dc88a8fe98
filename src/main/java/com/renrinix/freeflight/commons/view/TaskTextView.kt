/*
 * A ConstraintLayout-based row shows one step of a multi-step task as an icon and a title, and
 * setState drives it through three states. Callers set the icon and title from resources and then
 * call setState. RUNNING marks the icon and title as selected and starts a repeating one-second
 * callback that grows the title by dots. WAITING and DONE cancel that callback and restore the
 * title saved by setText. Views are bound in onFinishInflate, so the lateinit views, and with them
 * every setter, are usable only after inflation.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R

/**
 * Drone update progression item
 */
class TaskTextView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
    : CheckableConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.update_task_icon) protected lateinit var iconView: CheckableImageView
    @BindView(R.id.update_task_title) protected lateinit var titleView: TextView

    /**
     * Holds the title from the last setText call, which stopAnimation and the dot loop restore. It
     * stays empty until setText runs.
     */
    private var defaultText: String = ""

    private var animationRunnable: Runnable? = null
    /**
     * Counts the dots appended since the last reset, from 0 to 3.
     */
    private var animationStep: Int = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    fun setDrawable(@DrawableRes resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)
        iconView.setImageDrawable(drawable)
    }

    fun setText(@StringRes resId: Int) {
        defaultText = context.getString(resId)
        titleView.text = defaultText
    }

    /**
     * The icon's checked flag alone tells DONE apart from RUNNING, because both set the selected
     * flags. invalidate() asks for a redraw with the new flags.
     */
    fun setState(state: ItemViewState) {
        when (state) {
            ItemViewState.WAITING -> {
                iconView.isChecked = false
                iconView.isSelected = false
                titleView.isSelected = false
                stopAnimation()
            }
            ItemViewState.RUNNING -> {
                iconView.isChecked = false
                iconView.isSelected = true
                titleView.isSelected = true
                startAnimation()
            }
            ItemViewState.DONE -> {
                iconView.isSelected = true
                iconView.isChecked = true
                titleView.isSelected = true
                stopAnimation()
            }
        }

        invalidate()
    }

    private fun startAnimation() {
        // appends up to three dots to the title, one per second, then starts over
        removeCallbacks(animationRunnable)
        animationRunnable = object: Runnable {
            override fun run() {
                // Trace for the title "Update": "Update." then "Update.." then "Update...", and
                // the fourth tick resets it to "Update", so one cycle lasts four seconds.
                if (animationStep < 3) {
                    titleView.text = "${titleView.text}."
                    animationStep++
                }
                else {
                    titleView.text = defaultText
                    animationStep = 0
                }

                // The handler is null while the view is detached, and then the loop ends instead
                // of reposting.
                if (handler != null) {
                    handler.postDelayed(animationRunnable, 1000)
                }
            }
        }

        // The first dot appears only after one second.
        postDelayed(animationRunnable, 1000)
    }

    /**
     * Resetting the step makes the next RUNNING start again from zero dots.
     */
    private fun stopAnimation() {
        removeCallbacks(animationRunnable)
        titleView.text = defaultText
        animationStep = 0
    }

    enum class ItemViewState {
        WAITING,
        RUNNING,
        DONE
    }
}

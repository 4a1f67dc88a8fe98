/*
 * Shows update progress as a circular progress bar with a dashed ring spinning around it, while
 * subclasses supply their own artwork through initBackground. ButterKnife binds both views in
 * onFinishInflate, so progress, max and initProgress work only after inflation has finished,
 * because the lateinit fields are unset before then. The bar itself holds the real progress value,
 * and the property reads it back from there.
 */
package com.renrinix.freeflight.feature.update.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

/**
 * Base view to display and handle update progress.
 */
abstract class AbsUpdateAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.update_device_icon_dashed_progress_circle)
    internal lateinit var circleProgress: ProgressBar

    @BindView(R.id.update_device_icon_dashed_progress_dashed_circle)
    internal lateinit var dashedProgress: ImageView

    /**
     * Progress value holder.
     */
    var progress: Int = 0
        get() {
            // The backing field is refreshed from the bar, so writes made directly to
            // circleProgress still show up here.
            field = circleProgress.progress
            return field
        }

        set(value) {
            field = value
            circleProgress.progress = value
        }

    /**
     * Max progress value holder.
     */
    var max = 0

        set(max) {
            field = max
            // Only the setter reaches the bar, so reading max returns the last value set here and
            // not the bar's own max.
            circleProgress.max = max
        }

    /**
     * Abstract function to override to init dedicated images according to the kind of item
     * its update progress is displayed.
     */
    abstract fun initBackground()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding has to follow super so the child views exist when ButterKnife looks them up.
        ButterKnife.bind(this)
    }

    /**
     * Initializes progress animation.
     */
    fun initProgress() {
        circleProgress.visibility = View.VISIBLE
        // Each call resets the bar to 0, so a restarted update begins empty.
        circleProgress.progress = 0

        dashedProgress.visibility = View.VISIBLE
        val dashedRotation = AnimationUtils.loadAnimation(dashedProgress.context, R.anim.clockwise_rotation)
        // The ring keeps spinning until its animation is cleared, and calling this again replaces
        // the running rotation.
        dashedRotation.repeatCount = Animation.INFINITE
        dashedProgress.startAnimation(dashedRotation)
    }

}

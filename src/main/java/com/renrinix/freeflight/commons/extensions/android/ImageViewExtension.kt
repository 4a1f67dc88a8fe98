/*
 * Spins an ImageView without end through a linear animator that starts from its current rotation.
 * The animation is tied to window attachment, so it stops when the view is detached and restarts
 * when it is reattached.
 */
package com.renrinix.freeflight.commons.extensions.android

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

fun ImageView.turnForEver(rotationDelay: Int, reversed: Boolean = false) {
    // Reversed makes the turn go counterclockwise, so a start of 30 degrees animates toward -330.
    val direction: Int = if (reversed) -1 else 1
    ValueAnimator.ofFloat(rotation, rotation + (direction * 360f)).apply {
        // rotationDelay is the time in milliseconds for one full turn.
        duration = rotationDelay.toLong()
        interpolator = LinearInterpolator()
        addUpdateListener { valueAnimator ->
            rotation = valueAnimator.animatedValue as Float
        }
        repeatCount = ValueAnimator.INFINITE
        val animator = this
        this@turnForEver.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The isStarted check keeps attach from restarting a run that is already going.
                if (!animator.isStarted) animator.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                animator.cancel()
            }
        })
        start()
    }
}

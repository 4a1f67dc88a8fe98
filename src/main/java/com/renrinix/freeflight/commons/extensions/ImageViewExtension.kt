package com.renrinix.freeflight.commons.extensions

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/**
 * rotationDelay is milliseconds per full turn, starting from the current angle, linear, repeating
 * forever.
 */
fun ImageView.turnForEver(rotationDelay: Int) {
    ValueAnimator.ofFloat(rotation, rotation + 360).apply {
        duration = rotationDelay.toLong()
        interpolator = LinearInterpolator()
        addUpdateListener {
            rotation = it.animatedValue as Float
        }
        repeatCount = ValueAnimator.INFINITE
        val animator = this
        this@turnForEver.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!animator.isStarted) animator.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                animator.cancel()
            }
        })
        start()
    }
}

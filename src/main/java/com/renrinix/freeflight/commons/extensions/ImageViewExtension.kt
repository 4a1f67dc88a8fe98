package com.renrinix.freeflight.commons.extensions

import android.animation.ValueAnimator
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
        start()
    }
}

/*
 * Adds a listener that runs a callback only when the animation ends without being canceled;
 * doOnCompleted is shorthand for that with just the callback.
 */
package com.renrinix.freeflight.commons.extensions.android

import android.animation.Animator

fun Animator.doOnCompleted(action: (Animator) -> Unit): Animator.AnimatorListener {
    return addListener(onCompleted = action)
}

fun Animator.addListener(onCompleted: ((Animator) -> Unit)? = null): Animator.AnimatorListener {
    return object : Animator.AnimatorListener {
        private var isCanceled: Boolean = false
        override fun onAnimationRepeat(animator: Animator) {
        } // Do Nothing
        override fun onAnimationEnd(animator: Animator) {
            // A cancel is followed by an end event, so the flag skips that one end call.
            if (!isCanceled) {
                onCompleted?.invoke(animator)
            }
            // Reset so the next run of the same animator can complete normally.
            isCanceled = false
        }
        override fun onAnimationCancel(animator: Animator) {
            isCanceled = true
        }
        override fun onAnimationStart(animator: Animator) {
        } // Do Nothing
    }.also { this.addListener(it) }
}

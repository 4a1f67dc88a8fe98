package com.renrinix.freeflight.commons.viewcontroller

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import kotlin.LazyThreadSafetyMode

/**
 * Controller to display its associated view during a specific amount of time.
 *
 * @param views views to modify alpha.
 */
class AutoHideViewController(vararg views: View) {

    /** Indicates if the auto hiding should occur or not. */
    var isAutoHideEnabled = false
        set(enabled) {
            field = enabled

            // Enabling hides the views at once, without animation. Disabling shows them fully and
            // drops any pending hide.
            val targetAlpha: Float
            if (enabled) {
                targetAlpha = 0f
            } else {
                targetAlpha = 1f
                cancelAutoHide()
            }

            animatorSet.cancel()
            animatedViews.filterNotNull().forEach { it.alpha = targetAlpha }
        }

    /** All views to show/hide by controller. */
    private val animatedViews: List<View> = views.toList()
    /** Animator of the view alpha. */
    private var animatorSet = AnimatorSet()
    /** Manage auto-hide. */
    private val handler = Handler()

    /** Hide animation launcher. */
    private val autoHide: Runnable by lazy(LazyThreadSafetyMode.NONE) {
        // The same Runnable instance must be used by postDelayed and removeCallbacks for
        // cancelling to work.
        Runnable {
            hideWithAlpha()
        }
    }

    /**
     * Hide views with an alpha animation.
     */
    fun hideWithAlpha() {
        animateAlpha(0f)
    }

    /**
     * Show views with an alpha animation and schedule their auto hide.
     */
    fun showWithAlpha() {
        animateAlpha(1f)
        scheduleAutoHide()
    }

    /** Template to animate alpha of views. */
    private fun animateAlpha(value: Float) {
        val animators = getAlphaAnimatorList(value)

        // A request made while the set is still running is dropped. A show during a hide animation
        // therefore does not animate, though the hide timer is still restarted.
        animatorSet.takeUnless { animatorSet.isStarted }?.takeIf { animators.isNotEmpty() }?.let {
            animatorSet = AnimatorSet().apply {
                playTogether(animators)
                start()
            }
        }
    }

    /**
     * Get animator to set alpha of views.
     *
     * @param goalValue needed value to set alpha.
     */
    private fun getAlphaAnimatorList(goalValue: Float): List<ObjectAnimator> {
        // Views already at the target alpha are skipped. An empty list means nothing is started.
        return animatedViews.filterNotNull()
                .filter { it.alpha != goalValue }
                .map {
                    ObjectAnimator.ofFloat(it, "alpha", it.alpha, goalValue).apply {
                        duration = ANIMATION_DURATION
                    }
                }
    }

    /**
     * Start auto-hide timer.
     */
    private fun scheduleAutoHide() {
        // Cancelling first makes each show restart the 3-second countdown instead of stacking
        // hides.
        cancelAutoHide()
        if (isAutoHideEnabled) {
            handler.postDelayed(autoHide, AUTO_HIDE_DELAY)
        }
    }

    /**
     * Stop auto-hide timer.
     */
    private fun cancelAutoHide() {
        handler.removeCallbacks(autoHide)
    }

    companion object {
        /** Delay before views are automatically hidden. */
        private const val AUTO_HIDE_DELAY: Long = 3000
        /** Duration of the show/hide animation of views. */
        private const val ANIMATION_DURATION: Long = 500
    }
}

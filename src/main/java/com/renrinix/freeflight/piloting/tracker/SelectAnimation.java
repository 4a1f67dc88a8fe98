/*
 * Wraps one ValueAnimator whose range, duration and repeat count depend on the type passed to the
 * constructor. An appear animation runs once from 0 to 1 over 1000 ms. A dash animation runs from
 * 0 to -20 over 500 ms and repeats without end. Callers drive it with start and stop and read
 * getProgress, which returns the value getAnimator stores, the animator's start value.
 */
package com.renrinix.freeflight.piloting.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class SelectAnimation {

    private static final int APPEAR_ANIMATION_DURATION_MS = 1000;

    private static final int DASH_ANIMATION_DURATION_MS = 500;

    private static final long DASH_ANIMATION_FRAME_MIN_INTERVAL_MS = 142; // about 7 FPS

    /**
     * Length of the drawn part of a dash; added to INTERVAL_OFF_LENGTH it gives the 20-unit period
     * that the dash animation runs across.
     */
    private static final int INTERVAL_ON_LENGTH = 15;

    private static final int INTERVAL_OFF_LENGTH = 5;

    /**
     * Appear animation type.
     */
    static final int APPEAR_ANIMATION = 0;

    /**
     * Dash animation type.
     */
    static final int DASH_ANIMATION = 1;

    private long lastFrameTime = -1;

    /**
     * Holds the type given to the constructor; any value other than APPEAR_ANIMATION is built as a
     * dash animation.
     */
    final int mType;

    private float mProgress;

    private final ValueAnimator mAnimator;

    /**
     * Constructor.
     *
     * @param type the animation type
     */
    public SelectAnimation(int type) {
        mType = type;
        if (type == APPEAR_ANIMATION) {
            // Appear: 0 to 1 with repeat count 0, so it plays once over 1000 ms.
            mAnimator = getAnimator(0f, 1f, 0, APPEAR_ANIMATION_DURATION_MS,
                    animation -> {
                    });

        } else {
            // Dash: the offset runs from 0 to -(15 + 5) = -20, one full on/off period, and a
            // repeat count of -1 (ValueAnimator.INFINITE) makes it loop until stop is called.
            mAnimator = getAnimator(0f,
                    -(INTERVAL_ON_LENGTH + INTERVAL_OFF_LENGTH), -1, DASH_ANIMATION_DURATION_MS,
                    animation -> {
                    });
        }
    }

    /**
     * Starts animation.
     */
    public void start() {
        // Skips the call when the animator has already started, so a second start does not restart
        // it from its first value.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    /**
     * Stops animation.
     */
    public void stop() {
        // end() moves the animator to its end value and reports the end to its listeners.
        mAnimator.end();
    }

    /**
     * Also resets mProgress to the start value, so a fresh instance reports 0 for both types.
     */
    private ValueAnimator getAnimator(float start, float end, int repeatCount, long duration,
                                      ValueAnimator
            .AnimatorUpdateListener
            onAnimationUpdateListener) {
        mProgress = start;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(onAnimationUpdateListener);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.setRepeatCount(repeatCount);

        return animator;
    }

    /**
     * Gets last progress.
     *
     * @return the progress
     */
    public float getProgress() {
        return mProgress;
    }
}

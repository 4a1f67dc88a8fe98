/*
 * Copies another AnimationDrawable's frames and, on start, schedules a callback to a Listener
 * after a computed delay; stop cancels it. The delay is the summed frame time for a one-shot
 * animation with no limit set, otherwise the value given to setTimeLimit. Nothing is scheduled
 * when that delay is zero or negative.
 */
package com.renrinix.freeflight.piloting.lookat;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class CustomAnimationDrawable extends AnimationDrawable {

    public interface Listener {
        void onAnimationFinish();
    }

    private Handler mAnimationHandler;
    private Runnable mRunnable;
    private int mTimeLimit = -1;
    private Listener mListener;

    public CustomAnimationDrawable(AnimationDrawable animation) {
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            this.addFrame(animation.getFrame(i), animation.getDuration(i));
        }

        // The no-argument Handler binds to the calling thread's Looper, so construct this on a
        // thread that has one, normally the UI thread.
        mAnimationHandler = new Handler();
        mRunnable = () -> {
            Listener listener = mListener;
            if (listener != null) {
                listener.onAnimationFinish();
            }
        };
    }

    @Override
    public void start() {
        super.start();

        long duration = getTotalDuration();
        // Example: a one-shot animation with frames of 100 and 200 ms and no limit gives 300; a
        // looping animation with no limit gives -1, so no callback is posted.
        if (!isOneShot() || mTimeLimit >= 0) duration = mTimeLimit;

        if (duration > 0) mAnimationHandler.postDelayed(mRunnable, duration);
    }

    @Override
    public void stop() {
        super.stop();

        mAnimationHandler.removeCallbacks(mRunnable);
    }

    public long getTotalDuration() {
        long iDuration = 0;

        for (int i = 0; i < this.getNumberOfFrames(); i++) {
            iDuration += this.getDuration(i);
        }

        return iDuration;
    }

    public void setAnimationListener(Listener listener) {
        mListener = listener;
    }

    public void setTimeLimit(int timeLimit) {
        mTimeLimit = timeLimit;
    }
}

package com.renrinix.freeflight.libiproc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Posts runnables to one Looper and keeps each in a queue until it has run, so pending work can be
 * flushed or dropped.
 */
public final class RunnableDispatcher {

    private final Handler mHandler;
    private final Queue<Runnable> mPendingDispatches = new ConcurrentLinkedQueue<>();

    public RunnableDispatcher() {
        // Throws IllegalStateException when called on a thread that has no Looper.
        this(myLooperOrThrow());
    }

    public RunnableDispatcher(@NonNull Looper looper) {
        mHandler = new Handler(looper) {
            @Override
            public void dispatchMessage(Message msg) {
                // Takes the runnable out of the queue before running it, and skips it when
                // executePendingRunnables has already taken it.
                if (mPendingDispatches.remove(msg.getCallback())) {
                    super.dispatchMessage(msg);
                }
            }
        };
    }

    @NonNull
    private static Looper myLooperOrThrow() {
        final Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException(
                    "Caller " + Thread.currentThread() + " does not have a Looper");
        }
        return looper;
    }

    /**
     * Posts run() method call to the bound Looper's queue.
     * Supports PooledObjects.
     */
    public void dispatch(@NonNull Runnable runnable) {
        mPendingDispatches.add(runnable);
        mHandler.post(runnable);
    }

    /**
     * Remove pending run() calls, and execute all Runnables in the queue
     */
    public void executePendingRunnables() {
        // Cancels the posted copies first so that none of them runs again after being run here.
        mHandler.removeCallbacksAndMessages(null);
        Runnable runnable;
        while ((runnable = mPendingDispatches.poll()) != null) {
            // These run on the calling thread, not on the Looper's thread.
            runnable.run();
        }
    }

    /**
     * Remove pending run() calls, and release all PooledObjects
     */
    public void discardPendingRunnables() {
        mHandler.removeCallbacksAndMessages(null);
        while (!mPendingDispatches.isEmpty()) {
            Runnable runnable = mPendingDispatches.poll();
            // Only pooled runnables are released; the others are dropped without running.
            if (runnable instanceof PooledObject) {
                ((PooledObject) runnable).release();
            }
        }
    }

}

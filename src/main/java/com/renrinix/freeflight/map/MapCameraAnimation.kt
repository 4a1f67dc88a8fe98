/*
 * Drives a short camera-follow loop on the main thread. For about one second after start(), it
 * repeatedly gives every listener the map's current projection and camera position and asks the GL
 * overlay to redraw, aiming at 45 frames per second. start() stamps both timestamps and posts a
 * runnable that reposts itself. stop() clears the running flag and drops every pending post on the
 * handler.
 */
package com.renrinix.freeflight.map

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.CameraPosition

class MapCameraAnimation(private val mMap: WrappedMap, private val mRenderingView: MapGLRenderingView, private val mCameraChangedListeners: List<CameraChangedListener>) {

    private val mAnimationHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Written by start() and stop() and read by the runnable, so the flag is volatile.
     */
    @Volatile
    private var mRunning: Boolean = false

    private var mStartTime: Long = 0L
    private var mLastTime: Long = 0L

    /**
     * Start camera animation
     */
    fun start() {
        mLastTime = System.nanoTime()
        mStartTime = mLastTime
        mRunning = true
        mAnimationHandler.post(TreatmentRunnable())
    }

    /**
     * Stop camera animation.
     */
    fun stop() {
        mRunning = false
        mAnimationHandler.removeCallbacksAndMessages(null)
    }

    private inner class TreatmentRunnable : Runnable {

        override fun run() {
            val currentTime = System.nanoTime()
            val currentAnimationDuration = (currentTime - mStartTime) / NS_IN_MS

            if (mRunning && currentAnimationDuration < ANIMATION_DURATION_MS) {
                // DELAY_MS is 1000 / 45 = 22 ms. If only 10 ms have passed since the last frame,
                // the runnable reposts after 12 ms without notifying. Once 22 ms or more have
                // passed, it notifies and waits a full 22 ms.
                var correctedDelayMs = DELAY_MS - (currentTime - mLastTime) / NS_IN_MS
                if (correctedDelayMs <= 0L) {
                    correctedDelayMs = DELAY_MS.toLong()

                    for (listener in mCameraChangedListeners) {
                        listener.onMapCameraChanged(mMap.projection, mMap.cameraPosition)
                    }
                    mRenderingView.requestRender()
                    mLastTime = System.nanoTime()
                }
                // Skipping this repost, once stopped or past 1000 ms, ends the loop.
                mAnimationHandler.postDelayed(this, correctedDelayMs)
            }
        }
    }

    /**
     * A simple interface to listen camera update.
     */
    interface CameraChangedListener {
        /**
         * Notify a camera position has changed.
         *
         * @param mapProjection the new map projection.
         * @param mapCameraPosition the new camera position.
         */
        fun onMapCameraChanged(mapProjection: WrappedMap.IProjection, mapCameraPosition: CameraPosition)
    }

    companion object {
        private const val NS_IN_MS = 1_000_000

        private const val ANIMATION_DURATION_MS = 1000
        private const val WANTED_FPS = 45
        private const val DELAY_MS = 1_000 / WANTED_FPS
    }
}

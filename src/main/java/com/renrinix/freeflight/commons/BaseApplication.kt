/*
 * Multidex application base that reports app-wide moves between foreground and background to
 * subclasses, using the process lifecycle from ProcessLifecycleOwner.
 */
package com.renrinix.freeflight.commons

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.renrinix.freeflight.commons.extensions.gsdk.logd

abstract class BaseApplication : MultiDexApplication() {

    companion object {
        private const val TAG = "BaseApplication"
    }

    override fun onCreate() {
        super.onCreate()
        initLifecycle()
    }

    private fun initLifecycle() {
        // The process lifecycle reaches ON_START when the first activity starts and ON_STOP, after
        // a short delay, once the last one stops, so rotations do not switch between foreground
        // and background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                logd(TAG, "onForeground()")
                onForeground()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop() {
                logd(TAG, "onBackground()")
                onBackground()
            }
        })
    }

    open fun onForeground() {
        // override this method
    }

    open fun onBackground() {
        // override this method
    }
}

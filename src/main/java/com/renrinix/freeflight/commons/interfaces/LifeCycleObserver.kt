/*
 * Lifecycle callbacks with empty defaults, so implementers override only the ones they need.
 */
package com.renrinix.freeflight.commons.interfaces

interface LifeCycleObserver {
    fun onCreate() {}
    fun onResume() {}
    fun onPause() {}
    fun onDestroy() {}
}

/*
 * Ties together a GL overlay view, a MapController and a wrapped map view, and passes the host's
 * resume, pause, destroy, save-state and low-memory calls on to them. Each subclass decides
 * through shouldRenderGL whether the overlay renders; the base init block calls it, so its answer
 * cannot rely on subclass fields, which are not yet set. start and stop must bracket use,
 * attaching and detaching a scroll listener that drops any centering once the user moves the map
 * by hand. The map is refreshed once, on the first non-empty layout size.
 */
package com.renrinix.freeflight.map

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.map.model.Position
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.util.CenterOn

abstract class AbstractMapUiController(
    rootView: ViewGroup,
    protected val glMapLayout: GLMapLayout,
    private val wrappedMapView: WrappedMapView
) : AbsViewController(rootView), LifeCycleObserver {

    protected val glRenderingView = MapGLRenderingView(rootView.context)
    protected val dronePosition = Position()
    protected val mapController = MapController(rootView.context, glMapLayout, glRenderingView, wrappedMapView, false)
    /**
     * A manual scroll switches centering to CenterOn.Nothing, so the map stops following whatever
     * it was centered on.
     */
    private val mOnMapMovedListener: GLMapLayout.OnMapScrollListener = object : GLMapLayout.OnMapScrollListener {
        override fun onMapScroll(event: MotionEvent): Boolean {
            setCenterOn(CenterOn.Nothing)
            return false
        }
    }
    /**
     * Set the first time the layout has a real size, so the forced refresh runs only once per
     * controller.
     */
    private var mIsMapAlreadyDisplayed: Boolean = false

    init {
        glMapLayout.addSizeChangedListener(object : GLMapLayout.OnMapSizeChangedListener {
            override fun onSizeChanged(width: Int, height: Int) {
                // A size of zero on either side is skipped, and so is any resize after the first
                // valid one.
                if (width > 0 && height > 0 && !mIsMapAlreadyDisplayed) {
                    mIsMapAlreadyDisplayed = true
                    forceRefreshMap()
                }
            }
        })
        mustRenderGL(shouldRenderGL())
    }

    override fun onCreate() {
        super<LifeCycleObserver>.onCreate()
    }

    fun start() {
        glMapLayout.addOnMapScrollListener(mOnMapMovedListener, 0)
    }

    override fun onResume() {
        mapController.onResume()
        wrappedMapView.onResume()
        // The preference is read again on each resume, so a map type changed while paused takes
        // effect.
        mapController.setMapType(mapTypeFromUserPref)
    }

    override fun onPause() {
        mapController.onPause()
        wrappedMapView.onPause()
    }

    fun stop() {
        glMapLayout.removeOnMapScrollListener(mOnMapMovedListener)
    }

    override fun onDestroy() {
        mapController.destroy()
        wrappedMapView.onDestroy()
    }

    fun saveInstanceState(outState: Bundle) {
        wrappedMapView.onSaveInstanceState(outState)
    }

    fun lowMemory() {
        wrappedMapView.onLowMemory()
    }

    fun mustRenderGL(mustRender: Boolean) {
        glRenderingView.setMustRender(mustRender)
    }

    fun setMinified(isMinified: Boolean) {
        mapController.setMinified(isMinified)
    }

    open fun setCenterOn(centerOn: CenterOn) {
        mapController.setCenterOn(centerOn)
    }

    open fun onMapReady(wrappedMap: WrappedMap) {
        mapController.onMapReady(wrappedMap)
        // The map type is also applied here, so the preference holds whether the map becomes ready
        // before or after onResume.
        mapController.setMapType(mapTypeFromUserPref)
    }

    /**
     * Clears map content
     */
    fun clearMap() {
        mapController.clear()
    }

    fun forceRefreshMap() {
        mapController.refreshMap()
    }

    /**
     * Returns wrapped map object
     *
     * @return Wrapped map object
     */
    val wrappedMap: WrappedMap?
        get() = mapController.wrappedMap

    /**
     * Each access builds a new InterfacePrefs and reads the stored value, with no caching.
     */
    private val mapTypeFromUserPref: Int
        /**
         * Retrieve the map type from user's shared preferences
         */
        get() {
            val context: Context = rootView.context
            return InterfacePrefs(context).getGoogleMapType()
        }

    protected abstract fun shouldRenderGL(): Boolean
}

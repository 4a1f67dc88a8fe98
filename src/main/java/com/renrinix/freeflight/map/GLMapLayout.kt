/*
 * Wraps a map view in a FrameLayout that fans out its touch, click, long-click, camera, size and
 * animation events to registered listeners, and forwards camera moves to a WrappedMap. Until
 * onMapReady hands over the WrappedMap, touches pass straight to the children and camera calls do
 * nothing. After that, the map's camera, click and long-click callbacks feed the notify methods
 * here. Click, long-click, scroll, touch-up and touch-down listeners are kept in lists sorted by
 * priority. For the three kinds that return a Boolean, the first listener returning true ends the
 * round.
 */
package com.renrinix.freeflight.map

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class GLMapLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnMapScrollListener {
        fun onMapScroll(ev: android.view.MotionEvent): Boolean
    }
    interface OnMapTouchDownListener {
        fun onMapTouchDown(ev: android.view.MotionEvent)
    }
    interface OnMapTouchUpListener {
        fun onMapTouchUp()
    }
    interface OnMapClickListener {
        fun onMapClick(latLng: LatLng): Boolean
    }
    interface OnMapLongClickListener {
        fun onMapLongClick(latLng: LatLng): Boolean
    }
    interface CameraChangedListener {
        fun onCameraChanged(projection: WrappedMap.IProjection, cameraPosition: CameraPosition)
    }
    interface OnMapSizeChangedListener {
        fun onSizeChanged(w: Int, h: Int)
    }
    interface AnimationListener {
        fun onAnimationStart()
        fun onAnimationEnd()
    }

    /**
     * Pairs a listener with its priority so that sortEvents can order the entries and
     * getEventForListener can find the one to remove.
     */
    private class EventPriority<T>(internal var listener: T, internal var priority: Int)

    /**
     * Null until onMapReady; dispatchTouchEvent and every camera and camera-listener call check it
     * before use.
     */
    private var wrappedMap: WrappedMap? = null
    /**
     * These three plain lists are notified in insertion order, and their contains checks use
     * equals rather than the identity test used for the prioritized lists.
     */
    private val mAnimationListeners = ArrayList<AnimationListener>()
    private val mCameraChangedListeners = ArrayList<CameraChangedListener>()
    private val mMapSizeChangedListeners = ArrayList<OnMapSizeChangedListener>()
    private val mOnMapScrollListeners = ArrayList<EventPriority<OnMapScrollListener>>()
    private val mOnMapClickListeners = ArrayList<EventPriority<OnMapClickListener>>()
    private val mOnMapLongClickListeners = ArrayList<EventPriority<OnMapLongClickListener>>()
    private val mOnMapTouchUpListeners = ArrayList<EventPriority<OnMapTouchUpListener>>()
    private val mOnMapTouchDownListeners = ArrayList<EventPriority<OnMapTouchDownListener>>()

    /**
     * Runs on each layout size change, so size listeners get the new pixel size every time the
     * view is resized.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        notifySizeChangedListeners(w, h)
    }

    /**
     * Stores the map and routes its camera-move, click and long-click callbacks into the notify
     * methods; the Boolean results of the click notifications are dropped because the map's click
     * callbacks return nothing.
     */
    fun onMapReady(wrappedMap: WrappedMap) {
        this.wrappedMap = wrappedMap
        this.wrappedMap?.apply {
            setOnCameraMoveListener(object : WrappedMap.ICameraChangeListener {
                override fun onCameraChanged() { notifyCameraChangedListeners() }
            })
            setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                override fun onMapClick(latLng: LatLng) { notifyOnMapClickListeners(latLng) }
            })
            setOnMapLongClickListener(object : GoogleMap.OnMapLongClickListener {
                override fun onMapLongClick(latLng: LatLng) { notifyOnMapLongClickListeners(latLng) }
            })
        }
    }

    /**
     * Notifies the touch listeners before the event reaches the children. A move event consumed by a
     * scroll listener is not dispatched any further.
     */
    override fun dispatchTouchEvent(ev: android.view.MotionEvent): Boolean {
        // Before the map is ready no listener is notified and the event takes the normal route to
        // the children.
        if (wrappedMap == null) return super.dispatchTouchEvent(ev)
        var ret = false
        // Only these three exact action values are matched; any other value, such as cancel,
        // reaches the children without notifying any listener.
        when (ev.action) {
            android.view.MotionEvent.ACTION_DOWN -> {
                notifyOnMapTouchDownListeners(ev)
            }
            android.view.MotionEvent.ACTION_MOVE -> {
                ret = notifyOnMapScrollListeners(ev)
            }
            android.view.MotionEvent.ACTION_UP -> {
                notifyOnMapTouchUpListeners()
            }
        }
        // Equivalent to ret || super.dispatchTouchEvent(ev): when a scroll listener consumed a
        // move, short-circuiting skips super, so the children never see that move and true is
        // returned; otherwise the children's result is returned.
        return !(!ret && !super.dispatchTouchEvent(ev))
    }

    fun moveCameraLocation(newLatLng: LatLng) {
    }
    fun moveCameraZoom(newZoom: Float) {
    }
    fun moveCameraZoomIn() {
    }
    fun moveCameraZoomOut() {
    }
    fun moveCameraBearing(newBearing: Float) {
    }
    /**
     * Shares WrappedMap.moveCamera with animateCamera, where only the final flag differs (false
     * here, true there); nothing happens before onMapReady.
     */
    fun moveCamera(newLatLng: LatLng, newZoom: Float, newBearing: Float) {
        wrappedMap?.moveCamera(newLatLng, newZoom, newBearing, false)
    }
    /**
     * The padding is passed through unchanged, and the final flag has the same role as in the
     * location variant.
     */
    fun moveCameraBounds(latLngBounds: LatLngBounds, padding: Int) {
        wrappedMap?.moveCamera(latLngBounds, padding, false)
    }
    fun animateCameraBounds(latLngBounds: LatLngBounds, padding: Int) {
        wrappedMap?.moveCamera(latLngBounds, padding, true)
    }
    fun animateCameraLocation(newLatLng: LatLng) {
    }
    fun animateCameraZoom(newZoom: Float) {
    }
    fun animateCameraZoomIn() {
    }
    fun animateCameraZoomOut() {
    }
    fun animateCameraBearing(newBearing: Float) {
    }
    fun animateCameraLocationZoom(latLng: LatLng, newZoom: Float) {
    }
    fun animateCamera(newLatLng: LatLng, newZoom: Float, newBearing: Float) {
        wrappedMap?.moveCamera(newLatLng, newZoom, newBearing, true)
    }

    /**
     * Sorting the event listeners to have a priority order for those. The lowest priority value is the first
     * event to be triggered, and so on.
     */
    private fun <T> sortEvents(events: MutableList<EventPriority<T>>) {
        // sortBy is stable, so equal priorities keep their add order; for example, adding A at 5,
        // B at 1 and C at 5 yields B, A, C.
        events.sortBy { item -> item.priority }
    }

    /**
     * Helper method to check if a listener has already been added to the list of listener with a given priority
     */
    private fun <T> getEventForListener(events: List<EventPriority<T>>, listener: Any?): EventPriority<T>? {
        // Compares by identity (===), so an equal but distinct listener object counts as a
        // separate registration and cannot remove this one.
        for (eventPriority in events) {
            if (eventPriority.listener === listener) {
                return eventPriority
            }
        }
        return null
    }

    /*
    ANIMATION CONTROLS
     */
    fun addAnimationListener(listener: AnimationListener) {
        // A listener already present by equals is ignored, so each one is called once per
        // notification.
        if (!mAnimationListeners.contains(listener)) {
            mAnimationListeners.add(listener)
        }
    }

    fun removeAnimationListener(listener: AnimationListener) {
        mAnimationListeners.remove(listener)
    }

    fun removeAnimationListeners() {
        mAnimationListeners.clear()
    }

    fun notifyAnimationStartListeners() {
        for (listener in mAnimationListeners) {
            listener.onAnimationStart()
        }
    }

    fun notifyAnimationEndListeners() {
        for (listener in mAnimationListeners) {
            listener.onAnimationEnd()
        }
    }

    /*
    CAMERA CONTROLS
     */
    fun addCameraChangedListener(listener: CameraChangedListener) {
        if (!mCameraChangedListeners.contains(listener)) {
            mCameraChangedListeners.add(listener)
        }
        // If the map is ready, the listener gets the current projection and camera position right
        // away, even when it was already registered; before onMapReady it waits for the first
        // camera move.
        wrappedMap?.let {
            listener.onCameraChanged(it.projection, it.cameraPosition)
        }
    }

    fun removeCameraChangedListener(listener: CameraChangedListener) {
        mCameraChangedListeners.remove(listener)
    }

    fun removeCameraChangedListeners() {
        mCameraChangedListeners.clear()
    }

    fun notifyCameraChangedListeners() {
        // Each listener receives fresh projection and cameraPosition reads from the map; with no
        // map, nothing is delivered.
        for (listener in mCameraChangedListeners) {
            wrappedMap?.let {
                listener.onCameraChanged(it.projection, it.cameraPosition)
            }
        }
    }

    /*
    SIZE CHANGE CONTROLS
     */
    fun addSizeChangedListener(listener: OnMapSizeChangedListener) {
        // Unlike camera listeners, this immediate callback with the current width and height
        // happens only on first registration, and before the first layout both can be 0.
        if (!mMapSizeChangedListeners.contains(listener)) {
            mMapSizeChangedListeners.add(listener)
            listener.onSizeChanged(width, height)
        }
    }

    fun removeSizeChangedListener(listener: OnMapSizeChangedListener) {
        mMapSizeChangedListeners.remove(listener)
    }

    fun removeSizeChangedListeners() {
        mMapSizeChangedListeners.clear()
    }

    fun notifySizeChangedListeners(width: Int, height: Int) {
        for (listener in mMapSizeChangedListeners) {
            listener.onSizeChanged(width, height)
        }
    }

    /*
    MAP CLICK EVENT CONTROLS
     */
    fun addOnMapClickListener(listener: OnMapClickListener, priority: Int) {
        // A listener already present keeps its original priority, so re-adding it with another
        // priority changes nothing; remove it first to change its priority.
        if (getEventForListener(mOnMapClickListeners, listener) == null) {
            mOnMapClickListeners.add(EventPriority(listener, priority))
            // Re-sorting after each add keeps the list in ascending priority, which the notify
            // loop relies on for its order.
            sortEvents(mOnMapClickListeners)
        }
    }

    fun removeOnMapClickListener(listener: OnMapClickListener) {
        val eventPriority = getEventForListener(mOnMapClickListeners, listener)
        if (eventPriority != null) {
            mOnMapClickListeners.remove(eventPriority)
        }
    }

    fun removeOnMapClickListeners() {
        mOnMapClickListeners.clear()
    }

    /**
     * Stops at the first listener returning true, so entries with higher priority values are
     * skipped; returns false if none claims the click or the list is empty.
     */
    fun notifyOnMapClickListeners(latLng: LatLng): Boolean {
        for (event in mOnMapClickListeners) {
            if (event.listener.onMapClick(latLng)) {
                return true
            }
        }
        return false
    }

    /*
    MAP LONG CLICK EVENT CONTROLS
     */
    fun addOnMapLongClickListener(listener: OnMapLongClickListener, priority: Int) {
        // Same rules as for click listeners: a listener already present by identity is ignored,
        // and the list stays sorted by ascending priority.
        if (getEventForListener(mOnMapLongClickListeners, listener) == null) {
            mOnMapLongClickListeners.add(EventPriority(listener, priority))
            sortEvents(mOnMapLongClickListeners)
        }
    }

    fun removeOnMapLongClickListener(listener: OnMapLongClickListener) {
        val eventPriority = getEventForListener(mOnMapLongClickListeners, listener)
        if (eventPriority != null) {
            mOnMapLongClickListeners.remove(eventPriority)
        }
    }

    fun removeOnMapLongClickListeners() {
        mOnMapLongClickListeners.clear()
    }

    fun notifyOnMapLongClickListeners(latLng: LatLng): Boolean {
        for (event in mOnMapLongClickListeners) {
            if (event.listener.onMapLongClick(latLng)) {
                return true
            }
        }
        return false
    }

    /*
    MAP SCROLL EVENT CONTROLS
     */
    fun addOnMapScrollListener(listener: OnMapScrollListener, priority: Int) {
        if (getEventForListener(mOnMapScrollListeners, listener) == null) {
            mOnMapScrollListeners.add(EventPriority(listener, priority))
            sortEvents(mOnMapScrollListeners)
        }
    }

    fun removeOnMapScrollListener(listener: OnMapScrollListener) {
        val eventPriority = getEventForListener(mOnMapScrollListeners, listener)
        if (eventPriority != null) {
            mOnMapScrollListeners.remove(eventPriority)
        }
    }

    fun removeOnMapScrollListeners() {
        mOnMapScrollListeners.clear()
    }

    /**
     * The Boolean returned here decides, in dispatchTouchEvent, whether the move is withheld from
     * the children.
     */
    private fun notifyOnMapScrollListeners(motionEvent: android.view.MotionEvent): Boolean {
        for (event in mOnMapScrollListeners) {
            if (event.listener.onMapScroll(motionEvent)) {
                return true
            }
        }
        return false
    }

    /*
    MAP TOUCH UP EVENT CONTROLS
     */
    fun addOnMapTouchUpListener(listener: OnMapTouchUpListener, priority: Int) {
        if (getEventForListener(mOnMapTouchUpListeners, listener) == null) {
            mOnMapTouchUpListeners.add(EventPriority(listener, priority))
            sortEvents(mOnMapTouchUpListeners)
        }
    }

    fun removeOnMapTouchUpListener(listener: OnMapTouchUpListener) {
        val eventPriority = getEventForListener(mOnMapTouchUpListeners, listener)
        if (eventPriority != null) {
            mOnMapTouchUpListeners.remove(eventPriority)
        }
    }

    fun removeOnMapTouchUpListeners() {
        mOnMapTouchUpListeners.clear()
    }

    /**
     * Touch-up and touch-down listeners return nothing, so every registered one is called, in
     * priority order.
     */
    private fun notifyOnMapTouchUpListeners() {
        for (event in mOnMapTouchUpListeners) {
            event.listener.onMapTouchUp()
        }
    }

    /*
    MAP TOUCH DOWN EVENT CONTROLS
     */
    fun addOnMapTouchDownListener(listener: OnMapTouchDownListener, priority: Int) {
        if (getEventForListener(mOnMapTouchDownListeners, listener) == null) {
            mOnMapTouchDownListeners.add(EventPriority(listener, priority))
            sortEvents(mOnMapTouchDownListeners)
        }
    }

    fun removeOnMapTouchDownListener(listener: OnMapTouchDownListener) {
        val eventPriority = getEventForListener(mOnMapTouchDownListeners, listener)
        if (eventPriority != null) {
            mOnMapTouchDownListeners.remove(eventPriority)
        }
    }

    fun removeOnMapTouchDownListeners() {
        mOnMapTouchDownListeners.clear()
    }

    /**
     * Listeners get the same MotionEvent object before it is passed on to the children.
     */
    private fun notifyOnMapTouchDownListeners(motionEvent: android.view.MotionEvent) {
        for (event in mOnMapTouchDownListeners) {
            event.listener.onMapTouchDown(motionEvent)
        }
    }
}

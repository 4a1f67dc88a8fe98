/*
 * Adapts a Baidu BaiduMap to the WrappedMap interface by converting Google Maps types (LatLng,
 * CameraPosition, LatLngBounds, callbacks) to and from their Baidu equivalents through the
 * toGmsLatLng and toBaiduLatLng extension calls. Camera notifications start in a Baidu
 * status-change listener registered in init. They pass through a Handler that merges bursts into
 * one posted runnable before the move listener is called, while the idle listener is called
 * directly when a change finishes. Most camera moves are also posted to that Handler, so they run
 * after the calling method returns; dispose drops whatever is still queued. Markers, polylines and
 * a masked area with a circular hole are added straight onto the Baidu map as overlays.
 */
package com.renrinix.freeflight.map.baidu

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Handler

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Projection
import com.baidu.mapapi.model.LatLng
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.renrinix.freeflight.map.MapConstants
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMarker

import javax.microedition.khronos.opengles.GL10

class BaiduMapWrapper(internal val baiduMap: BaiduMap) : WrappedMap {

    /**
     * Set by setOnCameraMoveListener, read only inside the posted runnable, and nulled by dispose.
     */
    internal var mCameraChangeListener: WrappedMap.ICameraChangeListener? = null
    /**
     * Called synchronously from onMapStatusChangeFinish, not through mHandler.
     */
    private var mOnCameraIdleListener: WrappedMap.ICameraChangeListener? = null
    override var isMapLoadMayBeFailed = false
        private set
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * wrapper, and every posted runnable runs on that thread.
     */
    private val mHandler = Handler()

    /**
     * One wrapper instance is kept for the life of this map; its Baidu projection is filled in
     * lazily by the projection getter.
     */
    private val mProjection = BaiduProjection()

    /**
     * Wrapper values 0, 1 and 2 round-trip with Baidu values 3, 1 and 2; any other value falls
     * back to 1 in both directions, so set(7) followed by get returns 1.
     */
    override var mapType: Int
        get() = when (baiduMap.mapType) {
            1 -> 1
            2 -> 2
            3 -> 0
            else -> 1
        }
        set(type) {
            when (type) {
                0 -> baiduMap.mapType = 3
                1 -> baiduMap.mapType = 1
                2 -> baiduMap.mapType = 2
                else -> baiduMap.mapType = 1
            }
        }

    override val projection: WrappedMap.IProjection
        get() {
            // Caches the Baidu projection the first time it is non-null; while Baidu still returns
            // null, the next access tries again, and once cached it is never refreshed.
            if (mProjection.mProjection == null) {
                mProjection.mProjection = baiduMap.projection
            }
            return mProjection
        }

    override val cameraPosition: CameraPosition
        get() = baiduMap.mapStatus.toCameraPosition()

    /**
     * Rebuilds the bounds from Baidu's southwest and northeast corners, converting each one to a
     * Google LatLng.
     */
    override val bound: LatLngBounds
        get() {
            val bound = baiduMap.mapStatus.bound
            return LatLngBounds(bound.southwest.toGmsLatLng(), bound.northeast.toGmsLatLng())
        }

    private inner class BaiduCameraChangeListener : BaiduMap.OnMapDrawFrameCallback, BaiduMap.OnMapStatusChangeListener {
        override fun onMapDrawFrame(gl10: GL10, mapStatus: MapStatus) {
            onStateChanged()
        }

        override fun onMapDrawFrame(mapStatus: MapStatus) {

        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus) {

        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int) {

        }

        override fun onMapStatusChange(mapStatus: MapStatus) {
            onStateChanged()
        }

        /**
         * The move listener is reached later through the Handler while the idle listener runs
         * right now, so the idle callback can arrive before the final move callback.
         */
        override fun onMapStatusChangeFinish(mapStatus: MapStatus) {
            onStateChanged()
            mOnCameraIdleListener?.onCameraChanged()
        }

        /**
         * Removing before posting merges changes, so several status changes within one Looper turn
         * produce a single move callback; nothing is queued while Baidu has no projection.
         */
        private fun onStateChanged() {
            if (baiduMap.projection != null) {
                mHandler.removeCallbacks(mCameraChangedRunnable)
                mHandler.post(mCameraChangedRunnable)
            }
        }

        /**
         * Checks the listener and map status again at run time, because dispose may have nulled
         * the listener after the post was queued.
         */
        private val mCameraChangedRunnable = Runnable {
            if (mCameraChangeListener != null) {
                val status = baiduMap.mapStatus
                if (status != null) {
                    mCameraChangeListener!!.onCameraChanged()
                }
            }
        }
    }

    /**
     * Registers the listener for status changes only and starts with traffic turned off.
     */
    init {
        baiduMap.setOnMapStatusChangeListener(BaiduCameraChangeListener())
        baiduMap.isTrafficEnabled = false
    }

    override fun setCompassEnabled(enable: Boolean) {
        baiduMap.uiSettings.setCompassEnabled(enable)
    }

    override fun setMyLocationEnabled(enable: Boolean) {
        baiduMap.isMyLocationEnabled = enable
    }

    override fun setBuildingsEnabled(enable: Boolean) {
        baiduMap.isBuildingsEnabled = enable
    }

    override fun setTrafficEnabled(enable: Boolean) {
        baiduMap.isTrafficEnabled = enable
    }

    override fun setIndoorEnabled(enable: Boolean) {
        baiduMap.setIndoorEnable(enable)
    }

    override fun setMapToolbarEnabled(enable: Boolean) {

    }

    override fun setScrollGesturesEnabled(enable: Boolean) {
        baiduMap.uiSettings.setScrollGesturesEnabled(enable)
    }

    override fun setRotateGesturesEnabled(enable: Boolean) {
        baiduMap.uiSettings.setRotateGesturesEnabled(enable)
    }

    override fun setTiltGesturesEnabled(enable: Boolean) {

    }

    /**
     * A null callback unregisters the Baidu render callback; otherwise each onMapRenderFinished is
     * forwarded as onMapLoaded.
     */
    override fun setOnMapLoadedCallback(callback: GoogleMap.OnMapLoadedCallback?) {
        if (callback == null) {
            baiduMap.setOnMapRenderCallbadk(null)
        } else {
            baiduMap.setOnMapRenderCallbadk(object : BaiduMap.OnMapRenderCallback {
                override fun onMapRenderFinished() {
                    callback.onMapLoaded()
                }
            })
        }
    }

    override fun setAllGesturesEnabled(enable: Boolean) {
        baiduMap.uiSettings.setAllGesturesEnabled(enable)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        baiduMap.setViewPadding(left, top, right, bottom)
        baiduMap.mapType = baiduMap.mapType
    }

    override fun setOnMapClickListener(listener: GoogleMap.OnMapClickListener) {
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                listener.onMapClick(latLng.toGmsLatLng())
            }

            // A POI tap is reported as an ordinary map click at the POI position, and returning
            // true marks the tap as handled.
            override fun onMapPoiClick(mapPoi: MapPoi): Boolean {
                val position = mapPoi.position
                listener.onMapClick(position.toGmsLatLng())
                return true
            }
        })
    }

    override fun setOnMapLongClickListener(listener: GoogleMap.OnMapLongClickListener) {
        baiduMap.setOnMapLongClickListener(object : BaiduMap.OnMapLongClickListener {
            override fun onMapLongClick(latLng: LatLng) {
                listener.onMapLongClick(latLng.toGmsLatLng())
            }
        })
    }

    override fun setOnCameraIdleListener(listener: WrappedMap.ICameraChangeListener) {
        mOnCameraIdleListener = listener
    }

    override fun setOnCameraMoveListener(listener: WrappedMap.ICameraChangeListener) {
        mCameraChangeListener = listener
    }

    /**
     * The whole builder is created inside the posted runnable, so the move happens after this call
     * returns; tilt is negated into overlook, so a tilt of 30 becomes an overlook of -30.
     */
    override fun moveCamera(cameraPosition: CameraPosition, animate: Boolean) {
        mHandler.post {
            val mapStatus = MapStatus.Builder()
                    .target(cameraPosition.target.toBaiduLatLng())
                    .zoom(cameraPosition.zoom)
                    .overlook(-cameraPosition.tilt)
                    .rotate(cameraPosition.bearing)
            if (animate) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus.build()))
            } else {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus.build()))
            }
        }
    }

    /**
     * Posted like the other overloads; only the target is replaced, so the current zoom and
     * rotation stay as they are.
     */
    override fun moveCamera(latitude: Double, longitude: Double, animate: Boolean) {
        mHandler.post { baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(LatLng(latitude, longitude))) }
    }

    /**
     * The Baidu bounds are rebuilt from the two corners, and the single padding value is applied
     * to all four sides.
     */
    override fun moveCamera(bounds: LatLngBounds, padding: Int, animate: Boolean) {
        mHandler.post {
            val builder = com.baidu.mapapi.model.LatLngBounds.Builder()
                    .include(bounds.southwest.toBaiduLatLng())
                    .include(bounds.northeast.toBaiduLatLng())
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), padding, padding, padding, padding))
        }
    }

    /**
     * Width and height are dropped; the call goes to the three-argument bounds overload.
     */
    override fun moveCamera(bounds: LatLngBounds, width: Int, height: Int, padding: Int, animate: Boolean) {
        moveCamera(bounds, padding, animate)
    }

    /**
     * Unlike the other moveCamera overloads this runs immediately instead of being posted, and
     * overlook is left untouched.
     */
    override fun moveCamera(latLng: com.google.android.gms.maps.model.LatLng, zoom: Float, bearing: Float, animate: Boolean) {
        val builder = MapStatus.Builder()
                .target(latLng.toBaiduLatLng())
                .zoom(zoom)
                .rotate(bearing)
        if (animate) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        } else {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        }
    }

    override fun zoomTo(zoom: Int) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom.toFloat()))
    }

    /**
     * For example, a zoom of 15 becomes 16.8.
     */
    override fun getNormalizedZoom(zoom: Float): Float {
        // Baidu zoom level is the given zoom level plus 1.8
        return zoom + 1.8f
    }

    /**
     * An immutable snapshot is copied into a mutable ARGB_8888 bitmap and then recycled, so
     * callers receive only the copy and must not keep the original.
     */
    override fun snapshot(callback: GoogleMap.SnapshotReadyCallback) {
        baiduMap.snapshot(BaiduMap.SnapshotReadyCallback { bitmap ->
            if (!bitmap.isMutable) {
                val mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                bitmap.recycle()
                callback.onSnapshotReady(mutableBitmap)
            } else {
                callback.onSnapshotReady(bitmap)
            }
        })
    }

    /**
     * The centre anchor makes the icon rotate around its middle, and the overlay is cast to Marker
     * before it is wrapped.
     */
    override fun addMarker(position: com.google.android.gms.maps.model.LatLng, icon: Bitmap, rotation: Float): WrappedMarker {
        val markerOptions = MarkerOptions()
                .position(position.toBaiduLatLng())
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0.5f, 0.5f)
                .rotate(rotation)
        return BaiduMarker(baiduMap.addOverlay(markerOptions) as Marker)
    }

    /**
     * Each position is converted one-to-one, preserving order.
     */
    override fun addPolyline(geodesic: Boolean, width: Float, positions: List<com.google.android.gms.maps.model.LatLng>, colors: List<Int>) {
        val latLngs = ArrayList<LatLng>(positions.size)
        for (latLng in positions) {
            latLngs.add(latLng.toBaiduLatLng())
        }
        // The width is truncated to an Int, so 2.9 becomes 2, and the color list goes to
        // colorsValues unchanged.
        val polylineOptions = PolylineOptions()
                .colorsValues(colors).points(latLngs).width(width.toInt())
        baiduMap.addOverlay(polylineOptions)
    }

    /**
     * Adds a world-spanning polygon filled with color, then a circle on zIndex 1 with a fixed
     * translucent fill, so the circle reads as a hole in the mask.
     */
    override fun addPolygonWithHole(latitude: Double, longitude: Double, radius: Double, color: Int) {
        baiduMap.addOverlay(createPolygonWithCircle(LatLng(latitude, longitude), radius.toFloat(), color, true))
        baiduMap.addOverlay(createPolygonWithCircle(LatLng(latitude, longitude), radius.toFloat(), color, false))
    }

    private fun createPolygonWithCircle(center: LatLng, radius: Float, color: Int, isOutsider: Boolean): PolygonOptions {
        val polygonOptions: PolygonOptions

        if (isOutsider) {
            polygonOptions = PolygonOptions()
                    .fillColor(color)
                    .points(createOuterBounds())
        } else {
            polygonOptions = PolygonOptions()
                    .fillColor(Color.parseColor("#44ffffff"))
                    .points(createHole(center, radius))
                    .zIndex(1)
        }
        return polygonOptions
    }

    /**
     * Builds a closed ring of nine points whose last point repeats the first. It runs from
     * top-left through left-middle, bottom-left, bottom-middle, bottom-right, right-middle,
     * top-right and top-middle, inset by offset degrees from the WrappedMap maximum bounds.
     */
    private fun createOuterBounds(): List<LatLng> {
        val offset = 0.01f
        val result = ArrayList<LatLng>()
        result.add(LatLng((WrappedMap.MAX_BOUND_LATITUDE - offset).toDouble(), (-WrappedMap.MAX_BOUND_LONGITUDE + offset).toDouble()))
        result.add(LatLng(0.0, (-WrappedMap.MAX_BOUND_LONGITUDE + offset).toDouble()))
        result.add(LatLng((-WrappedMap.MAX_BOUND_LATITUDE + offset).toDouble(), (-WrappedMap.MAX_BOUND_LONGITUDE + offset).toDouble()))
        result.add(LatLng((-WrappedMap.MAX_BOUND_LATITUDE + offset).toDouble(), 0.0))
        result.add(LatLng((-WrappedMap.MAX_BOUND_LATITUDE + offset).toDouble(), (WrappedMap.MAX_BOUND_LONGITUDE - offset).toDouble()))
        result.add(LatLng(0.0, (WrappedMap.MAX_BOUND_LONGITUDE - offset).toDouble()))
        result.add(LatLng((WrappedMap.MAX_BOUND_LATITUDE - offset).toDouble(), (WrappedMap.MAX_BOUND_LONGITUDE - offset).toDouble()))
        result.add(LatLng((WrappedMap.MAX_BOUND_LATITUDE - offset).toDouble(), 0.0))
        result.add(LatLng((WrappedMap.MAX_BOUND_LATITUDE - offset).toDouble(), (-WrappedMap.MAX_BOUND_LONGITUDE + offset).toDouble()))
        return result
    }

    private fun createHole(center: LatLng, radius: Float): List<LatLng> {
        val points = 50
        // Turns the radius into an angle in degrees, using the same unit as
        // MapConstants.EARTH_RADIUS; a ratio of 0.001 gives about 0.0573 degrees.
        val radiusLatitude = Math.toDegrees((radius / MapConstants.EARTH_RADIUS).toDouble())
        // Longitude degrees get shorter away from the equator, so the east-west radius is widened
        // by 1/cos(latitude); at latitude 60 it is doubled, which keeps the circle round on the
        // ground.
        val radiusLongitude = radiusLatitude / Math.cos(Math.toRadians(center.latitude))
        val result = ArrayList<LatLng>(points)

        /* Create the vertices of the circle */
        val anglePerCircleRegion = 2 * Math.PI / points

        // Fifty vertices are spaced 7.2 degrees apart; theta 0 puts the first vertex due east of
        // the centre, and the ring is left open.
        for (i in 0 until points) {
            val theta = i * anglePerCircleRegion
            val latitude = center.latitude + radiusLatitude * Math.sin(theta)
            val longitude = center.longitude + radiusLongitude * Math.cos(theta)
            result.add(LatLng(latitude, longitude))
        }
        return result
    }

    /**
     * Removes every overlay, including markers, polylines and both mask polygons.
     */
    override fun clear() {
        baiduMap.clear()
    }

    /**
     * Nulls the move listener and drops every pending post, including queued camera moves, before
     * clearing overlays; the idle listener and the Baidu status listener stay registered.
     */
    fun dispose() {
        mCameraChangeListener = null
        mHandler.removeCallbacksAndMessages(null)
        baiduMap.clear()
    }

    /**
     * Until the projection getter caches a Baidu projection, both conversions return a fallback:
     * LatLng(0.0, 0.0) and an empty Point at (0, 0).
     */
    private class BaiduProjection : WrappedMap.IProjection {
        var mProjection: Projection? = null

        override fun fromScreenLocation(point: Point): com.google.android.gms.maps.model.LatLng {
            return if (mProjection != null) {
                mProjection!!.fromScreenLocation(point).toGmsLatLng()
            } else {
                com.google.android.gms.maps.model.LatLng(0.0, 0.0)
            }
        }

        override fun toScreenLocation(latLng: com.google.android.gms.maps.model.LatLng): Point {
            return if (mProjection != null) {
                mProjection!!.toScreenLocation(latLng.toBaiduLatLng())
            } else Point()
        }
    }
}

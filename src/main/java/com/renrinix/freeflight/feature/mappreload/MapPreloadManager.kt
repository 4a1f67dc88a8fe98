/*
 * Walks the map camera over a series of bounding boxes around one fixed center, so the map loads
 * each area in turn. startPreload fixes the center and step count, and processPreload frames the
 * box for currentProgress. The load callback then counts the step and calls processPreload again
 * until every step is done. For a GoogleMapWrapper, a camera idle listener arms that load callback
 * after each move. Progress, success and cancellation go to one optional PreloadListener, and
 * gestures stay disabled for the whole run.
 */
package com.renrinix.freeflight.feature.mappreload

import android.content.Context

import androidx.annotation.IntDef

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.google.GoogleMapWrapper

import kotlin.annotation.AnnotationRetention
import kotlin.math.pow

class MapPreloadManager(val context: Context, val mapPreloadUiController: MapPreloadUiController) {

    private var preloadListener: PreloadListener? = null
    private var preloadCenterLocation: LatLng? = null
    private var currentProgress = 0
    /**
     * Holds 1 + 4 × numberOfZooms steps; the run succeeds when currentProgress, the count of
     * finished steps, reaches it.
     */
    private var currentTotalProgress = 0
    private var isPreloading = false

    interface PreloadListener {

        fun preloadProgress(currentProgress : Int, totalProgress : Int)

        fun preloadSuccess()

        fun preloadCancelled()
    }

    fun setPreloadListener(listener : PreloadListener) {
        this.preloadListener = listener
        // A listener attached mid-run gets the current progress at once instead of waiting for the
        // next step.
        if (isPreloading()) {
            this.preloadListener?.preloadProgress(currentProgress, currentTotalProgress)
        }
    }

    fun removePreloadListener() {
        this.preloadListener = null
    }

    fun startPreload(numberOfZooms: Int) {
        // Calls made during a run are ignored, so the center and step count stay fixed until the
        // run stops or is cancelled.
        if (!isPreloading) {
            isPreloading = true
            currentProgress = 0
            // One overview step plus four quadrant steps per zoom level; numberOfZooms 2 gives 9
            // steps.
            currentTotalProgress = 1 + NUMBER_OF_ZONE_PER_ZOOM * numberOfZooms
            mapPreloadUiController.enableGestures(false)
            // The center is read once; every box of the run is built around it, even after the
            // camera moves.
            preloadCenterLocation = mapPreloadUiController.wrappedMap?.cameraPosition?.target
            this.preloadListener?.preloadProgress(currentProgress, currentTotalProgress)
            processPreload()
        }
    }

    fun cancelPreload() {
        if (isPreloading) {
            stopPreload()
            this.preloadListener?.preloadCancelled()
        }
    }

    fun isPreloading(): Boolean {
        return isPreloading
    }

    /**
     * Re-enables gestures and detaches both map callbacks, so a late camera or load event cannot
     * advance a finished run.
     */
    private fun stopPreload() {
        isPreloading = false
        preloadCenterLocation = null
        mapPreloadUiController.enableGestures(true)
        mapPreloadUiController.wrappedMap?.setOnCameraIdleListener(null)
        mapPreloadUiController.wrappedMap?.setOnMapLoadedCallback(null)
    }

    private fun processPreload() {
        // Does nothing without a stored center; stopPreload clears it.
        preloadCenterLocation?.let { center ->
            var northEastLatLng: LatLng? = null
            var southWestLatLng: LatLng? = null
            // Step 0 frames the widest box: corners 3000 m from the center toward 225° and 45°, a
            // square about 4243 m on a side.
            if (currentProgress == 0) {
                southWestLatLng = SphericalUtil.computeOffset(center,
                        MAX_DISTANCE_METERS,
                        SOUTH_WEST_HEADING)
                northEastLatLng = SphericalUtil.computeOffset(center,
                        MAX_DISTANCE_METERS,
                        NORTH_EAST_HEADING)
            } else {
                // For zoneProgress k, the zoom level is k / 4 + 1 and the zone is k % 4. Step 6
                // gives k 5, level 2, distance 3000 / 4 = 750 m, TOP_RIGHT_ZONE.
                val zoneProgress = currentProgress - 1
                // Each zoom level halves the distance and splits the area into four zones
                val distanceMeters = MAX_DISTANCE_METERS / 2.0.pow((zoneProgress / NUMBER_OF_ZONE_PER_ZOOM + 1).toDouble())
                when (zoneProgress % NUMBER_OF_ZONE_PER_ZOOM) {
                    TOP_LEFT_ZONE -> {
                        // Each zone is the quadrant between the center and a point offset along
                        // one diagonal; the remaining corners mix the coordinates of the center
                        // and that point.
                        val topLeft = SphericalUtil.computeOffset(center,
                                distanceMeters,
                                NORTH_WEST_HEADING)
                        northEastLatLng = LatLng(topLeft.latitude, center.longitude)
                        southWestLatLng = LatLng(center.latitude, topLeft.longitude)
                    }
                    TOP_RIGHT_ZONE -> {
                        val topRight = SphericalUtil.computeOffset(center,
                                distanceMeters,
                                NORTH_EAST_HEADING)
                        northEastLatLng = topRight
                        southWestLatLng = center
                    }
                    BOTTOM_LEFT_ZONE -> {
                        northEastLatLng = center
                        southWestLatLng = SphericalUtil.computeOffset(center,
                                distanceMeters,
                                SOUTH_WEST_HEADING)
                    }
                    BOTTOM_RIGHT_ZONE -> {
                        val bottomRight = SphericalUtil.computeOffset(center,
                                distanceMeters,
                                SOUTH_EAST_HEADING)
                        northEastLatLng = LatLng(center.latitude, bottomRight.longitude)
                        southWestLatLng = LatLng(bottomRight.latitude, center.longitude)
                    }
                }
            }

            if (northEastLatLng != null && southWestLatLng != null) {
                // A GoogleMapWrapper has its load callback cleared and gets the idle listener, so
                // the step is counted only after onCameraChanged arms the callback; other maps get
                // the load callback directly.
                if (mapPreloadUiController.wrappedMap is GoogleMapWrapper) {
                    mapPreloadUiController.wrappedMap?.setOnCameraIdleListener(onCameraChangeListener)
                    mapPreloadUiController.wrappedMap?.setOnMapLoadedCallback(null)
                } else if (isPreloading) {
                    mapPreloadUiController.wrappedMap?.setOnMapLoadedCallback(onMapLoadedListener)
                }
                mapPreloadUiController.moveCamera(LatLngBounds(southWestLatLng, northEastLatLng), 0, true)
            }
        }
    }

    /**
     * Counts one step per load. On the last step it stops the run before reporting success;
     * otherwise it reports progress and frames the next box.
     */
    private val onMapLoadedListener = object : GoogleMap.OnMapLoadedCallback {
        override fun onMapLoaded() {
            if (isPreloading) {
                currentProgress++
                if (currentProgress == currentTotalProgress) {
                    stopPreload()
                    this@MapPreloadManager.preloadListener?.preloadSuccess()
                } else {
                    this@MapPreloadManager.preloadListener?.preloadProgress(currentProgress, currentTotalProgress)
                    processPreload()
                }
            }
        }
    }

    /**
     * Detaches itself and arms the load callback, so each step is counted on the map load that
     * follows the camera move.
     */
    private val onCameraChangeListener = object : WrappedMap.ICameraChangeListener {
        override fun onCameraChanged() {
            if (isPreloading) {
                mapPreloadUiController.wrappedMap?.setOnCameraIdleListener(null)
                mapPreloadUiController.wrappedMap?.setOnMapLoadedCallback(onMapLoadedListener)
            }
        }
    }

    companion object {

        private const val TOP_LEFT_ZONE = 0
        private const val TOP_RIGHT_ZONE = 1
        private const val BOTTOM_LEFT_ZONE = 2
        private const val BOTTOM_RIGHT_ZONE = 3

        /**
         * Headings are in degrees clockwise from north, as SphericalUtil.computeOffset takes them.
         */
        private const val NORTH_WEST_HEADING = 315.0
        private const val NORTH_EAST_HEADING = 45.0
        private const val SOUTH_EAST_HEADING = 135.0
        private const val SOUTH_WEST_HEADING = 225.0

        /**
         * Distance from the center to the step 0 corners; each zoom level halves it.
         */
        private const val MAX_DISTANCE_METERS = 3000.0

        private const val NUMBER_OF_ZONE_PER_ZOOM = 4
    }

    @IntDef(TOP_LEFT_ZONE, TOP_RIGHT_ZONE, BOTTOM_LEFT_ZONE, BOTTOM_RIGHT_ZONE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class PreloadZone
}

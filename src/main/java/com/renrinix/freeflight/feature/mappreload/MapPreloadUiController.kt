/*
 * Adapts the shared map UI controller for the preload screen. It renders with GL, starts centered
 * on the user and keeps auto zoom off. User location and heading update both a local Position and
 * mapController, and camera and gesture requests go straight to mapController.
 */
package com.renrinix.freeflight.feature.mappreload

import android.view.ViewGroup

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.map.AbstractMapUiController
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.WrappedMapView
import com.renrinix.freeflight.map.model.Position
import com.renrinix.freeflight.util.CenterOn

class MapPreloadUiController(rootView: ViewGroup,
                             mapLayout: GLMapLayout,
                             wrappedMapView: WrappedMapView)
    : AbstractMapUiController(rootView, mapLayout, wrappedMapView) {

    /**
     * Holds the last applied location and yaw, which setUserHeading compares against.
     */
    private var userPosition = Position()

    init {
        setCenterOn(CenterOn.User)
        mapLayout.addView(glRenderingView)
        mapController.autoZoomEnabled = false
    }

    fun setUserLocation(userLocation: UserLocation, centerUserOnMap: Boolean) {
        // With no last known location the call does nothing, not even recentering.
        val location = userLocation.lastKnownLocation()
        location?.let {
            userPosition.updateLocation(location)
            mapController.setUserLocation(location)
            if (centerUserOnMap) {
                centerMapToLocation(location.latitude, location.longitude)
            }
        }
    }

    fun setUserHeading(userHeading: Double) {
        // Small changes are dropped: with yaw 90.0, a heading of 90.5 is ignored, while 91.5 is
        // stored and sent.
        if (Math.abs(userHeading - userPosition.yaw) > MIN_UPDATE_YAW) {
            userPosition.updateYaw(userHeading)
            mapController.setUserRotation(userHeading.toFloat())
        }
    }

    fun centerMapToLocation(location: LatLng) {
        centerMapToLocation(location.latitude, location.longitude)
    }

    fun setCameraPosition(cameraPosition: CameraPosition) {
        // Passes target, zoom and bearing with animation; the position's tilt is not forwarded.
        mapController.moveCamera(cameraPosition.target.latitude,
                cameraPosition.target.longitude,
                cameraPosition.zoom,
                cameraPosition.bearing,
                true)
    }

    fun moveCamera(bounds: LatLngBounds, padding: Int, animate: Boolean) {
        mapController.moveCamera(bounds, padding, animate)
    }

    fun enableGestures(enable: Boolean) {
        mapController.enableGestures(enable)
    }

    /**
     * Always uses zoom 16 and bearing 0, animated.
     */
    private fun centerMapToLocation(latitude: Double, longitude: Double) {
        mapController.moveCamera(latitude,
                longitude,
                16.0f,
                0f,
                true)
    }

    override fun shouldRenderGL() = true

    companion object {

        private const val MIN_UPDATE_YAW = 1.0
    }
}

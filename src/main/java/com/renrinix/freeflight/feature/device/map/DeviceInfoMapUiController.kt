/*
 * Shows the connected drone on a map that cannot be panned or zoomed by gestures and uses GL
 * rendering, keeping the camera on the drone. setDrone adds the drone to the map controller and
 * subscribes to its connection state and to its Gps, Compass and Altimeter. Each instrument
 * callback writes into the shared dronePosition and then pushes it to mapController. GPS fixes
 * also recenter the camera. The user's location only recenters the map while the drone's location
 * is still unknown.
 */
package com.renrinix.freeflight.feature.device.map

import android.location.Location
import android.view.ViewGroup

import com.google.android.gms.maps.GoogleMap
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.Compass
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.map.AbstractMapUiController
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMapView
import com.renrinix.freeflight.util.CenterOn

class DeviceInfoMapUiController(
        rootView: ViewGroup,
        mapLayout: GLMapLayout,
        wrappedMapView: WrappedMapView
) : AbstractMapUiController(rootView, mapLayout, wrappedMapView) {

    /**
     * Starts as DISCONNECTED and is overwritten each time the drone state observer reports a
     * non-null state.
     */
    private var droneConnectionState = DeviceState.ConnectionState.DISCONNECTED


    /**
     * The GL rendering view is added here because shouldRenderGL returns true for this controller.
     */
    init {
        setCenterOn(CenterOn.Drone)
        mapLayout.addView(glRenderingView)
    }

    override fun shouldRenderGL(): Boolean = true

    /**
     * A null drone removes any drone marker from the controller. Every observer reference obtained
     * here is added to referenceCapabilities, so they live as long as it does.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        if (drone != null) {
            mapController.addDrone(drone, referenceCapabilities)
        } else {
            mapController.removeDrone()
        }

        drone?.let {
            // A null state is ignored, and a state reference is only kept when getState returns a
            // non-null one.
            it.getState { newState ->
                newState?.let { state ->
                    updateDroneConnectionState(state.connectionState)
                }
            }?.let { stateRef -> referenceCapabilities.addRef(stateRef) }
        }

        drone.getInstrument(Gps::class.java, referenceCapabilities) { gps -> updateGps(gps) }
        drone.getInstrument(Compass::class.java, referenceCapabilities) { compass -> updateCompass(compass) }
        drone.getInstrument(Altimeter::class.java, referenceCapabilities) { alt -> updateAltimeter(alt) }
    }

    /**
     * Disabling gestures and the compass fixes the view on what the controller chooses to show. On
     * load, the camera moves to the drone only if a location has already been recorded.
     */
    override fun onMapReady(wrappedMap: WrappedMap) {
        super.onMapReady(wrappedMap)
        wrappedMap.setCompassEnabled(false)
        wrappedMap.setAllGesturesEnabled(false)
        wrappedMap.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                dronePosition.location?.apply {
                    centerMapToLocation(this)
                }
            }
        })
    }

    /**
     * The user marker is always updated when a last location exists, but the drone's fix takes
     * priority for centering.
     */
    fun setUserLocation(userLocation: UserLocation) {
        userLocation.lastKnownLocation()?.apply {
            mapController.setUserLocation(this)

            if (!dronePosition.isLocationKnown) {
                centerMapToLocation(this)
            }
        }
    }

    private fun updateDroneConnectionState(connectionState: DeviceState.ConnectionState) {
        droneConnectionState = connectionState
    }

    /**
     * Every non-null fix moves the camera, so the map follows the drone as it flies.
     */
    private fun updateGps(gps: Gps?) {
        gps?.lastKnownLocation()
                ?.apply {
                    dronePosition.updateLocation(this)
                    mapController.updateDronePosition(dronePosition)
                    centerMapToLocation(this)
                }
    }

    private fun updateCompass(compass: Compass?) {
        compass?.apply {
            // The heading is negated before being stored as yaw, so a heading of 90 is stored as a
            // yaw of -90.
            dronePosition.updateYaw(-heading)
            mapController.updateDronePosition(dronePosition)
        }
    }

    private fun updateAltimeter(altimeter: Altimeter?) {
        altimeter?.apply {
            // The stored altitude is relative to the take-off point.
            dronePosition.updateRelativeAltitude(takeOffRelativeAltitude)
            mapController.updateDronePosition(dronePosition)
        }
    }

    private fun centerMapToLocation(location: Location) {
        centerMapToLocation(location.latitude, location.longitude)
    }

    /**
     * Both overloads end here, so every recenter uses the same fixed arguments 16f, 0f and true.
     */
    private fun centerMapToLocation(latitude: Double, longitude: Double) {
        mapController.moveCamera(latitude, longitude,
                16f, 0f, true)
    }
}

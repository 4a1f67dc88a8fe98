/*
 * Keeps a map view and the three GL scenes drawn over it (user/home/drone, tap mode, flight plan)
 * in step with positions, centering and geofence state. Callers feed it user, home and drone
 * positions, the drone state, flight plans and geofence settings. It pushes these into the scenes,
 * and when a centering mode is set it moves the camera to fit them. onMapReady stores the map and
 * loads custom layers; camera and size listeners then push each new projection into all scenes
 * before a render. Work that needs a loaded map, such as centering on waypoints or a camera-loaded
 * listener, waits for the load callback or for MapLoadTimeoutRunnable after a delay. The GL view
 * renders only on request, so each change ends in requestRender.
 */
package com.renrinix.freeflight.map

import android.content.Context
import android.content.res.Resources
import android.location.Location
import android.opengl.GLSurfaceView
import android.os.Handler
import android.view.View
import androidx.annotation.DimenRes
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.DeviceState.ConnectionState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.PreciseHome
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.engine3d.GLThreadInterface
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getDirectories
import com.renrinix.freeflight.commons.extensions.isValid
import com.renrinix.freeflight.commons.extensions.getKmlFiles
import com.renrinix.freeflight.commons.extensions.toLatLng
import com.renrinix.freeflight.commons.extensions.getZipFiles
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.device.returnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.commons.util.location.LocationUtils
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.ui.FlightPlanGlScene
import com.renrinix.freeflight.map.GLMapLayout.CameraChangedListener
import com.renrinix.freeflight.map.GLMapLayout.OnMapSizeChangedListener
import com.renrinix.freeflight.map.WrappedMap.IProjection
import com.renrinix.freeflight.map.gl.UserHomeDroneGlScene
import com.renrinix.freeflight.map.model.FlightPlanPoi
import com.renrinix.freeflight.map.model.Position
import com.renrinix.freeflight.map.utils.MathGeo
import com.renrinix.freeflight.tapmode.TapModeGlScene
import com.renrinix.freeflight.util.CenterOn
import java.io.File
import kotlin.annotation.AnnotationRetention

/**
 * Owns the three scenes and pushes every position, centering and camera change into all of them;
 * onResume and onPause must come in pairs so the layout listeners are added and removed together.
 */
class MapController(
    private val context: Context,
    private val glMapLayout: GLMapLayout,
    private val mapGLRenderingView: MapGLRenderingView,
    private val wrappedMapView: WrappedMapView,
    private var isMinified: Boolean
) : LifeCycleObserver {

    private val resources: Resources = context.resources
    var wrappedMap: WrappedMap? = null
        private set
    var autoZoomEnabled = true

    /**
     * Home and user positions are set from callers, while dronePosition is a val that
     * updateDronePosition changes in place.
     */
    private var homePosition = Position()
    private var userPosition = Position()
    private val dronePosition = Position()
    private val geofence = Geofence(context)

    /**
     * Holds the indexes of waypoints out of range, plus GEOFENCE_DRONE_ALERT for the drone; the
     * geofence shows an alert while the list is not empty.
     */
    private val geofenceAlertList = mutableListOf<Int>()

    private val mMapAutoZoomPaddingFullscreen: Int
    private val mMapAutoZoomPaddingMini: Int
    private val mFlightPlanBoundsPadding: Int

    private var currentDrone: Drone? = null
    private var droneConnectionState: ConnectionState? = null
    private var droneGpsFixed = false
    private var currentPreciseHome: PreciseHome? = null
    /**
     * Last geofence result for the drone, kept between updateDronePosition calls.
     */
    private var mDroneTooFar = false

    /**
     * Set once the map is loaded, by the load callback or by the timeout runnable.
     */
    private var mIsMapLoaded = false
    /**
     * Set when initCameraFromMapInfo arrives before the map is loaded, so doActionsOnMapLoaded
     * centers on the waypoints later.
     */
    private var mShouldLoadWayPoints = false
    /**
     * Set by setCenterOn so that refreshMap fits bounds once even when autoZoomEnabled is false.
     */
    private var requestAutoZoom = false

    private var mWayPoints: List<FlightPlanWayPoint>? = null
    private var mCameraLoadedListener: OnCameraLoadedListener? = null
    /**
     * Internal so MapLoadTimeoutRunnable can clear it; non-null only while a load timeout is
     * pending.
     */
    internal var mMapLoadHandler: Handler? = null

    var currentCentering = CenterOn.Nothing
        private set

    val userHomeDroneGlScene: UserHomeDroneGlScene
    internal val tapModeGlScene: TapModeGlScene
    val flightPlanGlScene: FlightPlanGlScene

    init {
        // Pixel paddings are read once from dimension resources, truncated to Int.
        mMapAutoZoomPaddingFullscreen = resources.getDimension(R.dimen.map_autozoom_padding)
            .toInt()
        mMapAutoZoomPaddingMini = resources.getDimension(R.dimen.map_autozoom_padding_mini)
            .toInt()
        mFlightPlanBoundsPadding = resources.getDimension(R.dimen.flightplan_latlngbounds_padding)
            .toInt()
        mapGLRenderingView.visibility = View.VISIBLE
        // With RENDERMODE_WHEN_DIRTY the view draws only after requestRender, which is why nearly
        // every change below ends with one.
        mapGLRenderingView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        val engineGlThreadInterface = mapGLRenderingView as GLThreadInterface
        userHomeDroneGlScene = UserHomeDroneGlScene(
            context,
            engineGlThreadInterface,
            isMinified,
            mapGLRenderingView.glExtensionsSupport
        )
        // Tap mode and flight plan scenes are built with false while the user scene gets
        // isMinified; setMinified below applies the real value to all three.
        tapModeGlScene = TapModeGlScene(
            context,
            engineGlThreadInterface,
            false,
            mapGLRenderingView.glExtensionsSupport
        )
        flightPlanGlScene = FlightPlanGlScene(
            context,
            engineGlThreadInterface,
            false,
            mapGLRenderingView.glExtensionsSupport
        )
        mapGLRenderingView.setScenes(
            userHomeDroneGlScene,
            tapModeGlScene,
            flightPlanGlScene
        )
        setMinified(isMinified)
    }

    override fun onResume() {
        glMapLayout.addCameraChangedListener(mCameraChangeListener)
        glMapLayout.addSizeChangedListener(onMapSizeChangedListener)
    }

    override fun onPause() {
        glMapLayout.removeCameraChangedListener(mCameraChangeListener)
        glMapLayout.removeSizeChangedListener(onMapSizeChangedListener)
        // Cancels a pending load timeout so it cannot call doActionsOnMapLoaded while paused.
        mMapLoadHandler?.removeCallbacksAndMessages(null)
        mMapLoadHandler = null
    }

    fun destroy() {
        // Detaches the load callback so the map no longer calls back into this controller.
        wrappedMap?.setOnMapLoadedCallback(null)
    }

    fun setMinified(minified: Boolean) {
        isMinified = minified
        userHomeDroneGlScene.isMinified = minified
        tapModeGlScene.isMinified = minified
        flightPlanGlScene.isMinified = minified
        mapGLRenderingView.requestRender()
    }

    fun setMustRenderTapMode(mustRenderTapMode: Boolean) {
        mapGLRenderingView.setMustRenderTapMode(mustRenderTapMode)
    }

    fun setMustRenderFlightPlan(mustRenderFlightPlan: Boolean) {
        mapGLRenderingView.setMustRenderFlightPlan(mustRenderFlightPlan)
    }

    fun displayFlightPlan(
        wayPoints: List<FlightPlanWayPoint>, pois: List<FlightPlanPoi>,
        planBuckled: Boolean
    ) {
        // Runs once the flight plan scene is ready; the user/home/drone scene is also cleared, so
        // its markers are not shown until they are added again.
        flightPlanGlScene.executeWhenReady {
            userHomeDroneGlScene.clear()
            flightPlanGlScene.clear()
            // When the plan is buckled, size becomes the last index; for example 4 waypoints gives
            // size 3, so wayPoints[3] is passed to buckle.
            var size = wayPoints.size
            if (planBuckled) {
                size--
            }
            for (flightPlanWayPoint in wayPoints) {
                flightPlanGlScene.addWayPoint(flightPlanWayPoint, false)
                // Each waypoint is checked against the drone geofence as it is drawn, updating the
                // shared alert list.
                val onAlert = checkGeofenceAlert(flightPlanWayPoint.latLng)
                updateGeofenceAlert(flightPlanWayPoint.index, onAlert)
            }
            for (flightPlanPoi in pois) {
                flightPlanGlScene.addPoi(flightPlanPoi, false)
            }
            if (planBuckled) {
                flightPlanGlScene.buckle(wayPoints[size])
            }
            // Positions are recomputed in all three scenes once after the whole batch, then one
            // render is requested.
            userHomeDroneGlScene.computeObjectsPosition()
            flightPlanGlScene.computeObjectsPosition()
            tapModeGlScene.computeObjectsPosition()
            mapGLRenderingView.requestRender()
        }
    }

    /**
     * Returns true when the point lies at or beyond the drone geofence radius from its center. A
     * null point gives false. Without a geofence the radius falls back to 300.0 and the distance
     * to 0, so the result is false. For example, radius 500 and distance 520 gives true, and a
     * distance of exactly 500 also gives true.
     */
    fun checkGeofenceAlert(waypointLatLng: LatLng?): Boolean {
        var isTooFar = false
        if (waypointLatLng != null) {
            val waypLocation = Location("Geofence Test Location")
            waypLocation.latitude = waypointLatLng.latitude
            waypLocation.longitude = waypointLatLng.longitude
            val geofence = currentDrone?.getGeofence()
            val geofenceRadius = geofence?.maxDistance()?.value ?: 300.0
            val distance = geofence?.center?.distanceTo(waypLocation) ?: 0.0f
            if (distance >= geofenceRadius) {
                isTooFar = true
            }
        }
        return isTooFar
    }

    fun setCenterOn(centerOn: CenterOn) {
        // Only a real change updates the scenes and asks for an auto zoom; setting the same mode
        // again does nothing.
        if (currentCentering != centerOn) {
            currentCentering = centerOn
            userHomeDroneGlScene.centerOn = centerOn
            tapModeGlScene.centerOn = centerOn
            flightPlanGlScene.centerOn = centerOn
            requestAutoZoom = true
            recenterMap()
        }
    }

    fun setUserLocation(userLocation: Location?) {
        if (userLocation != null) {
            userPosition.updateLocation(userLocation)
            val mustRefreshMap: Boolean
            // The first known location adds the user marker and always refreshes; after that,
            // updateUserPosition decides whether a refresh is needed.
            if (!userHomeDroneGlScene.hasUser()) {
                // Being in scope needs both drone and user locations known; otherwise it is false.
                val inScopeOfUser = if (!dronePosition.isLocationKnown || !userPosition.isLocationKnown) {
                    false
                } else {
                    MathGeo.isDroneInScopeOfUser(dronePosition, userPosition)
                }
                userHomeDroneGlScene.addUser(userPosition, inScopeOfUser)
                mustRefreshMap = true
            } else {
                mustRefreshMap = userHomeDroneGlScene.updateUserPosition(userPosition)
            }
            if (mustRefreshMap) {
                recenterMap()
            }
        } else {
            // A null location removes the user marker and only redraws, without moving the camera.
            userHomeDroneGlScene.removeUser()
            mapGLRenderingView.requestRender()
        }
    }

    fun setUserRotation(userRotation: Float) {
        userPosition.updateYaw(userRotation.toDouble())
        val inScopeOfUser = if (!dronePosition.isLocationKnown || !userPosition.isLocationKnown) {
            false
        } else {
            MathGeo.isDroneInScopeOfUser(dronePosition, userPosition)
        }
        // Redraws only when the scene reports that the rotation changed its drawing; the camera is
        // not moved.
        if (userHomeDroneGlScene.updateUserRotation(userRotation, inScopeOfUser)) {
            updateView()
        }
    }

    fun setHomeLocation(homeLocation: Location?) {
        if (homeLocation != null) {
            homePosition.updateLocation(homeLocation)
            if (!userHomeDroneGlScene.hasHome()) {
                // A new home marker takes the current precise home state; later updates only move
                // it.
                userHomeDroneGlScene.addHome(homePosition, isPreciseHomeActive)
            } else {
                userHomeDroneGlScene.updateHomePosition(homePosition)
            }
        } else {
            userHomeDroneGlScene.removeHome()
        }
        mapGLRenderingView.requestRender()
    }

    /**
     * Waypoint alerts are recomputed from the drone geofence peripheral through
     * checkGeofenceAlert, while center and radius here only set the drawn Geofence.
     */
    fun setGeofence(center: Location, radius: Double, enabled: Boolean) {
        if (enabled) {
            mWayPoints?.forEach { wayPoint ->
                val onAlert = checkGeofenceAlert(wayPoint.latLng)
                updateGeofenceAlert(wayPoint.index, onAlert)
            }
            geofence.setGeofence(center.latitude, center.longitude, radius)
        } else {
            geofence.reset()
        }
    }

    fun resetGeofence() {
        geofence.reset()
    }

    /**
     * The alert state is pushed only when the list actually changes. For example, with waypoints 2
     * and 5 on alert, clearing 2 leaves [5], so the state stays true; clearing 5 then sets it
     * false.
     */
    fun updateGeofenceAlert(wayPointIndex: Int, onAlert: Boolean) {
        var needStateUpdate = false
        if (onAlert) {
            if (!geofenceAlertList.contains(wayPointIndex)) {
                geofenceAlertList.add(wayPointIndex)
                needStateUpdate = true
            }
        } else if (geofenceAlertList.contains(wayPointIndex)) {
            geofenceAlertList.remove(wayPointIndex)
            needStateUpdate = true
        }
        if (needStateUpdate) {
            geofence.setAlertState(geofenceAlertList.isNotEmpty())
        }
    }

    fun clearGeofenceAlerts() {
        // Clears the waypoint and drone entries together and forces the alert off.
        geofenceAlertList.clear()
        geofence.setAlertState(false)
    }

    /**
     * Reached either from the map load callback or from MapLoadTimeoutRunnable; both clear
     * mMapLoadHandler first.
     */
    internal fun doActionsOnMapLoaded() {
        mIsMapLoaded = true
        // Centers on waypoints that initCameraFromMapInfo stored before the map was loaded.
        if (mShouldLoadWayPoints) {
            centerMapOnWayPoints()
            mShouldLoadWayPoints = false
        }
        wrappedMap?.let { map ->
            userHomeDroneGlScene.onMapCameraChanged(
                map.projection,
                map.cameraPosition
            )
            tapModeGlScene.onMapCameraChanged(
                map.projection,
                map.cameraPosition
            )
            flightPlanGlScene.onMapCameraChanged(
                map.projection,
                map.cameraPosition
            )
            // A pending camera-loaded listener is told once and dropped; a render is requested
            // only when there was no listener.
            mCameraLoadedListener?.let {
                it.onLoad()
                mCameraLoadedListener = null
            } ?: mapGLRenderingView.requestRender()
        }
    }

    fun enableGestures(enable: Boolean) {
        wrappedMap?.setAllGesturesEnabled(enable)
    }

    fun setMapLogoPaddingVertical(@DimenRes mapPaddingVerticalRes: Int) {
        // Adds the given padding to the logo offset and applies the sum to both top and bottom, so
        // the visible center does not shift vertically.
        val bottomPadding = (resources.getDimension(mapPaddingVerticalRes)
                + resources.getDimension(wrappedMapView.getLogoVerticalOffset())).toInt()
        wrappedMap?.setPadding(0, bottomPadding, 0, bottomPadding)
    }

    fun moveCamera(lat: Double, lng: Double, zoom: Float, bearing: Float, useAnimation: Boolean) {
        // Skipped while the view has no size, and also when the map is not yet set, since
        // hasCameraChanged then returns false.
        if (this.isMapSizeNotZero) {
            // Bearing is truncated to whole degrees, so 12.7 becomes 12, matching the integer
            // comparison in hasCameraChanged.
            val bearingInt = bearing.toInt()
            if (this.hasCameraChanged(lat, lng, zoom, bearingInt)) {
                if (useAnimation) {
                    glMapLayout.animateCamera(LatLng(lat, lng), zoom, bearingInt.toFloat())
                } else {
                    glMapLayout.moveCamera(LatLng(lat, lng), zoom, bearingInt.toFloat())
                }
            }
        }
    }

    fun moveCamera(bounds: LatLngBounds, cameraPadding: Int, useAnimation: Boolean) {
        // The bounds move is skipped unless the view is wider and taller than twice the padding.
        if (this.isMapSizeBigEnough(cameraPadding)) {
            if (useAnimation) {
                glMapLayout.animateCameraBounds(bounds, cameraPadding)
            } else {
                glMapLayout.moveCameraBounds(bounds, cameraPadding)
            }
        }
    }

    private val isMapSizeNotZero: Boolean
        get() = wrappedMapView.getView().width > 0 && wrappedMapView.getView().height > 0

    private fun isMapSizeBigEnough(cameraPadding: Int): Boolean {
        // For example, padding 40 needs width and height above 80 pixels.
        return wrappedMapView.getView().width > 2 * cameraPadding && wrappedMapView.getView().height > 2 * cameraPadding
    }

    /**
     * A move is needed when the center differs per LocationUtils.isSamePosition, when the zoom
     * differs, or when the whole-degree bearing differs after LocationUtils.getAbsRotation; with
     * no map it returns false.
     */
    private fun hasCameraChanged(lat: Double, lng: Double, zoom: Float, bearing: Int): Boolean {
        return wrappedMap?.let {
            val cameraPosition = it.cameraPosition
            val mapCenter = cameraPosition.target
            val newCenter = LocationUtils.latLngFromValues(lat, lng)
            return !LocationUtils.isSamePosition(
                mapCenter,
                newCenter
            ) || zoom != cameraPosition.zoom || LocationUtils.getAbsRotation(bearing.toFloat()).toInt() != cameraPosition.bearing.toInt()
        } ?: false
    }

    fun setMapType(@MapType mapType: Int) {
        wrappedMap?.mapType = mapType
    }

    fun clear() {
        userHomeDroneGlScene.clear()
        tapModeGlScene.clear()
        flightPlanGlScene.clear()
        mapGLRenderingView.requestRender()
    }

    /**
     * The drone goes to all three scenes, and the precise home peripheral is watched so the home
     * marker can change style.
     */
    fun addDrone(drone: Drone, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        userHomeDroneGlScene.addDrone(drone)
        tapModeGlScene.addDrone(drone)
        flightPlanGlScene.addDrone(drone)
        mapGLRenderingView.requestRender()
        drone.getPeripheral(
            PreciseHome::class.java,
            referenceCapabilities
        ) { preciseHome: PreciseHome? ->
            onNewPreciseHome(
                preciseHome
            )
        }
    }

    fun removeDrone() {
        userHomeDroneGlScene.removeDrone()
        tapModeGlScene.removeDrone()
        flightPlanGlScene.removeDrone()
        mapGLRenderingView.requestRender()
    }

    private fun onNewPreciseHome(preciseHome: PreciseHome?) {
        currentPreciseHome = preciseHome
        // The home position is taken from the return home interface only when its location is
        // valid.
        currentDrone?.returnHomeItf?.homeLocation?.takeIf { it.isValid() }
            ?.let { homePosition.updateLocation(it) }
        // The home marker is re-added so it picks up the new precise flag, unless there is no
        // return home interface or its target is the controller position.
        if (currentDrone?.returnHomeItf != null && currentDrone?.returnHomeItf?.currentTarget != ReturnHomePilotingItf.Target.CONTROLLER_POSITION) {
            userHomeDroneGlScene.removeHome()
            userHomeDroneGlScene.addHome(homePosition, isPreciseHomeActive)
        }
        updateView()
    }

    /**
     * True only when the mode is STANDARD and the state is AVAILABLE or ACTIVE; with no peripheral
     * it is false.
     */
    private val isPreciseHomeActive: Boolean
        get() {
            val preciseHomeMode = currentPreciseHome?.mode()?.value
            val preciseHomeState = currentPreciseHome?.state()
            return preciseHomeMode === PreciseHome.Mode.STANDARD && (preciseHomeState === PreciseHome.State.AVAILABLE || preciseHomeState === PreciseHome.State.ACTIVE)
        }

    private fun updateView() {
        mapGLRenderingView.requestRender()
    }

    fun updateDroneState(droneState: DeviceState?) {
        // A null state counts as DISCONNECTED; a redraw happens only when the state changes.
        val connectionState =
            droneState?.connectionState ?: ConnectionState.DISCONNECTED
        if (droneConnectionState != connectionState) {
            droneConnectionState = connectionState
            updateView()
        }
    }

    fun updateDronePosition(position: Position) {
        dronePosition.update(position)
        var dronePositionChanged: Boolean
        // Once a GPS fix is held and still held, this flag starts false; gaining or losing the fix
        // marks a change.
        if (droneGpsFixed && position.isFixed == droneGpsFixed) {
            dronePositionChanged = false
        } else {
            droneGpsFixed = position.isFixed
            dronePositionChanged = true
        }
        if (droneGpsFixed) {
            // Uses the non-short-circuit or so each of the three scenes receives the position even
            // after one reports a change.
            dronePositionChanged = dronePositionChanged or userHomeDroneGlScene.updateDronePosition(
                position
            ) or tapModeGlScene.updateDronePosition(position) or
                    flightPlanGlScene.updateDronePosition(position)
        }
        if (dronePositionChanged) {
            // A position change may move the camera and updates the drone geofence alert under the
            // GEOFENCE_DRONE_ALERT key.
            recenterMap()
            val isTooFar = checkGeofenceAlert(dronePosition.location?.toLatLng())
            if (mDroneTooFar != isTooFar) {
                mDroneTooFar = isTooFar
            }
            updateGeofenceAlert(GEOFENCE_DRONE_ALERT, mDroneTooFar)
        }
    }

    private fun recenterMap() {
        // Without a centering mode the camera stays put and only a redraw is requested.
        if (currentCentering != CenterOn.Nothing) {
            refreshMap()
        } else {
            updateView()
        }
    }

    fun refreshMap() {
        // In the minified map the camera follows the drone at zoom 16, with the negated drone yaw
        // as bearing, when centering on the drone and its location is known. Otherwise it follows
        // the user north-up, or does nothing when neither location is known.
        if (isMinified) {
            val droneLocation = dronePosition.location
            val userLocation = userPosition.location
            if (currentCentering == CenterOn.Drone && droneLocation != null) {
                moveCamera(
                    droneLocation.latitude,
                    droneLocation.longitude,
                    MAP_MINIFIED_ZOOM,
                    -dronePosition.yaw.toFloat(),
                    true
                )
            } else if (userLocation != null) {
                moveCamera(
                    userLocation.latitude,
                    userLocation.longitude,
                    MAP_MINIFIED_ZOOM,
                    BEARING_NORTH,
                    true
                )
            }
        } else if (autoZoomEnabled || requestAutoZoom) {
            val bounds = this.computeAutoZoomBounds()
            // Compares against the sentinel that computeAutoZoomBounds returns when no position is
            // valid.
            if (bounds != INVALID_LNG_BOUNDS) {
                moveCamera(bounds, this.mapPadding, true)
            }
            // After the requested fit, the flag is cleared and centering is set back to Nothing
            // through setCenterOn; with centering Nothing, the recenter it runs only redraws.
            if (requestAutoZoom) {
                requestAutoZoom = false
                setCenterOn(CenterOn.Nothing)
            }
        }
    }

    /**
     * Padding depends on whether the map is minified.
     */
    private val mapPadding: Int
        get() = if (isMinified) mMapAutoZoomPaddingMini else mMapAutoZoomPaddingFullscreen

    /**
     * Builds bounds from the valid user, home and drone positions. When centering on the drone or
     * the user, the mirror of each other point around it is added too, so the bounds stay centered
     * on that point.
     */
    private fun computeAutoZoomBounds(): LatLngBounds {
        val latLngUser = userPosition.location?.takeIf { it.isValid() }
            ?.toLatLng()
        val latLngHome =
            homePosition.location?.takeIf { it.isValid() }?.toLatLng()
        val latLngDrone =
            dronePosition.location?.takeIf { it.isValid() }
                ?.toLatLng()
        if (latLngHome == null && latLngDrone == null && latLngUser == null) {
            return INVALID_LNG_BOUNDS
        }

        val boundsBuilder = LatLngBounds.Builder()
        if (latLngHome != null) {
            boundsBuilder.include(latLngHome)
        }
        if (latLngDrone != null) {
            boundsBuilder.include(latLngDrone)
            // For example, drone (10, 20) and home (12, 17) add (8, 23), so the drone stays at the
            // middle of the fitted bounds.
            if (currentCentering == CenterOn.Drone) {
                if (latLngHome != null) {
                    boundsBuilder.include(
                        getOppositeLocationFromLocation(
                            latLngDrone,
                            latLngHome
                        )
                    )
                }
                if (latLngUser != null) {
                    boundsBuilder.include(
                        getOppositeLocationFromLocation(
                            latLngDrone,
                            latLngUser
                        )
                    )
                }
            }
        }
        if (latLngUser != null) {
            boundsBuilder.include(latLngUser)
            if (currentCentering == CenterOn.User) {
                if (latLngHome != null) {
                    boundsBuilder.include(
                        getOppositeLocationFromLocation(
                            latLngUser,
                            latLngHome
                        )
                    )
                }
                if (latLngDrone != null) {
                    boundsBuilder.include(
                        getOppositeLocationFromLocation(
                            latLngUser,
                            latLngDrone
                        )
                    )
                }
            }
        }
        return boundsBuilder.build()
    }

    // Point symmetric to latLngReference around latLngToMove, so that latLngToMove stays centered
    private fun getOppositeLocationFromLocation(
        latLngToMove: LatLng,
        latLngReference: LatLng
    ): LatLng {
        // Each coordinate is reflected: toMove + (toMove - reference), for example 10 + (10 - 12)
        // = 8.
        val oppositeLatitude =
            latLngToMove.latitude + (latLngToMove.latitude - latLngReference.latitude)
        val oppositeLongitude =
            latLngToMove.longitude + (latLngToMove.longitude - latLngReference.longitude)
        return LatLng(oppositeLatitude, oppositeLongitude)
    }

    fun onMapReady(wrappedMap: WrappedMap) {
        this.wrappedMap = wrappedMap
        // Clears the map and then adds custom layers from the public folder: KML files become
        // layers, and zip files and subfolders become tile providers.
        wrappedMap.clear()
        val kmlFolder =
            File(FileUtils.getPublicAppFolderPath("Custom maps"))
        if (kmlFolder.isDirectory) {
            kmlFolder.getKmlFiles()?.forEach { wrappedMap.createKmlLayer(it, context) }
            kmlFolder.getZipFiles()?.forEach { wrappedMap.createTileProvider(it) }
            kmlFolder.getDirectories()?.forEach { wrappedMap.createTileProvider(it) }
        }
        glMapLayout.onMapReady(wrappedMap)
        geofence.onMapReady(wrappedMap)
        wrappedMap.setMyLocationEnabled(false)
        wrappedMap.setIndoorEnabled(false)
        // On a normal load, the pending timeout is cancelled before doing the loaded actions, so
        // they run from only one path.
        wrappedMap.setOnMapLoadedCallback {
            mMapLoadHandler?.removeCallbacksAndMessages(null)
            mMapLoadHandler = null
            doActionsOnMapLoaded()
        }
        // When the map reports that loading may fail, a 5000 ms timeout on this thread's looper
        // forces the loaded actions through MapLoadTimeoutRunnable.
        if (wrappedMap.isMapLoadMayBeFailed) {
            val handler = Handler()
            handler.postDelayed(
                MapLoadTimeoutRunnable(wrappedMap, this),
                MAP_DELAYED_LOAD.toLong()
            )
            mMapLoadHandler = handler
        }
        // The scenes get the first projection now, without waiting for a camera change, so markers
        // can be placed right away.
        userHomeDroneGlScene.onMapCameraChanged(wrappedMap.projection, wrappedMap.cameraPosition)
        tapModeGlScene.onMapCameraChanged(wrappedMap.projection, wrappedMap.cameraPosition)
        flightPlanGlScene.onMapCameraChanged(wrappedMap.projection, wrappedMap.cameraPosition)
        mapGLRenderingView.requestRender()
        recenterMap()
    }

    fun initCameraFromMapInfo(wayPoints: List<FlightPlanWayPoint>) {
        // An empty list is ignored and leaves any earlier waypoints in place; a non-empty list is
        // kept for geofence checks and centering.
        if (wayPoints.isNotEmpty()) {
            mWayPoints = wayPoints
            if (mIsMapLoaded) {
                centerMapOnWayPoints()
            } else {
                mShouldLoadWayPoints = true
            }
        }
    }

    /**
     * Every camera move sends the new projection to all three scenes, then requests one render.
     */
    private val mCameraChangeListener: CameraChangedListener = object : CameraChangedListener {
        override fun onCameraChanged(
            projection: IProjection,
            cameraPosition: CameraPosition
        ) {
            userHomeDroneGlScene.onMapCameraChanged(projection, cameraPosition)
            tapModeGlScene.onMapCameraChanged(projection, cameraPosition)
            flightPlanGlScene.onMapCameraChanged(projection, cameraPosition)
            mapGLRenderingView.requestRender()
        }
    }

    private val onMapSizeChangedListener: OnMapSizeChangedListener = object :
        OnMapSizeChangedListener {
        // A resize does not send a camera event, so the current projection is pushed again by
        // hand; nothing happens before the map is set.
        override fun onSizeChanged(width: Int, height: Int) {
            wrappedMap?.let {
                userHomeDroneGlScene.onMapCameraChanged(it.projection, it.cameraPosition)
                tapModeGlScene.onMapCameraChanged(it.projection, it.cameraPosition)
                flightPlanGlScene.onMapCameraChanged(it.projection, it.cameraPosition)
                mapGLRenderingView.requestRender()
            }
        }
    }

    private fun centerMapOnWayPoints() {
        // Needs a map and a view with size; the padding is the mini one when minified, otherwise
        // the flight plan bounds padding.
        if (wrappedMap != null && isMapSizeNotZero) {
            mWayPoints?.takeIf { it.isNotEmpty() }
                ?.let { list ->
                    val boundsBuilder = LatLngBounds.Builder()
                    mWayPoints?.forEach { builder: FlightPlanWayPoint ->
                        boundsBuilder.include(builder.latLng)
                    }
                    val padding =
                        if (isMinified) mMapAutoZoomPaddingMini else mFlightPlanBoundsPadding
                    glMapLayout.animateCameraBounds(boundsBuilder.build(), padding)
                }
        }
    }

    fun setOnCameraLoadedListener(cameraLoadedListener: OnCameraLoadedListener) {
        // After the map has loaded the listener runs at once; before that only one is kept, and a
        // later call replaces an earlier one.
        if (mIsMapLoaded) {
            cameraLoadedListener.onLoad()
        } else {
            mCameraLoadedListener = cameraLoadedListener
        }
    }

    interface OnCameraLoadedListener {
        fun onLoad()
    }

    /**
     * Marks Int parameters that carry a map type, as in setMapType; it is kept only in source.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MapType

    companion object {
        private const val TAG = "MapController"
        /**
         * Delay in milliseconds before the load timeout runnable runs.
         */
        private const val MAP_DELAYED_LOAD = 5000
        /**
         * Sentinel for no usable position; compared by value in refreshMap.
         */
        private val INVALID_LNG_BOUNDS = LatLngBounds(LatLng(0.0, 0.0), LatLng(0.0, 0.0))
        const val BEARING_NORTH = 0.0f
        const val MAP_MINIFIED_ZOOM = 16.0f
        /**
         * Key for the drone entry in geofenceAlertList, kept apart from the waypoint index
         * entries.
         */
        const val GEOFENCE_DRONE_ALERT = -1
    }
}

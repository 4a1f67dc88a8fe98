/*
 * Turns touches on the GL map into drone move-to and point-of-interest commands, and mirrors the
 * drone's current piloting directives back into the TapModeGlScene as draggable points. start()
 * registers the touch and size listeners on glMapLayout, onMapReady supplies the projection, and
 * setDrone subscribes to the guided interface, the point-of-interest interface and the geofence. A
 * tap goes through onMapClicked, which either creates a pending waypoint to confirm, retargets a
 * running move-to, or sends a throttled POI command. A scroll drags a held point, and touch-up
 * ends the drag and sends the final move-to. The listeners share the held point, the touch-down
 * position, the map size and the geofence ceiling.
 */
package com.renrinix.freeflight.tapmode

import android.graphics.Point
import android.view.MotionEvent
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.densityFactor
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAltimeter
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.device.gimbal
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGps
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGuidedItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPointOfInterestItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSupportedAttitude
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.location.LocationUtils
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.flightplan.interfaces.UiLayerUpdater
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.map.MapGLRenderingView
import com.renrinix.freeflight.map.RemoteControlAltitudeController
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.util.PilotingModeType
import com.renrinix.freeflight.util.PointType
import kotlin.math.abs

/**
 * Owns no drone state of its own: points in the scene are rebuilt from interface callbacks, and
 * user edits are sent as commands that come back through those callbacks.
 */
internal class TapModeMapActionController(rootView: ViewGroup,
                                 private val mapGLRenderingView: MapGLRenderingView,
                                 private val glMapLayout: GLMapLayout,
                                 private val tapModeGlScene: TapModeGlScene,
                                 private val listener: TapModeMapActionListener,
                                 private val uiLayerUpdater: UiLayerUpdater,
                                 private val selectedPointListener: HudMapUiController.MapUiControllerListener) : AbsViewController(rootView) {

    /**
     * MAP_TOUCH_PRIORITY is passed to every touch listener registration; the period is the minimum
     * gap in milliseconds between two POI sends; the altitude threshold is compared in units
     * converted by metricsServant.
     */
    companion object {
        private const val MAP_TOUCH_PRIORITY = 2
        private const val PERIOD_BETWEEN_TWO_PILOTED_POI = 200L
        private const val MIN_POI_ALTITUDE_UPDATE = 0.99
    }

    /**
     * Hit-tests scene-space coordinates against the scene's objects; the scroll handler casts each
     * hit's object3D to GLTapModePoint.
     */
    private val tapModeClickedObjectFinder = TapModeClickedObjectFinder(tapModeGlScene)

    // Changing the mode deactivates both piloting interfaces.
    var pilotingModeType = PilotingModeType.TOUCH_AND_FLY_MOVE_TO
        set(value) {
            // The equality guard keeps a reassignment of the same mode from cancelling a directive
            // that is already running.
            if (field != value) {
                field = value
                guidedPilotingItf?.deactivate()
                pointOfInterestPilotingItf?.deactivate()
            }
        }

    /**
     * Both interfaces are null until setDrone's callbacks deliver them, and they become null again
     * whenever a callback delivers null.
     */
    private var pointOfInterestPilotingItf: PointOfInterestPilotingItf? = null
    private var guidedPilotingItf: GuidedPilotingItf? = null

    private var wrappedMap: WrappedMap? = null

    // Variables used to keep track of finger's touch behaviour.
    private var holdObject: GLTapModePoint? = null
    /**
     * Written on every touch-down and read during scroll to tell whether the finger has moved
     * farther than mWayPointRadius from where it started.
     */
    private var mInitialTouchX = 0f
    private var mInitialTouchY = 0f

    // The padding between the border of the view and a GL point
    // that should be taken in count when interacting with the points/map.
    private val mapInteractionPadding: Int

    // The radius of the WayPoint on screen.
    private val mWayPointRadius: Float

    // Variable used for checking to see if a piloted POI command should be sent.
    private var mLastPilotedPOISentTime: Long = 0

    // Max altitude enabled by the vertical geofence, in meters.
    private var geofenceMaxAltitude = 150f

    // The width of the map, in pixels.
    private var mMapWidth: Int = 0
    // The height of the map, in pixels.
    private var mMapHeight: Int = 0

    /**
     * Used only to convert POI altitudes before comparing them against MIN_POI_ALTITUDE_UPDATE.
     */
    private val metricsServant: MetricsServant

    private val mOnMapClickListener = object : GLMapLayout.OnMapClickListener {
        override fun onMapClick(latLng: LatLng): Boolean {
            // Clicks are ignored while a point is held, so the gesture that ends a drag cannot
            // also place a new point; returns false before onMapReady.
            val map = wrappedMap.takeIf { holdObject == null }
            return map?.let {
                onMapClicked(latLng, it.projection.toScreenLocation(latLng))
            } ?: false
        }
    }

    private val mOnMapTouchDownListener = object : GLMapLayout.OnMapTouchDownListener {
        override fun onMapTouchDown(event: MotionEvent) {
            mInitialTouchX = event.x
            mInitialTouchY = event.y
        }
    }

    private val mOnMapTouchUpListener = object : GLMapLayout.OnMapTouchUpListener {
        override fun onMapTouchUp() {
            holdObject?.let {
                it.isDragging = false
                if (it.isWayPoint())
                    onWayPointMoveStopped()
                holdObject = null
            }
        }
    }

    private val mOnMapScrollListener = object : GLMapLayout.OnMapScrollListener {
        override fun onMapScroll(event: MotionEvent): Boolean {
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Until onMapReady has run, scrolls are not handled and no camera sync or render
            // happens.
            val map = wrappedMap.takeIf { it != null } ?: return false

            val converter = tapModeGlScene.unitConverter

            var needsRender = false
            // A new drag can only start when nothing is held and the finger lies inside the padded
            // interaction area.
            if (holdObject == null && isTouchInteractionAllowed(x, y)) {

                tapModeClickedObjectFinder.find(converter.convertXToSceneSpace(x.toFloat()), converter.convertYToSceneSpace(y.toFloat()))?.let {
                    // A hit close to the touch-down position only asks for a render. The point is
                    // grabbed once the finger moves beyond the radius; at density 2 the radius is
                    // 90 px, so a 60 px move does not grab.
                    if (!GeometryUtils.pointInsideCircle(
                                    mInitialTouchX, mInitialTouchY,
                                    x.toFloat(), y.toFloat(), mWayPointRadius)) {
                        // If the user tapped a point in the GL scene, then set it to be dragging.
                        val glObject = it.object3D as GLTapModePoint
                        glObject.isDragging = true
                        holdObject = glObject
                    }

                    needsRender = true
                }
            }

            // While a point is held and the finger is outside the radius, the screen position is
            // projected to LatLng and routed by point type. POI moves send throttled commands at
            // once, while waypoint moves only update the scene until touch-up.
            holdObject?.let {
                // User holds a point on map, adjust its position once the finger left the point's radius.
                if (!GeometryUtils.pointInsideCircle(
                                mInitialTouchX, mInitialTouchY,
                                x.toFloat(), y.toFloat(), mWayPointRadius)) {
                    map?.projection?.let {
                        it.fromScreenLocation(Point(x, y))?.let {
                            if (holdObject!!.isPOI())
                                onPoiMoved(it)
                            else if (holdObject!!.isWayPoint())
                                onWayPointMoved(it)
                        }
                    }
                }
                needsRender = true
            }

            map?.let {
                // Keeps the GL scene aligned with the map camera on every scroll, so drawn points
                // follow the pan.
                tapModeGlScene.onMapCameraChanged(it.projection, it.cameraPosition)
            }

            // A render is requested on every scroll; the return value is true only when a point
            // was hit or is being held.
            mapGLRenderingView.requestRender()

            return needsRender
        }
    }

    private val mOnMapSizeChangedListener = object : GLMapLayout.OnMapSizeChangedListener {
        override fun onSizeChanged(width: Int, height: Int) {
            // isTouchInteractionAllowed reads these sizes. Both stay 0 until the first callback,
            // so with positive padding every touch is rejected until then.
            mMapWidth = width
            mMapHeight = height
        }

    }

    /**
     * Called by onMapClicked just before a new, unconfirmed waypoint is added in move-to mode.
     */
    interface TapModeMapActionListener {
        fun showWpConfirmationScreen()
    }

    init {
        mapInteractionPadding = rootView.resources
                .getDimensionPixelSize(R.dimen.map_interaction_padding)
        // Radius scales with density, for example 45 × 3 = 135 px at density 3. It is used both as
        // the drag threshold and as the hit radius around the touch-down position.
        mWayPointRadius = rootView.resources.densityFactor * 45.0f
        metricsServant = MetricsServant(rootView.context)
    }

    /**
     * Each of the three callbacks can fire repeatedly, including with null, and every delivery
     * resynchronises the matching scene point or the altitude ceiling.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        drone?.let {
            with(it) {
                getGuidedItf(referenceCapabilities) {
                    updateGuidedPilotingItf(it)
                }
                getPointOfInterestItf(referenceCapabilities) {
                    updatePointOfInterestPilotingItf(it)
                }
                getPeripheral(Geofence::class.java, referenceCapabilities) {
                    updateGeofence(it)
                }
            }
        }
    }

    private fun updateGeofence(geofence: Geofence?) {
        // Falls back to 150 m when there is no geofence or no max altitude, the same default used
        // in calculatePOIAltitudeForDistance.
        geofenceMaxAltitude = geofence?.maxAltitude()?.let { it.value.toFloat() } ?: 150.0f
    }

    private fun updateGuidedPilotingItf(pilotingItf: GuidedPilotingItf?) {
        guidedPilotingItf = pilotingItf
        val currentDirective = guidedPilotingItf?.currentDirective
        // A null interface or a non-location directive removes the waypoint. A location directive
        // updates the existing scene waypoint, or creates one when the scene has none.
        if (currentDirective !is GuidedPilotingItf.LocationDirective) {
            removeMoveToWayPoint()
        } else {
            if (tapModeGlScene.wayPoint != null) {
                updateMoveToWayPoint(LatLng(currentDirective.latitude, currentDirective.longitude), currentDirective.altitude)
            } else {
                addMoveToWayPoint(currentDirective.latitude, currentDirective.longitude, currentDirective.altitude)
            }
        }
    }

    private fun updatePointOfInterestPilotingItf(pilotingItf: PointOfInterestPilotingItf?) {
        pointOfInterestPilotingItf = pilotingItf
        // The POI scene point is derived entirely from the interface's currentPointOfInterest; see
        // updatePilotingItf.
        updatePilotingItf()
    }

    /**
     * Must be paired with stop(), which removes the same listener objects; all four touch
     * listeners share one priority.
     */
    fun start() {
        with(glMapLayout) {
            addOnMapClickListener(mOnMapClickListener, MAP_TOUCH_PRIORITY)
            addOnMapScrollListener(mOnMapScrollListener, MAP_TOUCH_PRIORITY)
            addOnMapTouchUpListener(mOnMapTouchUpListener, MAP_TOUCH_PRIORITY)
            addOnMapTouchDownListener(mOnMapTouchDownListener, MAP_TOUCH_PRIORITY)
            addSizeChangedListener(mOnMapSizeChangedListener)
        }
    }

    fun stop() {
        with(glMapLayout) {
            removeOnMapClickListener(mOnMapClickListener)
            removeOnMapScrollListener(mOnMapScrollListener)
            removeOnMapTouchDownListener(mOnMapTouchDownListener)
            removeOnMapTouchUpListener(mOnMapTouchUpListener)
            removeSizeChangedListener(mOnMapSizeChangedListener)
        }
    }

    /**
     * Sends the pending waypoint's own position and altitude, which sendMoveToAction clamps.
     * Nothing happens when the scene holds no waypoint.
     */
    fun confirmCurrentWayPoint() {
        tapModeGlScene.wayPoint?.let {
            it.tapModePoint?.let {
                sendMoveToAction(it.latLng, it.altitude)
            }
        }
    }

    fun cancelCurrentWayPoint() {
        removeMoveToWayPoint()
    }

    /**
     * Routes the altitude control by mode. Waypoint edits update the preview on every call and
     * send only when the user has finished, while POI edits act only when finished.
     */
    fun changeCurrentAltitude(newAltitudeTarget: Double, hasUserFinished: Boolean) {
        when (pilotingModeType) {
            PilotingModeType.TOUCH_AND_FLY_MOVE_TO -> changeAltitudeWp(newAltitudeTarget, hasUserFinished)
            PilotingModeType.TOUCH_AND_FLY_POI -> changeAltitudePoi(newAltitudeTarget, hasUserFinished)
            else -> {
            }
        }
    }

    fun onMapReady(wrappedMap: WrappedMap) {
        this.wrappedMap = wrappedMap
    }

    private fun addMoveToWayPoint(latitude: Double, longitude: Double, altitude: Double) {
        // The scene change is deferred until the scene is ready, but the altitude UI and the
        // selection listener are updated immediately, possibly before the point is drawn.
        tapModeGlScene.executeWhenReady {
            val point = TapModePoint(LatLng(latitude, longitude), altitude)
            tapModeGlScene.addWayPoint(point, geofenceMaxAltitude)
            mapGLRenderingView.requestRender()
        }

        // The altitude control is only enabled when the controller is in move-to mode, so a
        // waypoint added from drone state in another mode leaves that control untouched.
        uiLayerUpdater?.takeIf { pilotingModeType ==  PilotingModeType.TOUCH_AND_FLY_MOVE_TO }?.let {
            it.setAltitudeSeekBarEnabled(true, PointType.WAY_POINT)
            it.setAltitudeProgressBarValue(PointType.WAY_POINT, -1, altitude)
        }

        selectedPointListener.onSelectedPointChanged(LatLng(latitude, longitude))
    }

    private fun updateMoveToWayPoint(newLatLng: LatLng, newAltitude: Double) {
        // Repositions the existing scene waypoint without sending anything to the drone.
        tapModeGlScene.updateWayPoint(newLatLng, newAltitude)
        mapGLRenderingView.requestRender()

        selectedPointListener.onSelectedPointChanged(newLatLng)
    }

    private fun removeMoveToWayPoint() {
        with(tapModeGlScene) {
            removeWayPoint()
            mapGLRenderingView.requestRender()
        }

        uiLayerUpdater?.takeIf { pilotingModeType ==  PilotingModeType.TOUCH_AND_FLY_MOVE_TO }?.also {
            it.setAltitudeSeekBarEnabled(false, PointType.WAY_POINT)
        }

        selectedPointListener.onSelectedPointChanged(null)
    }

    private fun addPoiPoint(latitude: Double, longitude: Double, altitude: Double) {
        tapModeGlScene.executeWhenReady {
            val point = TapModePoint(LatLng(latitude, longitude), altitude)
            tapModeGlScene.addPoiPoint(point)
            mapGLRenderingView.requestRender()
        }
        // Remote-control altitude inputs are grabbed while a POI is shown and released again in
        // removePoiPoint.
        RemoteControlAltitudeController.grabInputs()

        uiLayerUpdater?.takeIf { pilotingModeType == PilotingModeType.TOUCH_AND_FLY_POI }?.also {
            it.setAltitudeSeekBarEnabled(true, PointType.POI)
            it.setAltitudeProgressBarValue(PointType.POI, -1, altitude)
        }

        selectedPointListener.onSelectedPointChanged(LatLng(latitude, longitude))
    }

    private fun updatePoiPoint(newLatLng: LatLng, newAltitude: Double) {
        tapModeGlScene.updatePoi(newLatLng, newAltitude)
        mapGLRenderingView.requestRender()

        selectedPointListener.onSelectedPointChanged(newLatLng)
    }

    private fun removePoiPoint() {
        with(tapModeGlScene) {
            removePoiPoint()
            mapGLRenderingView.requestRender()
        }

        RemoteControlAltitudeController.releaseInputs()

        uiLayerUpdater?.takeIf { pilotingModeType ==  PilotingModeType.TOUCH_AND_FLY_POI }?.also {
            it.setAltitudeSeekBarEnabled(false, PointType.POI)
        }

        selectedPointListener.onSelectedPointChanged(null)
    }

    private fun changeAltitudeWp(newAltitudeTarget: Double, hasUserFinished: Boolean) {
        // After the user finishes and an absolute location directive is running, the same location
        // is re-sent with the new altitude and the method returns. Otherwise only the scene
        // waypoint's altitude is changed.
        guidedPilotingItf?.currentDirective?.takeIf { hasUserFinished}?.also {
            if (it.type == GuidedPilotingItf.Type.ABSOLUTE_LOCATION) {
                val currentDirective = it as GuidedPilotingItf.LocationDirective
                sendMoveToAction(LatLng(currentDirective.latitude, currentDirective.longitude), newAltitudeTarget)
                return
            }
        }

        // User is editing a new WayPoint.
        tapModeGlScene.wayPoint?.let {
            updateMoveToWayPoint(it.tapModePoint.latLng, newAltitudeTarget)
        }
    }

    private fun changeAltitudePoi(newAltitudeTarget: Double, hasUserFinished: Boolean) {
        // Acts only when the user has finished and a POI is active. Both altitudes are converted
        // and compared, so 30.0 to 30.5 is skipped while 30 to 31 is sent; start itself receives
        // the unconverted target.
        pointOfInterestPilotingItf?.currentPointOfInterest?.takeIf { hasUserFinished }?.also {
            val newConvertedAltitudeTarget = metricsServant.convertDistance(newAltitudeTarget)
            val currentConvertedTarget = metricsServant.convertDistance(it.altitude)

            // If the difference in altitude is smaller than 1 it's not worth
            // to fire an event.
            if (abs(newConvertedAltitudeTarget - currentConvertedTarget) >= MIN_POI_ALTITUDE_UPDATE) {
                pointOfInterestPilotingItf?.start(it.latitude, it.longitude, newAltitudeTarget)
            }
        }
    }

    private fun onWayPointMoved(newPosition: LatLng) {
        holdObject?.let {
            // Keeps the held point's altitude; the drone only receives the move when
            // onWayPointMoveStopped runs at touch-up.
            updateMoveToWayPoint(newPosition, it.tapModePoint.altitude)
        }

        selectedPointListener.onSelectedPointChanged(newPosition)
    }

    private fun onWayPointMoveStopped() {
        holdObject?.let {
            // Sends the held waypoint's final position and altitude when the finger is lifted.
            sendMoveToAction(it.tapModePoint.latLng, it.tapModePoint.altitude)
        }
    }

    private fun sendPilotedPOIAction(latLng: LatLng, overrideAltitude: Double? = null) {
        val currentTime = System.currentTimeMillis()
        // Sends only when more than 200 ms have passed since the last send. Dropped calls are not
        // retried, so the final position of a fast drag may never be sent.
        if (currentTime > mLastPilotedPOISentTime + PERIOD_BETWEEN_TWO_PILOTED_POI) {
            mLastPilotedPOISentTime = currentTime

            // Without an explicit altitude, the altitude is derived from gimbal pitch and
            // distance, then clamped to the range 0 to geofenceMaxAltitude.
            var altitude = overrideAltitude ?: calculatePOIAltitudeForDistance(latLng)

            if (altitude > geofenceMaxAltitude) {
                altitude = geofenceMaxAltitude.toDouble()
            } else if (altitude < 0) {
                altitude = 0.0
            }

            pointOfInterestPilotingItf?.start(latLng.latitude, latLng.longitude, altitude)
        }
    }

    /**
     * Clamps the altitude to the range 2 m to geofenceMaxAltitude, so 1.2 becomes 2.0 and 200
     * becomes 150 with a 150 m fence; it does nothing without a guided interface.
     */
    private fun sendMoveToAction(latLng: LatLng, overrideAltitude: Double? = null) {
        guidedPilotingItf?.let {
            // Make sure no altitude below 2m can ever be sent.
            var altitudeTarget = overrideAltitude ?: currentDroneAltitude

            altitudeTarget = if (altitudeTarget > geofenceMaxAltitude.toDouble()) {
                geofenceMaxAltitude.toDouble()
            } else if (altitudeTarget < 2.0) {
                2.0
            } else {
                altitudeTarget
            }

            // The directive asks the drone to face the target while it moves.
            it.moveToLocation(latLng.latitude,
                    latLng.longitude,
                    altitudeTarget,
                    GuidedPilotingItf.LocationDirective.Orientation.TO_TARGET)
        }
    }

    /**
     * Take-off-relative altitude of the current drone, falling back to 15.0 when no value is
     * available.
     */
    private val currentDroneAltitude: Double
        get() = currentDrone?.getAltimeter()?.takeOffRelativeAltitude ?: 15.0

    private fun onPoiMoved(newPosition: LatLng) {
        holdObject?.let {
            with(tapModeGlScene) {
                // Moves the scene POI at once, then sends a throttled POI command built from the
                // held point's tapModePoint.
                updatePoi(newPosition, it.tapModePoint.altitude)
            }
            sendPilotedPOIAction(it.tapModePoint.latLng, it.tapModePoint.altitude)
        }

        selectedPointListener.onSelectedPointChanged(newPosition)
    }

    /**
     * Public route for moving the held point; it does nothing when no point is held.
     */
    fun movePoint(newPosition: LatLng) {
        holdObject?.let {
            when {
                it.isPOI() -> onPoiMoved(newPosition)
                it.isWayPoint() -> onWayPointMoved(newPosition)
            }
        }
    }

    /**
     * Bounds are inclusive: with padding 20 and width 1000, x from 20 through 980 is accepted, and
     * y is checked the same way against the height.
     */
    private fun isTouchInteractionAllowed(x: Int, y: Int): Boolean {
        val startX = mapInteractionPadding
        val endX = mMapWidth - mapInteractionPadding
        if (startX <= x && endX >= x) {
            val startY = mapInteractionPadding
            val endY = mMapHeight - mapInteractionPadding
            if (startY <= y && endY >= y) {
                return true
            }
        }

        return false
    }

    private fun onMapClicked(latlng: LatLng, clickedPoint: Point): Boolean {
        // Taps are refused while a POI directive is active, outside the padded area, or when the
        // drone is not flying.
        if (pointOfInterestPilotingItf.isActive()) return false

        if (!isTouchInteractionAllowed(clickedPoint.x, clickedPoint.y)) {
            return false
        }

        if (!currentDrone.isFlying()) {
            return false
        }

        when (pilotingModeType) {
            PilotingModeType.TOUCH_AND_FLY_MOVE_TO -> {
                // If a move-to location is already running, send the drone to the new location.
                guidedPilotingItf?.let {
                    val currentDirective = it.currentDirective
                    currentDirective?.let {
                        when (it.type) {
                            GuidedPilotingItf.Type.ABSOLUTE_LOCATION -> {
                                val currentLocationDirective = it as? GuidedPilotingItf.LocationDirective
                                sendMoveToAction(latlng, currentLocationDirective?.altitude)
                                return true
                            }
                            else -> {
                            }
                        }
                    }
                }

                // User is editing a new WayPoint.
                with(listener) {
                    showWpConfirmationScreen()
                }

                // Otherwise a pending waypoint is placed at the drone's current altitude, and it
                // is only sent when confirmCurrentWayPoint is called.
                addMoveToWayPoint(latlng.latitude, latlng.longitude, currentDroneAltitude)
            }

            PilotingModeType.TOUCH_AND_FLY_POI -> {
                // Keeps the current POI altitude when one exists; otherwise the altitude is
                // computed from gimbal pitch and distance.
                sendPilotedPOIAction(latlng, pointOfInterestPilotingItf?.currentPointOfInterest?.altitude)
            }

            else -> {
                return false
            }
        }

        return true
    }

    private fun updatePilotingItf() {
        // A null POI removes the scene point, a missing scene point is added, and an existing one
        // is updated in place.
        val currentPointOfInterest = pointOfInterestPilotingItf?.currentPointOfInterest
        when {
            currentPointOfInterest == null ->
                removePoiPoint()
            tapModeGlScene.poi == null ->
                addPoiPoint(currentPointOfInterest.latitude, currentPointOfInterest.longitude, currentPointOfInterest.altitude)
            else ->
                updatePoiPoint(LatLng(currentPointOfInterest.latitude, currentPointOfInterest.longitude), currentPointOfInterest.altitude)
        }
    }

    /**
     * Adds tan(pitch) × distance to the current altitude. With 20 m altitude, pitch -10° and 100 m
     * distance: 20 + (-0.1763 × 100) ≈ 2.4 m.
     */
    private fun calculatePOIAltitudeForDistance(latLng: LatLng): Double {
        var altitudeTarget = currentDroneAltitude

        // Both a fixed GPS location and a gimbal pitch are required; without them the current
        // altitude is returned unclamped.
        val droneGPS = currentDrone?.getGps()?.takeIf { it.isFixed() }
        val location = droneGPS?.lastKnownLocation()

        val angle = currentDrone?.gimbal?.getSupportedAttitude(Gimbal.Axis.PITCH)

        val maxAltitudeConstraint = currentDrone?.getGeofence()?.maxAltitude()?.value ?: 150.0

        if (location != null && angle != null) {
            val poiLocation = LocationUtils.latLngToLocation(latLng.latitude, latLng.longitude)
            val distanceDroneToTarget = location.distanceTo(poiLocation)
            // The factor converts degrees to radians for Math.tan.
            altitudeTarget += Math.tan(angle * 0.017453292f) * distanceDroneToTarget

            // Make sure the computed altitude meets prerequisites.
            val POI_MIN_ALTITUDE = 0.0
            // Clamps to the range 0 to the geofence maximum, or to 150 m when the drone reports no
            // geofence.
            if (altitudeTarget > maxAltitudeConstraint) {
                altitudeTarget = maxAltitudeConstraint
            } else if (POI_MIN_ALTITUDE >= altitudeTarget) {
                altitudeTarget = POI_MIN_ALTITUDE
            }
        }

        return altitudeTarget
    }
}

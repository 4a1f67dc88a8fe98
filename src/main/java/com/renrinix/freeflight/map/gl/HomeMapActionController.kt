/*
 * Lets the user drag the custom return-home marker on the GL map overlay and sends the dropped
 * position to the drone. Touch-down records the start point and, when moving is allowed and the
 * touch lies inside the padded map area, puts the home object under the finger into holdObject.
 * Scroll events move it once the finger has left a circle of homeRadius around that start point.
 * Touch-up restores its icon and size and sends its location through setCustomLocation. start
 * registers the layout listeners and stop removes them, and scrolls do nothing until onMapReady
 * has supplied the map.
 */
package com.renrinix.freeflight.map.gl

import android.graphics.Point
import android.view.MotionEvent
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.engine3d.objects.GLObject3D
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.densityFactor
import com.renrinix.freeflight.commons.extensions.toLatLng
import com.renrinix.freeflight.commons.extensions.toLocation
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isRTHActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.map.MapGLRenderingView
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.gl.MapGLConstants.HOME_SIZE
import com.renrinix.freeflight.map.gl.MapGLConstants.MOVING_HOME_SIZE

internal class HomeMapActionController(
    rootView: ViewGroup,
    private val mapGLRenderingView: MapGLRenderingView,
    private val mapLayout: GLMapLayout,
    private val homeGlScene: UserHomeDroneGlScene,
    private val selectedPointListener: HudMapUiController.MapUiControllerListener
) : AbsViewController(rootView) {

    private val homeClickedObjectFinder = HomeClickedObjectFinder(homeGlScene)
    /**
     * Screen coordinates of the last touch-down, stored for every touch and used by scroll as the
     * centre of the drag threshold circle.
     */
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    /**
     * True only while return home is not active and the preferred target is a custom location;
     * otherwise touch-down only records coordinates and scroll returns false.
     */
    private var canMoveHome = false
    private var returnHomePilotingItf: ReturnHomePilotingItf? = null
    private var wrappedMap: WrappedMap? = null

    /**
     * The home object being dragged, or null; set on touch-down and cleared on touch-up.
     */
    var holdObject: GLHome? = null
        private set

    private var isSelected = false
    private var mapWidth = 0
    private var mapHeight = 0
    private val mapInteractionPadding: Int =
        rootView.resources.getDimensionPixelSize(R.dimen.map_interaction_padding)
    /**
     * Drag threshold radius: 25 scaled by the density factor, for example 75 at a factor of 3.
     */
    private val homeRadius = rootView.resources.densityFactor * 25f

    override fun setDrone(
        drone: Drone?, referenceCapabilities: ReferenceCapabilities
    ) {
        super.setDrone(drone, referenceCapabilities)
        currentDrone?.apply {
            // The callback stores the interface and recomputes canMoveHome; a null interface gives
            // false, because null compared with false or with CUSTOM_LOCATION is never equal.
            getReturnHomeItf(referenceCapabilities) {
                returnHomePilotingItf = it
                canMoveHome = (returnHomePilotingItf?.isRTHActive == false)
                        && (returnHomePilotingItf?.preferredTarget?.value == ReturnHomePilotingItf.Target.CUSTOM_LOCATION)
            }
        }
    }

    fun start() {
        mapLayout.addOnMapScrollListener(onMapScrollListener, MAP_TOUCH_PRIORITY)
        mapLayout.addOnMapTouchUpListener(onMapTouchUpListener, MAP_TOUCH_PRIORITY)
        mapLayout.addOnMapTouchDownListener(onMapTouchDownListener, MAP_TOUCH_PRIORITY)
        // Until the first size change, mapWidth and mapHeight stay 0, so with a positive padding
        // the allowed range is empty and no home can be picked.
        mapLayout.addSizeChangedListener(onMapSizeChangedListener)
    }

    fun stop() {
        mapLayout.removeOnMapScrollListener(onMapScrollListener)
        mapLayout.removeOnMapTouchDownListener(onMapTouchDownListener)
        mapLayout.removeOnMapTouchUpListener(onMapTouchUpListener)
        mapLayout.removeSizeChangedListener(onMapSizeChangedListener)
    }

    fun onMapReady(wrappedMap: WrappedMap) {
        this.wrappedMap = wrappedMap
    }

    // The touch must lie inside the map, at least the interaction padding away from its edges (bounds inclusive).
    private fun isTouchInteractionAllowed(x: Int, y: Int): Boolean {
        val rectFLeft = mapInteractionPadding
        val rectFRight = mapWidth - mapInteractionPadding
        val rectFTop = mapInteractionPadding
        val rectFBottom = mapHeight - mapInteractionPadding

        return x in rectFLeft..rectFRight && y in rectFTop..rectFBottom
    }

    private val onMapTouchDownListener = object : GLMapLayout.OnMapTouchDownListener {
        override fun onMapTouchDown(event: MotionEvent) {
            // Stored before the canMoveHome check so that scroll always measures from the latest
            // touch.
            initialTouchX = event.x
            initialTouchY = event.y

            if (!canMoveHome) {
                return
            }

            val unitConverter = homeGlScene.unitConverter

            // A new object is picked only when nothing is held; the screen touch is converted to
            // scene space before hit testing.
            if (null == holdObject && isTouchInteractionAllowed(event.x.toInt(), event.y.toInt())) {
                val casted = homeClickedObjectFinder
                    .find(
                        unitConverter.convertXToSceneSpace(event.x),
                        unitConverter.convertYToSceneSpace(event.y)
                    )
                if (null != casted) {
                    isSelected = true
                    holdObject = casted.object3D as GLHome
                }
            }
        }
    }

    private val onMapTouchUpListener = object : GLMapLayout.OnMapTouchUpListener {
        override fun onMapTouchUp() {
            isSelected = false

            // Ending a drag commits the location and clears the hold so the next touch-down can
            // pick again.
            holdObject?.let {
                onHomeMoveStopped(it)
                holdObject = null
            }
        }
    }

    private val onMapScrollListener = object : GLMapLayout.OnMapScrollListener {
        override fun onMapScroll(event: MotionEvent): Boolean {
            if (!canMoveHome) {
                return false
            }

            // Becomes true whenever a home is held, even inside the threshold circle, so a drag is
            // not passed on to lower listeners.
            var stopPropagation = false
            wrappedMap?.let { map ->
                val currentTouchedX = event.x
                val currentTouchedY = event.y

                holdObject?.let {
                    stopPropagation = true
                    // Movement within homeRadius of the touch-down point is ignored; with a radius
                    // of 75, a finger 50 away leaves the home in place.
                    if (!GeometryUtils.pointInsideCircle(
                            initialTouchX,
                            initialTouchY,
                            currentTouchedX,
                            currentTouchedY,
                            homeRadius
                        )
                    ) {
                        // With no projection, return@let skips the move, but the camera sync and
                        // render below still run.
                        onHomeMoved(
                            it,
                            map.projection?.fromScreenLocation(
                                Point(currentTouchedX.toInt(), currentTouchedY.toInt())
                            ) ?: return@let
                        )
                    }
                }
                // The GL scene is resynchronised with the map camera on every scroll once a map is
                // set, whether or not a home is held.
                homeGlScene.onMapCameraChanged(map.projection, map.cameraPosition)
                mapGLRenderingView.requestRender()
            }

            return stopPropagation
        }
    }

    private val onMapSizeChangedListener = object : GLMapLayout.OnMapSizeChangedListener {
        override fun onSizeChanged(width: Int, height: Int) {
            mapWidth = width
            mapHeight = height
        }
    }

    /**
     * Enlarges the marker with the moving icon, moves its geographic position and reports the
     * point; the drone is told only when the drag stops.
     */
    private fun onHomeMoved(glHome: GLHome, newLatLng: LatLng) {
        homeGlScene.updateHomeMovingIcon(glHome)
        glHome.setScale(MOVING_HOME_SIZE * rootView.resources.densityFactor)
        mapGLRenderingView.requestRender()
        glHome.position.updateLocation(newLatLng.toLocation())
        selectedPointListener.onSelectedHomeChanged(newLatLng)
    }

    /**
     * Restores the resting icon and size, sends the marker's latitude, longitude and altitude as
     * the custom return-home point, then reports it again.
     */
    private fun onHomeMoveStopped(glHome: GLHome) {
        homeGlScene.updateHomeStopMovingIcon(glHome)
        glHome.setScale(HOME_SIZE * rootView.resources.densityFactor)
        mapGLRenderingView.requestRender()
        glHome.position.location?.let { newLocation ->
            returnHomePilotingItf?.setCustomLocation(
                newLocation.latitude,
                newLocation.longitude,
                newLocation.altitude
            )
            newLocation.toLatLng()?.let { selectedPointListener.onSelectedHomeChanged(it) }
        }
    }

    /**
     * Takeoff and custom targets draw toward the home object and the controller position toward
     * the user object; any other or null target sets rthTarget to null before addTrajectory.
     */
    fun addRTHTrajectory(target: ReturnHomePilotingItf.Target?) {
        val glHome: GLObject3D? = when (target) {
            ReturnHomePilotingItf.Target.TAKE_OFF_POSITION,
            ReturnHomePilotingItf.Target.CUSTOM_LOCATION -> homeGlScene.getGlHome()

            ReturnHomePilotingItf.Target.CONTROLLER_POSITION -> homeGlScene.getGlUser()
            else -> null
        }

        homeGlScene.rthTarget = glHome
        homeGlScene.addTrajectory()
    }

    fun removeRTHTrajectory() {
        homeGlScene.removeTrajectory()
    }

    companion object {
        private const val MAP_TOUCH_PRIORITY = 4
    }
}

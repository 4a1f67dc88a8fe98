/*
 * Keeps the tap-mode waypoint, POI, connecting line and a drone position object, and draws the
 * first three over the map. Public add, update and remove methods build or drop these objects and
 * queue their GL resource creation, update or deletion on the GL thread through glThreadInterface.
 * The creation is queued only once executeWhenReady allows it. Map positions come from
 * computePosition calls against the current map projection and camera, so they are redone on
 * camera changes and on new coordinates. initShaders must run before any point or line is built,
 * because construction dereferences the shaders with `!!`.
 */
package com.renrinix.freeflight.tapmode

import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.engine3d.GLExtensionsSupport
import com.renrinix.engine3d.GLResourcesCreator
import com.renrinix.engine3d.GLResourcesDeletor
import com.renrinix.engine3d.GLResourcesUpdator
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.GLShaderFactory
import com.renrinix.engine3d.GLThreadInterface
import com.renrinix.engine3d.IGLResources
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAltimeter
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCompass
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGps
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.map.gl.AbstractFreeFlightGlScene
import com.renrinix.freeflight.map.gl.GLDrone
import com.renrinix.freeflight.map.model.Position
import com.renrinix.freeflight.util.PointType

/**
 * Draws the tap-mode waypoint, POI and the line from the drone; the drone itself is only the
 * line's start here, its marker is drawn by UserHomeDroneGlScene. Fields that render() reads are
 * cleared or replaced under this object's lock, and render() is synchronized, so a frame never
 * sees an object half removed.
 */
internal class TapModeGlScene
/**
 * Constructor
 *
 * @param context The context
 * @param glThreadInterface Open GL Thread interface
 * @param minified Whether the scene is displayed minified
 * @param glExtensionsSupport Open GL extensions support
 */
(context: Context, glThreadInterface: GLThreadInterface, minified: Boolean,
 glExtensionsSupport: GLExtensionsSupport) : AbstractFreeFlightGlScene(context, glThreadInterface,
    minified, glExtensionsSupport) {

    // Holds at most one waypoint: addWayPoint replaces it and queues the old one's GL deletion.
    var wayPoint: GLTapModePoint? = null
        private set
    var poi: GLTapModePoint? = null
        private set
    var line: GLTapModeLine? = null
        private set
    // Supplies only the start of the line: render never draws it, but without it no line is drawn.
    private var glDrone: GLDrone? = null
    private var mLineShader: GLShader? = null
    private var mObjectShader: GLShader? = null

    // Callers must check hasPoi() first, because `poi!!` throws when there is no POI.
    val isPoiDragging: Boolean
        get() = poi!!.isDragging

    // Each shader's attribute and uniform locations are looked up between enable() and disable(),
    // and later drawing uses them by name.
    override fun initShaders() {
        mObjectShader = GLShaderFactory.load(resources, R.raw.texture_vertex_shader,
            R.raw.waypoint_fragment_shader)
        if (mObjectShader != null) {
            mObjectShader!!.enable()
            mObjectShader!!.retrieveAttribute("aPosition")
            mObjectShader!!.retrieveAttribute("aTexCoord")
            mObjectShader!!.retrieveUniform("uMvpMatrix")
            mObjectShader!!.retrieveUniform("uTextureSampler")
            mObjectShader!!.retrieveUniform("uFrontColor")
            mObjectShader!!.retrieveUniform("uBackColor")
            mObjectShader!!.disable()
        } else {
            mObjectShader = null
        }
        mLineShader = GLShaderFactory.load(resources, R.raw.line_vertex_shader,
            R.raw.line_fragment_shader)
        if (mLineShader != null) {
            mLineShader!!.enable()
            mLineShader!!.retrieveAttribute("aPosition")
            mLineShader!!.retrieveAttribute("aColor")
            mLineShader!!.retrieveUniform("uMvpMatrix")
            mLineShader!!.disable()
        } else {
            mLineShader = null
        }
    }

    override fun initObjectsOpenGLResources() {
        // Both shaders are needed: if either failed to load, no object gets GL resources here.
        if (mObjectShader == null || mLineShader == null) return
        if (wayPoint != null) {
            wayPoint!!.setShader(mObjectShader!!)
            wayPoint!!.createGLResources(resources)
        }
        if (poi != null) {
            poi!!.setShader(mObjectShader!!)
            poi!!.createGLResources(resources)
        }
        if (line != null) {
            line!!.setShader(mLineShader!!)
            line!!.createGLResources(resources)
        }
        if (glDrone != null) {
            glDrone!!.setShader(mObjectShader)
            glDrone!!.createGLResources(resources)
        }
    }

    @Synchronized
    override fun render() {

        // the line is only drawn toward a waypoint or a POI
        if (line != null && glDrone != null) {
            // A single line object is re-pointed each frame: with both a waypoint and a POI, it is
            // drawn toward the waypoint and then redrawn toward the POI. Lines are issued before
            // the points.
            if (wayPoint != null) {
                line!!.updateWayPoints(glDrone!!, wayPoint!!)
                line!!.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
            }
            if (poi != null) {
                line!!.updateWayPoints(glDrone!!, poi!!)
                line!!.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
            }
        }
        if (poi != null) {
            poi!!.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        }
        if (wayPoint != null) {
            wayPoint!!.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        }
    }

    override fun onContextReleased() {
        // GL objects are lost with the context, so these are flagged as not created. This only
        // runs when at least one object exists.
        if (wayPoint != null || poi != null || line != null || glDrone != null) {
            // objectsToResourcesList leaves out the drone, so it is added here to be flagged as
            // well.
            val resources: MutableList<IGLResources> = objectsToResourcesList()
            if (glDrone != null) {
                resources.add(glDrone!!)
            }
            for (resource in resources) {
                resource.markResourcesCreated(false)
            }
        }
        // The base class release runs after the flags are reset.
        super.onContextReleased()
    }

    /// POI part

    fun hasPoi(): Boolean {
        return poi != null
    }

    fun addPoiPoint(poiPoint: TapModePoint) {
        // While the user drags the current POI, a new tap is ignored so the dragged object stays
        // in place.
        if (poi != null && poi!!.isDragging) {
            return
        }
        val poiBitmap = glBitmapCache.load(R.drawable.tapmode_poi)
        val oldPoi = poi
        // The marker scale grows with screen density; for example, a densityFactor of 2 gives 180.
        // The POI uses a fixed 100f as its altitude ceiling, while a waypoint takes the caller's
        // maximum.
        poi = createTapModePoint(poiPoint, 90 * densityFactor, poiBitmap,
            R.color.tapmode_poi_color, PointType.POI, 100f)
        if (oldPoi != null) {
            // The replaced POI's GL objects can only be freed on the GL thread, so the deletion is
            // queued there.
            glThreadInterface.runOnGLThread(GLResourcesDeletor(oldPoi))
        }
        computePoiPosition()
    }

    fun removePoiPoint() {
        if (poi != null) {
            // Deletion is queued before the field is cleared. Clearing happens under the lock that
            // render() holds.
            glThreadInterface.runOnGLThread(GLResourcesDeletor(poi!!))
            synchronized(this) { poi = null }
        }
    }

    fun updatePoi(newLatLng: LatLng, newAltitude: Double) {
        if (poi == null) return
        // The method returns when the GL point carries no model point.
        val tapModePoint = poi!!.tapModePoint ?: return
        // The map position is recomputed only when the coordinates really change. The altitude is
        // always written, and the colour and text follow it.
        if (tapModePoint.latLng != newLatLng) {
            tapModePoint.latLng = newLatLng
            computePoiPosition()
        }
        tapModePoint.altitude = newAltitude
        updatePoiGraphics()
    }

    private fun updatePoiGraphics() {
        if (poi == null) return
        poi!!.setColorFromAltitude()
        poi!!.updatePrimaryText(poi!!.generatePrimaryText())
        val texture = poi!!.texture
        // An update is only queued for a texture that already exists on the GL side.
        if (texture != null && texture.isCreated) {
            glThreadInterface.runOnGLThread(
                GLResourcesUpdator(resources,
                    texture))
        }
    }

    /// WayPoint part

    fun addWayPoint(wayPoint: TapModePoint, maxWayPointAltitude: Float) {
        val wayPointBitmap = glBitmapCache.load(R.drawable.tapmode_waypoint)
        val oldWayPoint = this.wayPoint
        this.wayPoint = createTapModePoint(wayPoint, 90 * densityFactor, wayPointBitmap,
            R.color.tapmode_waypoint_color, PointType.WAY_POINT, maxWayPointAltitude)
        if (oldWayPoint != null) {
            glThreadInterface.runOnGLThread(GLResourcesDeletor(oldWayPoint))
        }
        computeWayPointPosition()
    }

    // The new point becomes the line's target when a drone exists, replacing any earlier line. Its
    // GL creation is deferred through executeWhenReady, so it is built once the scene is ready
    // rather than immediately.
    private fun createTapModePoint(tapModePoint: TapModePoint, scale: Float, centerTexture: Bitmap?,
                                   frontColor: Int, pointType: PointType,
                                   maxWayPointAltitude: Float): GLTapModePoint {
        val newPoint = GLTapModePoint(context, tapModePoint, scale, mObjectShader!!, centerTexture,
            frontColor, pointType, 0f, maxWayPointAltitude)
        if (glDrone != null) {
            addLine(glDrone!!, newPoint)
        }
        executeWhenReady {
            glThreadInterface.runOnGLThread(
                GLResourcesCreator(resources, newPoint))
        }
        return newPoint
    }

    fun updateWayPoint(newLatLng: LatLng, newAltitude: Double) {
        if (wayPoint == null) return
        val tapModePoint = wayPoint!!.tapModePoint ?: return
        // This follows the same rule as updatePoi: the position is recomputed only on new
        // coordinates, while altitude and graphics are always refreshed.
        if (tapModePoint.latLng != newLatLng) {
            tapModePoint.latLng = newLatLng
            computeWayPointPosition()
        }
        tapModePoint.altitude = newAltitude
        updateWayPointGraphics()
    }

    private fun updateWayPointGraphics() {
        if (wayPoint == null) return
        wayPoint!!.setColorFromAltitude()
        wayPoint!!.updatePrimaryText(wayPoint!!.generatePrimaryText())
        val texture = wayPoint!!.texture
        if (texture != null && texture.isCreated) {
            glThreadInterface.runOnGLThread(
                GLResourcesUpdator(resources,
                    texture))
        }
    }

    fun removeWayPoint() {
        if (wayPoint != null) {
            glThreadInterface.runOnGLThread(
                GLResourcesDeletor(wayPoint!!))
            synchronized(this) { wayPoint = null }
        }
    }

    /// Line part

    private fun addLine(glDrone: GLDrone, glTapModePoint: GLTapModePoint) {
        // The line takes the point's front colour, so it matches whichever marker it leads to.
        val line = GLTapModeLine(mLineShader!!, glDrone, glTapModePoint, densityFactor,
            glTapModePoint.wayPointFrontColor)
        val oldLine = this.line
        // The swap happens under the scene lock, and the old line is freed only after the new one
        // is visible to render().
        synchronized(this@TapModeGlScene) { this.line = line }
        if (oldLine != null) {
            glThreadInterface.runOnGLThread(GLResourcesDeletor(oldLine))
        }
        executeWhenReady {
            glThreadInterface.runOnGLThread(
                GLResourcesCreator(resources, line))
        }
    }

    /// drone

    fun addDrone(drone: Drone) {
        // A drone is added only once: later calls do nothing until removeDrone() clears it.
        if (glDrone == null) {
            synchronized(this) {
                // The drone marker is drawn larger than the points: 300 per density unit against
                // 90.
                val scale = 300 * densityFactor
                synchronized(this) {
                    val connected = drone.isConnected()
                    val position = Position()
                    val gps = drone.getGps()
                    // Without a GPS instrument the position counts as not fixed. The location, yaw
                    // and relative altitude are filled only from the instruments that are present.
                    position.isFixed = gps?.isFixed ?: false
                    gps?.lastKnownLocation()?.let { position.updateLocation(it) }
                    drone.getCompass()?.let { position.updateYaw(it.heading) }
                    drone.getAltimeter()?.let { position.updateRelativeAltitude(it.takeOffRelativeAltitude) }
                    // Without a geofence, the altitude ceiling falls back to 150.
                    val maxAltitude = (drone.getGeofence()?.maxAltitude()?.max ?: 150.0).toFloat()
                    glDrone = GLDrone(context, mObjectShader, position, drone.model,
                        glBitmapCache, scale, maxAltitude, connected)
                }
            }
            // The screen position is computed at once, so a line built next has a valid start.
            glDrone!!.computePosition(mMapProjection, mMapCameraPosition,
                unitConverter, isMinified, isCenteredOnDrone(),
                cameraNormalizedTilt, cameraZoomFactor)
            // When both exist, the new line goes to the waypoint. render() still re-points it to
            // the POI each frame.
            if (wayPoint != null) {
                addLine(glDrone!!, wayPoint!!)
            } else if (poi != null) {
                addLine(glDrone!!, poi!!)
            }
            executeWhenReady {
                glThreadInterface.runOnGLThread(
                    GLResourcesCreator(resources, glDrone!!))
            }
        }
    }

    fun removeDrone() {
        // Only the drone is dropped. The line object remains, but render() skips it while glDrone
        // is null.
        if (glDrone != null) {
            glThreadInterface.runOnGLThread(
                GLResourcesDeletor(glDrone!!))
            synchronized(this) { glDrone = null }
        }
    }

    override fun restoreBitmaps() {
        // Each object's bitmap is reloaded from the cache. The `!!` requires the cache to return a
        // bitmap for these resources.
        if (wayPoint != null) {
            val wayPointBitmap = glBitmapCache.load(R.drawable.tapmode_waypoint)
            wayPoint!!.updateBitmaps(wayPointBitmap!!)
        }
        if (poi != null) {
            val poiBitmap = glBitmapCache.load(R.drawable.tapmode_poi)
            poi!!.updateBitmaps(poiBitmap!!)
        }
        if (glDrone != null) {
            val drawableResId = glBitmapCache.load(glDrone!!.textureResId)
            glDrone!!.updateTextureBitmap(drawableResId!!)
        }
    }

    /// positioning

    private fun computeWayPointPosition() {
        if (wayPoint != null) {
            wayPoint!!.computePosition(mMapProjection, mMapCameraPosition, unitConverter)
        }
    }

    private fun computePoiPosition() {
        if (poi != null) {
            poi!!.computePosition(mMapProjection, mMapCameraPosition, unitConverter)
        }
    }

    override fun computeObjectsPosition() {
        // Nothing is placed until both the map projection and the camera position are known.
        if (mMapProjection == null || mMapCameraPosition == null) return
        computeWayPointPosition()
        computePoiPosition()
        if (glDrone != null) {
            glDrone!!.computePosition(mMapProjection, mMapCameraPosition,
                unitConverter, isMinified, isCenteredOnDrone(),
                cameraNormalizedTilt, cameraZoomFactor)
        }
    }

    fun updateDronePosition(droneModelPosition: Position): Boolean {
        if (glDrone != null) {
            // The screen position is recomputed only when the stored position reports a change.
            // The result tells the caller whether the drone moved.
            if (glDrone!!.position.update(droneModelPosition)) {
                glDrone!!.computePosition(mMapProjection, mMapCameraPosition,
                    unitConverter, isMinified, isCenteredOnDrone(),
                    cameraNormalizedTilt, cameraZoomFactor)
                return true
            }
        }
        return false
    }

    /// clearing all

    fun clear() {
        // The waypoint, POI and line are dropped together under the lock, so a frame sees all of
        // them or none. The drone is kept.
        if (wayPoint != null || poi != null || line != null) {
            synchronized(this) {
                wayPoint = null
                poi = null
                line = null
            }
        }
    }

    // The list holds only the waypoint, POI and line that exist, never the drone.
    private fun objectsToResourcesList(): MutableList<IGLResources> {
        val resources: MutableList<IGLResources> = ArrayList()
        if (wayPoint != null) {
            resources.add(wayPoint!!)
        }
        if (poi != null) {
            resources.add(poi!!)
        }
        if (line != null) {
            resources.add(line!!)
        }
        return resources
    }
}

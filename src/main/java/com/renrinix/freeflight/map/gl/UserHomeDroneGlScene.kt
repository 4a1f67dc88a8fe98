/*
 * Draws markers for the user, the home point and the drone on a GL map, plus a return-home line
 * from the drone to an externally set target. Markers are built on the calling thread and their
 * field is assigned under the scene's monitor. Each is positioned at once from the current map
 * projection and camera, and its GL resources are created later on the GL thread through
 * executeWhenReady. Removal queues a deletor on the GL thread and then nulls the field under the
 * same monitor that render holds. initShaders must run before initObjectsOpenGLResources can
 * attach shaders, and onContextReleased flags every object so that its resources get rebuilt.
 */
package com.renrinix.freeflight.map.gl

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.engine3d.GLExtensionsSupport
import com.renrinix.engine3d.GLResourcesCreator
import com.renrinix.engine3d.GLResourcesDeletor
import com.renrinix.engine3d.GLResourcesUpdator
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.GLShaderFactory
import com.renrinix.engine3d.GLThreadInterface
import com.renrinix.engine3d.IGLResources
import com.renrinix.engine3d.buffer.textures.GLTexture2D
import com.renrinix.engine3d.objects.GLObject3D
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.isValid
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAltimeter
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCompass
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGps
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.map.model.Position

/**
 * User, home and drone GL scene.
 *
 *
 * This module is responsible of rendering GL objects representing :
 * - user position.
 * - home position.
 * - drone position.
 *
 *
 * Positions are computed each time the drone/user/home position is updated.
 *
 * @constructor User, home and drone GL scene.
 *
 * Creates the user, home and drone GL scene.
 *
 * @param context context.
 * @param glThreadInterface GL thread interface.
 * @param isMinified map is minified flag.
 * @param glExtensionsSupport OpenGL extensions support.
 */
class UserHomeDroneGlScene(
        context: Context,
        glThreadInterface: GLThreadInterface,
        isMinified: Boolean,
        glExtensionsSupport: GLExtensionsSupport) : AbstractFreeFlightGlScene(context, glThreadInterface, isMinified, glExtensionsSupport) {

    /*--------------------------------------------------------------------------------
     *  Home drone vars.
     *--------------------------------------------------------------------------------*/

    private var glUser: GLUser? = null

    private var glHome: GLHome? = null

    private var glDrone: GLDrone? = null

    /**
     * Set only through addTrajectory and removeTrajectory, and drawn only while both glDrone and
     * rthTarget are non-null.
     */
    var glTrajectory: GLRTHLine? = null
        private set

    /**
     * Assigned from outside. addTrajectory needs it at creation, and render reads it on every
     * frame as the far end of the line.
     */
    var rthTarget: GLObject3D? = null

    /**
     * Shared by the user, home and drone markers. It stays null until initShaders loads it, so
     * markers created earlier get it assigned in initObjectsOpenGLResources.
     */
    private var objectShader: GLShader? = null

    /**
     * Used only by the trajectory line. addTrajectory does nothing while this is null.
     */
    private var lineShader: GLShader? = null

    /*--------------------------------------------------------------------------------
     *  Lifecycle
     *--------------------------------------------------------------------------------*/


    override fun initShaders() {
        // Attribute and uniform locations are looked up while the program is enabled, and it is
        // disabled afterwards. If the load returns null, nothing is looked up and the field stays
        // null.
        objectShader = GLShaderFactory.load(resources, R.raw.texture_vertex_shader, R.raw.texture_fragment_shader).apply {
            if (this != null) {
                enable()

                retrieveAttribute("aPosition")
                retrieveAttribute("aTexCoord")

                retrieveUniform("uMvpMatrix")
                retrieveUniform("uTextureSampler")
                retrieveUniform("uFrontColor")
                retrieveUniform("uBackColor")

                disable()
            }
        }
        this.lineShader = GLShaderFactory.load(resources, R.raw.line_vertex_shader, R.raw.line_fragment_shader).apply {
            if (this != null) {
                enable()

                retrieveAttribute("aPosition")
                retrieveAttribute("aColor")

                retrieveUniform("uMvpMatrix")

                disable()
            }
        }
    }

    /**
     * Both shaders are required. If either one failed to load, no object gets GL resources, even
     * the markers that only use objectShader.
     */
    override fun initObjectsOpenGLResources() {
        val objectShader = this.objectShader ?: return
        val lineShader = this.lineShader ?: return

        glUser?.let {
            it.shader = objectShader
            it.createGLResources(resources)
        }

        glDrone?.let {
            it.shader = objectShader
            it.createGLResources(resources)
        }

        glHome?.let {
            it.shader = objectShader
            it.createGLResources(resources)
        }

        glTrajectory?.let {
            it.setShader(lineShader)
            it.createGLResources(resources)
        }
    }

    /**
     * Synchronized on the scene, the same monitor the add and remove methods lock, so a marker
     * field cannot be nulled or replaced in the middle of a frame.
     */
    @Synchronized
    override fun render() {
        glUser?.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        glDrone?.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        glHome?.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        glTrajectory?.apply {
            // The line's endpoints are refreshed from the current drone and target on every frame,
            // so drone moves need no separate line update. With either endpoint missing, the line
            // is skipped for this frame but kept.
            val drone = glDrone ?: return@apply
            val rthTarget = this@UserHomeDroneGlScene.rthTarget ?: return@apply
            updateLine(drone, rthTarget)
            draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        }
    }

    override fun onContextReleased() {
        // A fresh empty list on each call. Marking resources as not created lets them be recreated
        // once a new GL context exists, and super runs last.
        val gLObjects = objectsToResourcesList()

        glUser?.let { gLObjects.add(it) }
        glDrone?.let { gLObjects.add(it) }
        glHome?.let { gLObjects.add(it) }
        glTrajectory?.let { gLObjects.add(it) }

        gLObjects.forEach {
            it.markResourcesCreated(false)
        }

        super.onContextReleased()
    }

    /*--------------------------------------------------------------------------------
     *  Override methods
     *--------------------------------------------------------------------------------*/

    override fun restoreBitmaps() {
        // Each marker reloads the bitmap for its own textureResId from glBitmapCache. A null load
        // leaves that marker's texture as it was.
        glUser?.apply {
            glBitmapCache.load(textureResId)?.run {
                updateTextureBitmap(this)
            }
        }
        glHome?.apply {
            glBitmapCache.load(textureResId)?.run {
                updateTextureBitmap(this)
            }
        }
        glDrone?.apply {
            glBitmapCache.load(textureResId)?.run {
                updateTextureBitmap(this)
            }
        }
    }

    fun clear() {
    }

    override fun computeObjectsPosition() {
        // Nothing moves until both the projection and the camera position are known. User and
        // drone also take centering flags, and the drone takes camera tilt and zoom as well.
        val projection = mMapProjection ?: return
        val position = mMapCameraPosition ?: return

        glUser?.computePosition(projection, position, unitConverter, isMinified, isCenteredOnUser())
        glHome?.computePosition(projection, position, unitConverter, isMinified)
        glDrone?.computePosition(projection, position, unitConverter, isMinified, isCenteredOnDrone(), cameraNormalizedTilt, cameraZoomFactor)
    }

    private fun objectsToResourcesList(): MutableList<IGLResources> = ArrayList()

    /*--------------------------------------------------------------------------------
     *  Users methods
     *--------------------------------------------------------------------------------*/

    fun getGlUser(): GLUser? = glUser

    fun hasUser(): Boolean = glUser != null

    /**
     * Add user marker to the scene.
     * @param position user position
     * @param isDroneInScope Flag set when the user should see the drone.
     */
    fun addUser(position: Position, isDroneInScope: Boolean) {
        // A no-op while a user marker exists, so callers that change isDroneInScope must call
        // removeUser first, as updateUserRotation does.
        if (glUser != null) {
            return
        }

        // With an unknown location nothing is added, and a later call can retry.
        if (position.isLocationKnown) {
            val size = MapGLConstants.USER_SIZE * densityFactor

            synchronized(this) {
                glUser =
                        GLUser(context, objectShader, position, glBitmapCache, size, isDroneInScope)
            }

            // Positioned immediately so the marker does not wait for the next camera change.
            glUser?.let {
                it.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified,
                        isCenteredOnUser())

                // GL resource creation is deferred until the scene is ready and then runs on the
                // GL thread, where GL calls must be made.
                executeWhenReady {
                    glThreadInterface.runOnGLThread(GLResourcesCreator(resources, it))
                }
            }
        }
    }

    /**
     * update the rotation of the user.
     * @param userRotation Rotation of the user.
     * @param isDroneInScope Flag set when the user should see the drone.
     */
    fun updateUserRotation(userRotation: Float, isDroneInScope: Boolean): Boolean {
        var userRotated = false
        glUser?.let { glUser ->
            if (isDroneInScope != glUser.isDroneInScope) {
                //recreate GLUser if the isDroneInScope flag is modified
                val newUserPosition = glUser.position.apply {
                    // apply changes the yaw on the existing Position object, which is then reused
                    // as the new marker's position.
                    updateYaw(userRotation.toDouble())
                }

                // Removal must come first because addUser returns early while glUser is set.
                // Example: a flag change from true to false removes the marker, re-adds it and
                // returns true, even if addUser added nothing because the location was unknown.
                removeUser()
                addUser(newUserPosition, isDroneInScope)

                userRotated = true
            } else {
                // With an unchanged flag, the GLUser reports whether the rotation actually
                // changed.
                userRotated = glUser.updateUserRotation(userRotation)
            }
        }

        return userRotated
    }

    /**
     * Update user position.
     *
     * @param position new user position
     * @return flag indicating whether the user position has been updated or not.
     */
    fun updateUserPosition(position: Position): Boolean = glUser?.let {
        // An invalid location is rejected. Otherwise Position.update decides, and only a changed
        // position is recomputed. Without a user marker the result is false.
        if (position.location.isValid() && it.position.update(position)) {
            it.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified,
                    isCenteredOnUser())
            return@let true
        }
        return@let false
    } ?: false

    /**
     * Remove user marker from the scene.
     */
    fun removeUser() {
        glUser?.let {
            // The deletor keeps its own reference to the object, so deletion still happens after
            // the field is nulled below.
            glThreadInterface.runOnGLThread(GLResourcesDeletor(it))
        }

        synchronized(this) {
            glUser = null
        }
    }

    /*--------------------------------------------------------------------------------
     *  Home methods
     *--------------------------------------------------------------------------------*/

    fun getGlHome(): GLHome? = glHome

    fun hasHome(): Boolean = glHome != null

    /**
     * Add home marker to the scene.
     * @param position home position
     */
    fun addHome(position: Position, isPreciseHomeActive: Boolean) {
        // Like addUser, this is a no-op while a home marker exists. isPreciseHomeActive is
        // therefore applied only at creation, and changing it needs removeHome first.
        if (glHome != null) {
            return
        }

        if (position.isLocationKnown) {
            val size = MapGLConstants.HOME_SIZE * densityFactor

            synchronized(this) {
                glHome = GLHome(context, objectShader, position, glBitmapCache, size, isPreciseHomeActive)
            }

            glHome?.let {
                // Uses the same flow as addUser, without a centering flag.
                it.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified)

                executeWhenReady {
                    glThreadInterface.runOnGLThread(GLResourcesCreator(resources, it))
                }
            }
        }
    }

    /**
     * Update home position.
     *
     * @param position new home position
     * @return flag indicating whether the home position has been updated or not.
     */
    fun updateHomePosition(position: Position): Boolean = glHome?.let {
        // Same acceptance rule as updateUserPosition.
        if (position.location.isValid() && it.position.update(position)) {
            it.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified)
            return@let true
        }
        return@let false
    } ?: false

    /**
     * Remove home marker from the scene.
     */
    fun removeHome() {
        glHome?.let {
            // The deletor is queued before the field is cleared.
            glThreadInterface.runOnGLThread(GLResourcesDeletor(it))
        }

        synchronized(this) { glHome = null }
    }

    fun updateHomeStopMovingIcon(glHome: GLHome) {
        // Swaps the bitmap to the stopped-home drawable. The GPU upload is queued only if the 2D
        // texture was already created, otherwise no upload is queued.
        glBitmapCache.load(R.drawable.drone_infos_home)?.let {
            glHome.updateTextureBitmap(it)
            val glTextureImage = glHome.texture
            if (glTextureImage is GLTexture2D && glTextureImage.isCreated) {
                glThreadInterface.runOnGLThread(GLResourcesUpdator(resources, glTextureImage))
            }
        }
    }

    fun updateHomeMovingIcon(glHome: GLHome) {
        // The same path as updateHomeStopMovingIcon, using the moving-home drawable.
        glBitmapCache.load(R.drawable.ic_home_moving)?.let {
            glHome.updateTextureBitmap(it)
            val glTextureImage = glHome.texture
            if (glTextureImage is GLTexture2D && glTextureImage.isCreated) {
                glThreadInterface.runOnGLThread(GLResourcesUpdator(resources, glTextureImage))
            }
        }
    }

    /*--------------------------------------------------------------------------------
     *  Trajectory methods
     *--------------------------------------------------------------------------------*/

    fun addTrajectory() {
        // Drone, target and line shader are all required, and a missing one makes the call return
        // silently.
        val drone = glDrone ?: return
        val rthTarget = rthTarget ?: return
        val lineShader = lineShader ?: return

        val trajectory = GLRTHLine(lineShader, drone, rthTarget, densityFactor, getColors(lineColor))

        synchronized(this) {
            glTrajectory = trajectory
        }

        // As with markers, GL creation is deferred and runs on the GL thread.
        executeWhenReady {
            glThreadInterface.runOnGLThread(GLResourcesCreator(resources, trajectory))
        }
    }

    fun removeTrajectory() {
        // Queues GL deletion, then clears the field under the scene's monitor.
        glTrajectory?.let {
            glThreadInterface.runOnGLThread(GLResourcesDeletor(it))
        }

        synchronized(this) {
            glTrajectory = null
        }
    }

    /**
     * Resolved once at construction from the context's resources.
     */
    private val lineColor = ContextCompat.getColor(context, R.color.green_turquoise)

    /**
     * Converts an ARGB int into normalized RGBA floats with alpha forced to 1. Example: 0xFF40E0D0
     * gives 64/255 ≈ 0.251, 224/255 ≈ 0.878, 208/255 ≈ 0.816 and 1.0.
     */
    private fun getColors(color: Int) = floatArrayOf(Color.red(color) / 255f,
            Color.green(color) / 255f,
            Color.blue(color) / 255f,
            1f)

    /*--------------------------------------------------------------------------------
     *  Drone methods
     *--------------------------------------------------------------------------------*/

    private val hasDrone: Boolean
        get() = glDrone != null

    /**
     * Add the drone marker to the scene.
     * @param drone the current drone
     */
    fun addDrone(drone: Drone) {
        // Unlike addUser and addHome, this replaces an existing marker instead of ignoring the
        // call.
        if (hasDrone) {
            removeDrone()
        }

        val gps = drone.getGps()
        // Without a GPS or a last known location the method returns after any removal above,
        // leaving no drone marker.
        val dronePosition = gps?.lastKnownLocation() ?: return

        if (glDrone == null) {
            val size = MapGLConstants.DRONE_SIZE * densityFactor
            synchronized(this) {
                // The position takes GPS fix state and location, compass heading as yaw and
                // take-off-relative altitude, each only when its peripheral is present.
                val droneConnected = drone.isConnected()
                val position = Position().apply {
                    isFixed = gps.isFixed
                    updateLocation(dronePosition)

                    drone.getCompass()?.apply {
                        updateYaw(heading)
                    }

                    drone.getAltimeter()?.apply {
                        updateRelativeAltitude(takeOffRelativeAltitude)
                    }
                }

                // Falls back to DEFAULT_MAX_ALTITUDE when the drone has no geofence or no max
                // altitude value.
                val maxAltitude =
                        drone.getGeofence()?.maxAltitude()?.max?.toFloat() ?: DEFAULT_MAX_ALTITUDE

                glDrone = GLDrone(context,
                        objectShader,
                        position,
                        drone.model,
                        glBitmapCache,
                        size,
                        maxAltitude,
                        droneConnected)
            }
            glDrone?.let {
                it.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified,
                        isCenteredOnDrone(), cameraNormalizedTilt, cameraZoomFactor)

                executeWhenReady {
                    glThreadInterface.runOnGLThread(GLResourcesCreator(resources, it))
                }
            }
        }
    }

    /**
     * @param dronePosition new drone position.
     * @return flag indicating whether the position has been updated or not.
     **/
    fun updateDronePosition(dronePosition: Position): Boolean {
        var dronePositionUpdated = false
        glDrone?.let {
            // Stricter than the user and home updates: the position must also have a GPS fix
            // before it is applied.
            if (dronePosition.location.isValid() && dronePosition.isFixed &&
                    it.position.update(dronePosition)) {
                it.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified,
                        isCenteredOnDrone(), cameraNormalizedTilt, cameraZoomFactor)
                dronePositionUpdated = true
            }
        }
        return dronePositionUpdated
    }

    /**
     * Remove drone marker from the scene.
     */
    fun removeDrone() {
        glDrone?.let {
            // The deletor is queued before the field is cleared under the scene's monitor.
            glThreadInterface.runOnGLThread(GLResourcesDeletor(it))
        }

        synchronized(this) {
            glDrone = null
        }
    }

    companion object {
        /**
         * Used as the drone marker's max altitude when no geofence value is available.
         */
        private const val DEFAULT_MAX_ALTITUDE = 150f
    }
}

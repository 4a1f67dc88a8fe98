/*
 * Places and orients the user's location marker on the GL map overlay. computePosition projects
 * the stored location to screen pixels through the map projection, can pin it to a circle for the
 * minified map, and converts it to scene space with GlScreenUnitConverter. The rotation combines
 * the camera tilt and bearing saved during computePosition with the yaw that updateUserRotation
 * writes into the cloned Position. Either call refreshes the rotation using the latest value held
 * from the other.
 */
package com.renrinix.freeflight.map.gl

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.buffer.textures.GLTexture2D
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getAngleWith
import com.renrinix.freeflight.commons.extensions.getDistanceTo
import com.renrinix.freeflight.commons.extensions.toLatLng
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.model.Position
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

class GLUser(
    context: Context,
    shader: GLShader?,
    position: Position,
    glBitmapCache: GLBitmapCache,
    scale: Float,
    val isDroneInScope: Boolean
) : FreeFlightGlRect3d() {

    // /!\ Unit : degree
    private var cameraTilt = 0F
    private var cameraBearing = 0F
    private var orientation = 0F
    private val radiusPadding: Float
    val position: Position
    val textureResId: Int

    init {
        radiusPadding = context.resources.getDimension(R.dimen.hud_radarmap_radius_padding)
        this.position = position.clone()
        // The texture variant depends only on isDroneInScope, which is fixed at construction.
        this.textureResId = textureResId(isDroneInScope)
        setTexture(GLTexture2D(glBitmapCache.load(textureResId), 0))
        if (shader != null) {
            setShader(shader)
        }
        setScale(scale)
    }

    /**
     * True when the marker lies within -1..1 on both scene axes.
     */
    private val isCentered: Boolean
        get() = posX >= -1 && posX <= 1 && posY >= -1 && posY <= 1

    fun computePosition(
        mapProjection: WrappedMap.IProjection?,
        mapCameraPosition: CameraPosition?,
        unitConverter: GlScreenUnitConverter,
        isMinified: Boolean,
        mustBeCentered: Boolean
    ) {
        val userLocation = position.location?.let { it.toLatLng() }
        // Does nothing, and keeps the previous position, unless the projection, camera position
        // and location are all present.
        if (mapProjection != null && mapCameraPosition != null && userLocation != null) {
            setCameraRotationInfo(mapCameraPosition.tilt, mapCameraPosition.bearing)
            val userScreenLocation = mapProjection.toScreenLocation(userLocation)
            var screenLocationX = userScreenLocation.x
            var screenLocationY = userScreenLocation.y
            if (isMinified) {
                // Keep the user marker inside the circular minified map
                val screenSize = Point(unitConverter.width.toInt(), unitConverter.height.toInt())
                // For example, a 200 px width and 20 px padding give a radius of 180; a marker
                // farther than that from the reference point is moved back to that distance along
                // the angle returned by getAngleWith.
                val radius = (screenSize.x - radiusPadding).toInt()
                if (screenSize.getDistanceTo(userScreenLocation) > radius) {
                    val angle = screenSize.getAngleWith(userScreenLocation)
                    screenLocationX = (screenSize.x + radius * cos(angle)).toInt()
                    screenLocationY = (screenSize.x + radius * sin(angle)).toInt()
                }
            }
            setPosition(
                unitConverter.convertXToSceneSpace(screenLocationX.toFloat()),
                unitConverter.convertYToSceneSpace(screenLocationY.toFloat())
            )
        }
    }

    /*
        tilt : [0-90] Degrees
        bearing : [0-360] Degrees
     */
    private fun setCameraRotationInfo(tilt: Float, bearing: Float) {
        cameraTilt = tilt
        cameraBearing = bearing
        updateObjectsRotations()
    }

    private fun updateObjectsRotations() {
        // Tilt becomes a negative X rotation and heading becomes the Z rotation; with bearing 90
        // and yaw 30 the Z angle is 60 degrees.
        super.setRotation(-cameraTilt, 0f, cameraBearing - position.yaw.toFloat())
    }

    override fun setPosition(posX: Float, posY: Float) {
        // Keeps the current depth, so only the screen-projected X and Y change.
        super.setPosition(posX, posY, mPosZ, true)
    }

    /**
     * Returns true only when the rounded orientation differs from the stored yaw, after writing it
     * and refreshing the rotation.
     */
    fun updateUserRotation(userRotation: Float): Boolean {
        orientation = round(
            applyLowPassFilter(userRotation, orientation),
            2,
        )

        // check precision
        if (position.yaw != orientation.toDouble()) {
            position.updateYaw(orientation.toDouble())
            updateObjectsRotations()
            return true
        }
        return false
    }

    private fun applyLowPassFilter(input: Float, output: Float): Float =
        output + LOW_PASS_FILTER_ALPHA * (input - output)

    private fun textureResId(droneInAngle: Boolean): Int =
        if (droneInAngle) {
            R.drawable.drone_infos_user_location_in_scope
        } else {
            R.drawable.drone_infos_user_location
        }

    companion object {
        private const val LOW_PASS_FILTER_ALPHA = 1.0f

        private fun round(value: Float, precision: Int): Float {
            // Precision 2 gives scale 100, so 12.3456 becomes rint(1234.56) = 1235 and then 12.35.
            val scale = 10.0.pow(precision.toDouble()).toFloat().toInt().toFloat()
            return Math.rint((scale * value).toDouble()).toFloat() / scale
        }
    }
}

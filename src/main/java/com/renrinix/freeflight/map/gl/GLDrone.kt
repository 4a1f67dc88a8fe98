/*
 * Places a drone icon sprite over the map from the drone's Position. The sprite is rotated from
 * map bearing, tilt and drone yaw, and raised by an offset proportional to altitude.
 * computePosition converts the location to a screen point and, in minified mode, clamps it to the
 * radar circle, or it snaps the point to the centre. It then sets rotation, position and the
 * altitude correction in that order. Both setPosition overrides add mYCorrection, so every
 * position set here includes the altitude offset. The line start and end arrays hold the resulting
 * position for callers that read the lineStart and lineEnd properties.
 */
package com.renrinix.freeflight.map.gl

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.buffer.textures.GLTexture2D
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getAngleWith
import com.renrinix.freeflight.commons.extensions.getDistanceTo
import com.renrinix.freeflight.commons.extensions.toLatLng
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.model.Position
import kotlin.math.cos
import kotlin.math.sin

/**
 * Defines a simple image that should be displayed above the map.
 *
 */
class GLDrone(
        context: Context,
        shader: GLShader?,
        val position: Position,
        type: Drone.Model,
        bitmapCache: GLBitmapCache,
        scale: Float,
        private var mMaxAltitude: Float,
        isConnected: Boolean
) : FreeFlightGlRect3d() {

    val textureResId: Int

    private var mCameraBearing = 0f
    private var mCameraTilt = 0f
    private val mRadiusPadding = context.resources.getDimension(R.dimen.hud_radarmap_radius_padding)

    /**
     * Correction of the drone y position according to its altitude.
     */
    private var mYCorrection = 0f

    protected val mLineStartPosition = FloatArray(3)
    protected val mLineEndPosition = FloatArray(3)

    val lineStartX: Float
        get() = mLineStartPosition[0]
    val lineStartY: Float
        get() = mLineStartPosition[1]
    val lineStartZ: Float
        get() = mLineStartPosition[2]
    val lineEndX: Float
        get() = mLineEndPosition[0]
    val lineEndY: Float
        get() = mLineEndPosition[1]
    val lineEndZ: Float
        get() = mLineEndPosition[2]

    /**
     * Tested against the position set by the previous computePosition call, in scene units.
     */
    private val isCentered: Boolean
        get() = posX in -1f..1f && posY in -1f..1f

    init {
        textureResId = textureResIdFromProductType(type, isConnected)
        // Runs the constructor value through the zero check in setMaxAltitude.
        setMaxAltitude(mMaxAltitude)

        setTexture(GLTexture2D(bitmapCache.load(textureResId), 0))

        shader?.let { setShader(it) }

        setScale(scale)
    }

    fun computePosition(mapProjection: WrappedMap.IProjection?, mapCameraPosition: CameraPosition?, unitConverter: GlScreenUnitConverter, isMinified: Boolean, mustBeCentered: Boolean, normalizedTilt: Float, zoomFactor: Float) {

        val latLng = position.location?.toLatLng()

        // If the map projection, camera or drone location is missing, nothing is updated and the
        // sprite keeps its last position.
        if (mapProjection != null && mapCameraPosition != null && latLng != null) {
            val point = mapProjection.toScreenLocation(latLng)
            var x = point.x
            var y = point.y
            var bearingDegrees = mapCameraPosition.bearing

            val centerPoint = Point(unitConverter.width.toInt(), unitConverter.height.toInt())
            if (isMinified) {
                // Cap on radar screen extent.
                val radius = (centerPoint.x - mRadiusPadding).toInt()
                if (centerPoint.getDistanceTo(point) > radius.toDouble()) {
                    val angle = centerPoint.getAngleWith(point)
                    x = (centerPoint.x + radius * cos(angle)).toInt()
                    y = (centerPoint.x + radius * sin(angle)).toInt()
                }
                // Display drone icon in the middle if it must be centered.
                if (mustBeCentered && isCentered) {
                    x = centerPoint.x
                    y = centerPoint.y
                    // With bearing set to -yaw, updateObjectsRotations computes a z rotation of
                    // -yaw + yaw = 0, so the centred icon stays upright.
                    bearingDegrees = -position.yaw.toFloat()
                }
            }
            // Display drone icon in the middle if it must be centered.
            else if (mustBeCentered && isCentered) {
                x = centerPoint.x
                y = centerPoint.y
            }
            // Use bearing and tilt to get sprite rotation.
            setCameraRotationInfo(mapCameraPosition.tilt, bearingDegrees)
            // Positioned onto the map as we would place it onto a horizontal plane
            setPosition(
                    unitConverter.convertXToSceneSpace(x.toFloat()),
                    unitConverter.convertYToSceneSpace(y.toFloat())
            )
            // Adjust under image to positively show altitude info
            setYCorrection(position.relativeAltitude.toFloat() / mMaxAltitude * normalizedTilt * zoomFactor / 2f)
            // We reiterate positions updating in order to update line start and end positions.
            setLineStartPosition(posX, posY, posZ)
            setLineEndPosition(posX, posY, posZ)
        }
    }

    /**
     * Picks the connected or disconnected oriented image from isConnected; every model gets the
     * same pair.
     */
    private fun textureResIdFromProductType(droneModel: Drone.Model, isConnected: Boolean) =
            when (droneModel) {
                Drone.Model.ANAFI_UA,
                Drone.Model.ANAFI_THERMAL,
                Drone.Model.ANAFI_4K -> if (isConnected) R.drawable.img_bebop2_oriented
                else R.drawable.img_bebop2_oriented_dc
                else -> if (isConnected) R.drawable.img_bebop2_oriented else R.drawable.img_bebop2_oriented_dc
            }

    /**
     * Example: relative altitude 75 with max 150, normalized tilt 1 and zoomFactor 2 gives 75 /
     * 150 * 1 * 2 / 2 = 0.5 scene units.
     */
    private fun setYCorrection(yCorrection: Float) {
        mYCorrection = yCorrection
    }

    private fun setCameraRotationInfo(cameraTilt: Float, cameraBearing: Float) {
        mCameraTilt = cameraTilt
        mCameraBearing = cameraBearing
        updateObjectsRotations()
    }

    private fun updateObjectsRotations() {
        // Tilts the sprite by the camera tilt around x and turns it around z by map bearing plus
        // drone yaw.
        setRotation(-mCameraTilt, 0f, (mCameraBearing + position.yaw).toFloat())
    }

    override fun setPosition(posX: Float, posY: Float) {
        // Keeps the current mPosZ and adds the altitude offset to y.
        super.setPosition(posX, posY + mYCorrection, mPosZ, true)
    }

    override fun setPosition(posX: Float, posY: Float, posZ: Float) {
        super.setPosition(posX, posY + mYCorrection, posZ)
    }

    fun setMaxAltitude(maxAltitude: Float) {
        // Zero becomes 150, so the altitude ratio in computePosition never divides by zero.
        mMaxAltitude = if (maxAltitude == 0f) DEFAULT_MAX_ALTITUDE else maxAltitude
    }

    private fun setLineStartPosition(x: Float, y: Float, z: Float) {
        mLineStartPosition[0] = x
        mLineStartPosition[1] = y
        mLineStartPosition[2] = z
    }

    private fun setLineEndPosition(x: Float, y: Float, z: Float) {
        mLineEndPosition[0] = x
        mLineEndPosition[1] = y
        mLineEndPosition[2] = z
    }

    companion object {
        private const val DEFAULT_MAX_ALTITUDE = 150f
    }
}

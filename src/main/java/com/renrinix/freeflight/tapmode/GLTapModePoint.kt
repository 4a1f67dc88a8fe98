/*
 * A tap-mode map marker: an optional GLTextObject that shows a center bitmap with the formatted
 * altitude, placed by projecting the point's LatLng to the screen and converting it into scene
 * space. WAY_POINT markers are colored by altitude within the min/max range, and other types use a
 * fixed resource color. computePosition also records the line start and end positions that
 * GLTapModeLine reads, so it has to run before the line is rebuilt or updated. Position, scale,
 * shader, text and GL lifecycle calls are all forwarded to the text object. When no bitmap is
 * given, those calls do nothing and areResourcesCreated is false.
 */
package com.renrinix.freeflight.tapmode

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.CameraPosition
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.IGLResources
import com.renrinix.engine3d.bitmaps.BitmapText
import com.renrinix.engine3d.buffer.textures.GLTexture
import com.renrinix.engine3d.objects.GLObject3D
import com.renrinix.engine3d.objects.GLTextObject
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.gl.GlScreenUnitConverter
import com.renrinix.freeflight.util.PointType

class GLTapModePoint(context: Context,
                     val tapModePoint: TapModePoint,
                     val scale: Float,
                     shader: GLShader,
                     centerBitmap: Bitmap?,
                     @ColorRes frontColor: Int,
                     private val pointType: PointType,
                     private val minAltitude: Float,
                     private val maxAltitude: Float) : GLObject3D(), IGLResources {
    private var glCenterText: GLTextObject? = null
    private val resources = context.resources
    /**
     * Both arrays start as zeros and are filled with this marker's position only by
     * computePosition.
     */
    private val mLineStartPosition = FloatArray(3)
    private val mLineEndPosition = FloatArray(3)
    /**
     * Lazy, so it is first built when the altitude string is formatted, which happens in init when
     * a bitmap is present.
     */
    private val metricsServant by lazy { MetricsServant(context) }
    private val mFrontColor = ContextCompat.getColor(context, frontColor)
    var isDragging = false

    init {
        // A null bitmap leaves no text object, so drawing, resource handling and text or bitmap
        // updates all become no-ops.
        glCenterText = if (centerBitmap == null) {
            null
        } else {
            // Text is anchored at the bitmap's middle, e.g. a 64x48 bitmap gives (32, 24).
            val text = BitmapText(generatePrimaryText(), resources.getDimensionPixelSize(R.dimen.flightplan_waypoint_primary_text_size), Color.BLACK,
                    (centerBitmap.width / 2), centerBitmap.height / 2, true)
            GLTextObject(shader, centerBitmap, text)
        }
        // glCenterText is assigned first so that the overridden setScale also reaches it.
        setScale(this.scale)
        glCenterText?.setBackColor(colors(Color.WHITE))
        setColorFromAltitude()
    }

    /**
     * The color is recomputed on each read, so for a WAY_POINT it tracks the current
     * tapModePoint.altitude.
     */
    val wayPointFrontColor: FloatArray
        get() = when (pointType) {
            PointType.WAY_POINT ->
                GLFlightPlanWayPoint.getWayPointColorComponents(tapModePoint.altitude.toFloat(), minAltitude, maxAltitude)
            PointType.POI -> colors(mFrontColor)
            else -> colors(mFrontColor)
        }

    /**
     * Alpha of the input is dropped and forced to 1, e.g. red 255, green 128, blue 0 gives (1.0,
     * about 0.502, 0.0, 1.0).
     */
    private fun colors(color: Int): FloatArray {
        return floatArrayOf(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f)
    }

    val texture: GLTexture?
        get() = glCenterText?.texture

    fun getLineStartX(): Float = mLineStartPosition[0]

    fun getLineStartY(): Float = mLineStartPosition[1]

    fun getLineStartZ(): Float = mLineStartPosition[2]

    val lineEndX: Float
        get() = mLineEndPosition[0]

    val lineEndY: Float
        get() = mLineEndPosition[1]

    val lineEndZ: Float
        get() = mLineEndPosition[2]

    fun setColorFromAltitude() {
        glCenterText?.setFrontColor(wayPointFrontColor)
    }

    fun generatePrimaryText() = generateAltitudeString()

    private fun generateAltitudeString(): String {
        return metricsServant.formatAltitudeString(tapModePoint.altitude.toFloat(), false)
    }

    /**
     * If the projection or camera is null, the position and line ends keep their old values. Scene
     * coordinates are truncated toward zero, e.g. 123.7 becomes 123.0 and -4.6 becomes -4.0.
     */
    fun computePosition(mapProjection: WrappedMap.IProjection?, mapCameraPosition: CameraPosition?,
                        unitConverter: GlScreenUnitConverter) {
        if (mapProjection != null && mapCameraPosition != null) {
            val point = mapProjection.toScreenLocation(tapModePoint.latLng)
            setPosition(unitConverter.convertXToSceneSpace(point.x.toFloat()).toInt().toFloat(),
                    unitConverter.convertYToSceneSpace(point.y.toFloat()).toInt().toFloat())
            // Read after setPosition so both line ends match the truncated position; z is the
            // current mPosZ because the two-argument setPosition keeps it.
            setLineStartPosition(getPosX(), getPosY(), getPosZ())
            setLineEndPosition(getPosX(), getPosY(), getPosZ())
        }
    }

    fun setShader(shader: GLShader) {
        glCenterText?.setShader(shader)
    }

    /**
     * This overload keeps the current z and passes true to both parent and text object, while the
     * three-argument one passes false to the parent.
     */
    override fun setPosition(posX: Float, posY: Float) {
        super.setPosition(posX, posY, mPosZ, true)
        glCenterText?.setPosition(posX, posY, mPosZ, true)
    }

    override fun setPosition(posX: Float, posY: Float, posZ: Float) {
        super.setPosition(posX, posY, posZ, false)
        glCenterText?.setPosition(posX, posY, posZ)
    }

    override fun setScale(scale: Float) {
        super.setScale(scale)
        glCenterText?.setScale(scale)
    }

    override fun draw(vpMatrix: FloatArray, viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        glCenterText?.draw(vpMatrix, viewMatrix, projectionMatrix)
    }

    // IGLResource implement
    override fun createGLResources(res: Resources): Boolean {
        glCenterText?.createGLResources(res)
        return true
    }

    override fun updateResources(res: Resources) {
        glCenterText?.updateResources(res)
    }

    override fun deleteGLResources() {
        glCenterText?.deleteGLResources()
    }

    override fun areResourcesCreated() = glCenterText?.areResourcesCreated() ?: false

    override fun markResourcesCreated(value: Boolean) {
        glCenterText?.markResourcesCreated(value)
    }

    /**
     * Replaces the shown text directly, without reformatting it from the altitude.
     */
    fun updatePrimaryText(text: String) {
        glCenterText?.updateText(POSITION_TEXT_PRIMARY, text)
    }

    /**
     * Recenters the text on the new bitmap before swapping the texture, e.g. an 80x80 bitmap puts
     * it at (40, 40).
     */
    fun updateBitmaps(primaryBitmap: Bitmap) {
        glCenterText?.run {
            updateTextPosition(POSITION_TEXT_PRIMARY,
                    (primaryBitmap.width / 2), (primaryBitmap.height / 2))
            updateTextureBitmap(primaryBitmap)
        }
    }

    fun isPOI() = pointType == PointType.POI

    fun isWayPoint() = pointType == PointType.WAY_POINT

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

    fun updateRotation() {}
    companion object {
        /**
         * Index of the only text entry, added in init.
         */
        const val POSITION_TEXT_PRIMARY = 0
    }
}

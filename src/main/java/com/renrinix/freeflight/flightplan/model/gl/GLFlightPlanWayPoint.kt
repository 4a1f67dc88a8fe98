/*
 * Draws one flight-plan waypoint on the GL map by passing drawing, GL resources, scale, position
 * and text on to an optional text object, glTextCenter, which subclasses assign. computePosition
 * projects the waypoint's lat/lng to the screen and then to scene space. It also derives a Y
 * offset from altitude, tilt and zoom, stores the camera tilt and bearing, and records line start
 * and end points that neighbouring objects read. Colors come from altitude through companion
 * functions that clamp it and blend green to orange to red across the min/max range. While
 * glTextCenter is null, every delegating method does nothing and areResourcesCreated returns
 * false.
 */
package com.renrinix.freeflight.flightplan.model.gl

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import com.google.android.gms.maps.model.CameraPosition
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.IGLResources
import com.renrinix.engine3d.buffer.textures.GLTexture
import com.renrinix.engine3d.objects.GLObject3D
import com.renrinix.engine3d.objects.GLTextObject
import com.renrinix.freeflight.commons.extensions.getMiddleAltitude
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.flightplan.interfaces.FlightPlanGlObject
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.gl.GlScreenUnitConverter
import com.renrinix.freeflight.map.gl.MapGLConstants

/**
 * Subclasses supply fullScale, updateColorsAccordingToSituation and updateBitmaps, and are
 * expected to assign glTextCenter. mWpMaxAltitude both caps the color range and normalizes
 * yCorrection.
 */
abstract class GLFlightPlanWayPoint(mContext: Context,
                                    val wayPoint: FlightPlanWayPoint,
                                    protected val mInitialScale: Float,
                                    protected var mSelected: Boolean,
                                    private val mWpMinAltitude: Float,
                                    private val mWpMaxAltitude: Float) : GLObject3D(), IGLResources, FlightPlanGlObject {

    /**
     * Y offset added by both setPosition overloads, so callers pass an uncorrected Y. For example,
     * altitude 500, max 1000, normalizedTilt 0.5 and zoomFactor 4 give 500/1000*0.5*4/2 = 0.5.
     */
    var yCorrection: Float = 0f
        /**
         * The JvmName keeps the generated property getter from clashing with the explicit
         * getYCorrection() override below.
         */
        @JvmName("getYCorrectionValue") get
        private set

    override fun getYCorrection(): Float = yCorrection

    var cameraBearing: Float = 0.toFloat()
        protected set
    var cameraTilt: Float = 0.toFloat()
        protected set

    /**
     * Null whenever no text object has been assigned.
     */
    val texture: GLTexture?
        get() = if (glTextCenter != null) glTextCenter!!.texture else null

    protected var glTextCenter: GLTextObject? = null

    /**
     * A selected waypoint gets a white front and its altitude color behind it; an unselected one
     * gets the reverse.
     */
    protected open fun setColorFromAltitude(isSelected: Boolean) {
        if (glTextCenter != null) {
            val altitude = wayPoint.altitude
            glTextCenter!!.frontColor = getWayPointFrontColor(altitude, mWpMinAltitude, mWpMaxAltitude, isSelected)
            glTextCenter!!.backColor = getWayPointBackColor(altitude, mWpMinAltitude, mWpMaxAltitude, isSelected)
        }
    }

    // Line start position
    private val mLineStartPosition: FloatArray

    // Line end position
    private val mLineEndPosition: FloatArray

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

    private val mMetricsServant: MetricsServant

    /**
     * Must stay consistent with the factor applied in setSelected.
     */
    val scale: Float
        get() = if (mSelected) mInitialScale * MapGLConstants.SELECTED_SCALE_FACTOR else mInitialScale

    init {
        yCorrection = 0f
        mLineStartPosition = FloatArray(3)
        mLineEndPosition = FloatArray(3)
        mMetricsServant = MetricsServant(mContext)
    }

    abstract val fullScale: Float

    open fun generatePrimaryText(): String {
        return generateAltitudeString()
    }

    private fun generateAltitudeString(): String {
        return mMetricsServant.formatAltitudeString(wayPoint.altitude, false)
    }

    /**
     * Base implementation ignores the neighbours, so passing nulls gives the same result as the
     * full overload.
     */
    fun computePosition(mapProjection: WrappedMap.IProjection?, mapCameraPosition: CameraPosition?, unitConverter: GlScreenUnitConverter, normalizedTilt: Float, zoomFactor: Float) {
        computePosition(null, null, mapProjection, mapCameraPosition, unitConverter, normalizedTilt, zoomFactor)
    }

    open fun computePosition(prevWayPoint: GLFlightPlanWayPoint?, nextWayPoint: GLFlightPlanWayPoint?, mapProjection: WrappedMap.IProjection?, mapCameraPosition: CameraPosition?, unitConverter: GlScreenUnitConverter, normalizedTilt: Float, zoomFactor: Float) {
        // Without a projection or camera, the previous position, offset and line points are left
        // untouched.
        if (mapProjection == null || mapCameraPosition == null) {
            return
        }

        val screenLocation = mapProjection.toScreenLocation(wayPoint.latLng)

        // yCorrection is updated before setPosition, so the new value is already in effect when it
        // is added to Y below.
        yCorrection = wayPoint.altitude / mWpMaxAltitude * normalizedTilt * zoomFactor / 2f

        setCameraRotationInfo(mapCameraPosition.tilt, mapCameraPosition.bearing)

        // Scene X and Y are truncated toward zero to whole units, and Z becomes yCorrection/1000
        // (0.5 gives 0.0005). The three-argument setPosition adds yCorrection to Y once more.
        setPosition(unitConverter.convertXToSceneSpace(screenLocation.x.toFloat()).toInt().toFloat(),
                unitConverter.convertYToSceneSpace(screenLocation.y.toFloat()).toInt().toFloat(),
                yCorrection / 1000f)

        // posX/posY/posZ are read after setPosition, so both line points equal the corrected
        // position. GLInformationObject averages these values.
        setLineStartPosition(posX, posY, posZ)
        setLineEndPosition(posX, posY, posZ)

    }

    /**
     * mSelected also drives the scale getter. The overridden setScale resizes glTextCenter too,
     * and the colors are refreshed last.
     */
    fun setSelected(isSelected: Boolean, isUpdatingPoi: Boolean) {
        mSelected = isSelected
        // Uses the same SELECTED_SCALE_FACTOR as the scale getter.
        setScale(if (isSelected) mInitialScale * MapGLConstants.SELECTED_SCALE_FACTOR else mInitialScale)
        updateColorsAccordingToSituation(isSelected, isUpdatingPoi)
    }

    abstract fun updateColorsAccordingToSituation(isSelected: Boolean, isUpdatingPoi: Boolean)

    fun setShader(shader: GLShader) {
        if (glTextCenter != null) {
            glTextCenter!!.shader = shader
        }
    }

    /**
     * Keeps the current Z and passes true, whereas the three-argument overload passes false to
     * super. Both apply the same yCorrection to this object and to glTextCenter.
     */
    override fun setPosition(posX: Float, posY: Float) {
        setPosition(posX, posY + yCorrection, mPosZ, true)

        if (glTextCenter != null) {
            glTextCenter!!.setPosition(posX, posY + yCorrection, mPosZ, true)
        }
    }

    /**
     * Calls super directly, so the two-argument override above is not re-entered.
     */
    override fun setPosition(posX: Float, posY: Float, posZ: Float) {
        super.setPosition(posX, posY + yCorrection, posZ, false)

        if (glTextCenter != null) {
            glTextCenter!!.setPosition(posX, posY + yCorrection, posZ)
        }
    }

    /**
     * Empty hook for subclasses.
     */
    open fun updateRotation() {

    }

    open fun setCameraRotationInfo(cameraTilt: Float, cameraBearing: Float) {
        this.cameraTilt = cameraTilt
        this.cameraBearing = cameraBearing
    }

    /**
     * Mirrors the scale onto the text object so both stay the same size.
     */
    override fun setScale(scale: Float) {
        super.setScale(scale)

        if (glTextCenter != null) {
            glTextCenter!!.setScale(scale)
        }
    }

    /**
     * Only glTextCenter is drawn; this object contributes no geometry of its own.
     */
    override fun draw(vpMatrix: FloatArray, viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        if (glTextCenter != null) {
            glTextCenter!!.draw(vpMatrix, viewMatrix, projectionMatrix)
        }
    }

    /**
     * Returns true even with no text object, and whatever the text object's own call returns.
     */
    override fun createGLResources(res: Resources): Boolean {
        if (glTextCenter != null) {
            glTextCenter!!.createGLResources(res)
        }

        return true
    }

    override fun updateResources(res: Resources) {
        if (glTextCenter != null) {
            glTextCenter!!.updateResources(res)
        }
    }

    override fun deleteGLResources() {
        if (glTextCenter != null) {
            glTextCenter!!.deleteGLResources()
        }
    }

    override fun areResourcesCreated(): Boolean {
        return if (glTextCenter != null) {
            glTextCenter!!.areResourcesCreated()
        } else false
    }

    override fun markResourcesCreated(value: Boolean) {
        if (glTextCenter != null) {
            glTextCenter!!.markResourcesCreated(value)
        }
    }

    fun updatePrimaryText(text: String) {
        if (glTextCenter != null) {
            glTextCenter!!.updateText(POSITION_TEXT_PRIMARY, text)
        }
    }

    fun setTextVisibility(textIndex: Int, isVisible: Boolean) {
        if (glTextCenter != null) {
            glTextCenter!!.setTextVisibility(textIndex, isVisible)
        }
    }

    /**
     * Places the index label at fixed fractions of the bitmap size and centers the primary text; a
     * 100x80 bitmap puts it at (50, 40). The index is hidden while selected, and the texture
     * bitmap is replaced after the text positions are set.
     */
    fun updateBitmap(centerBitmap: Bitmap, isSelected: Boolean) {
        if (glTextCenter != null) {
            glTextCenter!!.updateTextPosition(POSITION_TEXT_INDEX,
                    (MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_X * centerBitmap.width).toInt(),
                    (MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_Y * centerBitmap.height).toInt())

            glTextCenter!!.updateTextPosition(POSITION_TEXT_PRIMARY,
                    centerBitmap.width / 2,
                    centerBitmap.height / 2)

            if (isSelected) {
                glTextCenter!!.setTextVisibility(POSITION_TEXT_INDEX, false)
            } else {
                glTextCenter!!.setTextVisibility(POSITION_TEXT_INDEX, true)
            }

            glTextCenter!!.updateTextureBitmap(centerBitmap)
        }
    }

    abstract fun updateBitmaps(primaryBitmap: Bitmap?, secondaryBitmap: Bitmap?)

    /**
     * Shown 1-based: index 0 displays "1".
     */
    fun updateIndex(index: Int) {
        if (glTextCenter != null) {
            glTextCenter!!.updateText(POSITION_TEXT_INDEX, (index + 1).toString())
        }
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

        /**
         * Colors for the bottom, middle and top of the altitude range.
         */
        val COLOR_MIN = Color.rgb(51, 189, 60)
        val COLOR_MIDDLE = Color.rgb(246, 166, 43)
        val COLOR_MAX = Color.rgb(235, 10, 15)

        /**
         * Text slot indices used with glTextCenter's updateText, updateTextPosition and
         * setTextVisibility.
         */
        const val POSITION_TEXT_PRIMARY = 0
        const val POSITION_TEXT_INDEX = 1
        const val POSITION_TEXT_SECONDARY = 2

        fun getWayPointFrontColor(wayPointAltitude: Float, altitudeMin: Float, altitudeMax: Float, isSelected: Boolean): FloatArray {
            return if (isSelected) floatArrayOf(1f, 1f, 1f, 1f) else getWayPointColorComponents(wayPointAltitude, altitudeMin, altitudeMax)
        }

        fun getWayPointBackColor(wayPointAltitude: Float, altitudeMin: Float, altitudeMax: Float, isSelected: Boolean): FloatArray {
            return if (isSelected) getWayPointColorComponents(wayPointAltitude, altitudeMin, altitudeMax) else floatArrayOf(1f, 1f, 1f, 1f)
        }

        /**
         * Converts the packed color into RGBA floats from 0 to 1 with alpha fixed at 1.
         */
        fun getWayPointColorComponents(height: Float, altitudeMin: Float, altitudeMax: Float): FloatArray {
            val wayPointColor = getWayPointColor(height, altitudeMin, altitudeMax)
            return floatArrayOf(Color.red(wayPointColor) / 255f, Color.green(wayPointColor) / 255f, Color.blue(wayPointColor) / 255f, 1f)
        }

        /**
         * Clamps the height into [altitudeMin, altitudeMax] and then blends linearly within the
         * lower or upper half of the range. Each half's ratio is divided by half of the full span.
         */
        fun getWayPointColor(height: Float, altitudeMin: Float, altitudeMax: Float): Int {
            var height = height
            if (height.compareTo(altitudeMax) > 0) {
                height = altitudeMax
            } else if (height.compareTo(altitudeMin) < 0) {
                height = altitudeMin
            }

            val middleAltitude = getMiddleAltitude(altitudeMin, altitudeMax)

            // An exact match with the middle altitude skips interpolation.
            if (height == middleAltitude) return COLOR_MIDDLE

            val colorStart: Int
            val colorEnd: Int
            val ratioCurrNext: Float

            if (height < middleAltitude) {
                colorStart = COLOR_MIN
                colorEnd = COLOR_MIDDLE
                // For example, min 0, max 1000 and height 250 give a ratio of 250/500 = 0.5.
                ratioCurrNext = (height - altitudeMin) / ((altitudeMax - altitudeMin) / 2)
            } else {
                colorStart = COLOR_MIDDLE
                colorEnd = COLOR_MAX
                ratioCurrNext = (height - middleAltitude) / ((altitudeMax - altitudeMin) / 2)
            }

            val startRed = Color.red(colorStart)
            val startGreen = Color.green(colorStart)
            val startBlue = Color.blue(colorStart)

            // The interpolated offset is truncated before the start component is added
            val resRed = ((Color.red(colorEnd) - startRed) * ratioCurrNext).toInt() + startRed
            val resGreen = ((Color.green(colorEnd) - startGreen) * ratioCurrNext).toInt() + startGreen
            val resBlue = (ratioCurrNext * (Color.blue(colorEnd) - startBlue)).toInt() + startBlue

            return Color.rgb(resRed, resGreen, resBlue)
        }
    }
}

/*
 * Draws one flight-plan leg between two waypoints as a GL line, plus two marker points at 35% and
 * 65% of the way along it. Colors come from each waypoint's altitude within the min/max range, and
 * are blended along the leg. Both markers and the line are rebuilt from waypoint data in the
 * constructor and in updateWayPoints. GL resource creation, update and deletion are passed to the
 * line and the markers. Drawing happens only once all of them report their resources as created.
 */
package com.renrinix.freeflight.flightplan.model.gl

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color

import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.IGLResources
import com.renrinix.engine3d.objects.GLLine
import com.renrinix.engine3d.objects.GLObject3D
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.commons.util.maths.Vector3F
import com.renrinix.freeflight.flightplan.interfaces.FlightPlanGlObject
import com.renrinix.freeflight.map.gl.MapGLConstants

class GLWayPointsLine(lineShader: GLShader, intermediatePointsShader: GLShader,
        centerBitmap: Bitmap?, arrowBitmap: Bitmap?, startWayPoint: GLFlightPlanWayPoint,
        endWayPoint: GLFlightPlanWayPoint, densityFactor: Float, wpMinAltitude: Float,
        wpMaxAltitude: Float) :
        GLObject3D(), IGLResources, FlightPlanGlObject {

    val line: GLLine
    /**
     * Null when either bitmap was missing at construction; otherwise it always holds exactly two
     * markers, at indexes 0 and 1. Being a val, markers cannot be added later.
     */
    private val mIntermediatePoints: Array<GLIntermediatePoint>?
    private var mIntermediateArrowsColor: FloatArray? = null
    /**
     * When either this or mIntermediateArrowsColor is null, the markers take colors blended from
     * the line's end colors instead. In the constructor, a POI on the start waypoint sets both
     * fields to the same array.
     */
    private var mIntermediatePointsColor: FloatArray? = null
    var startWayPoint: GLFlightPlanWayPoint = startWayPoint
        private set
    var endWayPoint: GLFlightPlanWayPoint
        private set

    override fun getYCorrection(): Float = 0.0f

    /**
     * Is the startWaypoint in continue mode
     */
    val isProgressiveCap: Boolean
        get() = startWayPoint.wayPoint.isContinueMode

    /**
     * Is a poi attached to the startWaypoint
     */
    val isAssociatedToPoi: Boolean
        get() = startWayPoint.wayPoint.poi != null

    init {
        // The line is built before the markers because updateIntermediatePointsColors reads
        // line.colors.
        line = GLLine(lineShader, MapGLConstants.LINE_SIZE * densityFactor, getLineCoords(startWayPoint, endWayPoint), getSegmentColors(startWayPoint, endWayPoint, wpMinAltitude, wpMaxAltitude))
        if (centerBitmap != null && arrowBitmap != null) {
            val pointSize = MapGLConstants.INTERMEDIATE_POINT_SIZE * densityFactor
            mIntermediatePoints = arrayOf(
                    GLIntermediatePoint(pointSize, intermediatePointsShader, centerBitmap, arrowBitmap),
                    GLIntermediatePoint(pointSize, intermediatePointsShader, centerBitmap, arrowBitmap))
            val poi = startWayPoint.wayPoint.poi
            if (poi != null) {
                mIntermediateArrowsColor = GLPoi.getPoiGlColor(poi)
                mIntermediatePointsColor = mIntermediateArrowsColor
            }
            // Uses the parameters, not the properties, because endWayPoint is only assigned at the
            // end of init.
            updateIntermediatePoints(startWayPoint, endWayPoint)
        } else {
            mIntermediatePoints = null
        }
        this.endWayPoint = endWayPoint
    }

    /*
     ****************************************
     * IGLObject
     ****************************************
    */

    override fun draw(vpMatrix: FloatArray, viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        // Nothing is drawn, not even the line, until the line and every marker have created their
        // resources.
        if(areResourcesCreated()){
            line.draw(vpMatrix, viewMatrix, projectionMatrix)
            // Markers exist whenever bitmaps were given, but are shown only for a continue-mode or
            // POI-linked start waypoint.
            if(mIntermediatePoints != null && areIntermediatePointsDisplayed()){
                mIntermediatePoints[0].draw(vpMatrix, viewMatrix, projectionMatrix)
                mIntermediatePoints[1].draw(vpMatrix, viewMatrix, projectionMatrix)
            }
        }
    }

    /*
     ****************************************
     * Public methods
     ****************************************
    */

    fun setShader(lineShader: GLShader, objectShader: GLShader) {
        line.setShader(lineShader)
        if (mIntermediatePoints != null) {
            mIntermediatePoints[0].setShader(objectShader)
            mIntermediatePoints[1].setShader(objectShader)
        }
    }

    fun updateWayPoints(startWayPoint: GLFlightPlanWayPoint,
                        endWayPoint: GLFlightPlanWayPoint, wpMinAltitude: Float,
                        wpMaxAltitude: Float) {

        // Components 0 to 2 are used as RGB, and alpha is fixed at 1. The line colors are set
        // before updateIntermediatePoints, which reads them back to blend the marker colors.
        val wp1Color = GLFlightPlanWayPoint.getWayPointColorComponents(startWayPoint.wayPoint.altitude, wpMinAltitude, wpMaxAltitude)
        val wp2Color = GLFlightPlanWayPoint.getWayPointColorComponents(endWayPoint.wayPoint.altitude, wpMinAltitude, wpMaxAltitude)
        line.setColors(wp1Color[0], wp1Color[1], wp1Color[2], 1f,
                wp2Color[0], wp2Color[1], wp2Color[2], 1f)
        // Keeps the same 0.1 z offset as getLineCoords.
        line.setVerticesCoords(startWayPoint.lineStartX, startWayPoint.lineStartY, startWayPoint.lineStartZ - 0.1f, endWayPoint.lineEndX, endWayPoint.lineEndY, endWayPoint.lineEndZ - 0.1f)
        updateIntermediatePoints(startWayPoint, endWayPoint)
        this.startWayPoint = startWayPoint
        this.endWayPoint = endWayPoint
    }

    /**
     * Runs in order: position, then color, then yaw. It does nothing when there are no markers.
     */
    private fun updateIntermediatePoints(startWayPoint: GLFlightPlanWayPoint, endWayPoint: GLFlightPlanWayPoint) {
        if (mIntermediatePoints != null) {
            updateIntermediatePointsCoords(startWayPoint, endWayPoint)
            updateIntermediatePointsColors()
            updateIntermediatePointsYaw(startWayPoint, endWayPoint)
        }
    }

    private fun updateIntermediatePointsCoords(startWayPoint: GLFlightPlanWayPoint, endWayPoint: GLFlightPlanWayPoint) {
        if (mIntermediatePoints == null)
            return
        // Uses the waypoints' pos values, not their line start/end values. For example, if start
        // posX is 0 and end posX is 10, the markers land at x = 3.5 and x = 6.5.
        val dir = Vector3F(endWayPoint.posX - startWayPoint.posX,
                endWayPoint.posY - startWayPoint.posY,
                endWayPoint.posZ - startWayPoint.posZ)
        mIntermediatePoints[0].setPosition(startWayPoint.posX + INTERMEDIATE_POS_1 * dir.x, startWayPoint.posY + INTERMEDIATE_POS_1 * dir.y, startWayPoint.posZ + INTERMEDIATE_POS_1 * dir.z)
        mIntermediatePoints[1].setPosition(startWayPoint.posX + INTERMEDIATE_POS_2 * dir.x, startWayPoint.posY + INTERMEDIATE_POS_2 * dir.y, startWayPoint.posZ + INTERMEDIATE_POS_2 * dir.z)
    }

    private fun updateIntermediatePointsColors() {
        if (mIntermediatePoints == null)
            return
        // Blends each RGB channel between the line's start color (indexes 0 to 2) and end color
        // (indexes 4 to 6). For example, if red goes from 1.0 to 0.0, the markers get red 0.65 and
        // 0.35. The arrows are white.
        if (mIntermediatePointsColor == null || mIntermediateArrowsColor == null) {
            val lineColor = line.colors
            val colorVector = Vector3F(lineColor[4] - lineColor[0],
                    lineColor[5] - lineColor[1], lineColor[6] - lineColor[2])
            val point1color = floatArrayOf(
                    lineColor[0] + colorVector.get(0) * INTERMEDIATE_POS_1, lineColor[1] + colorVector.get(1) * INTERMEDIATE_POS_1, lineColor[2] + colorVector.get(2) * INTERMEDIATE_POS_1, 1.0f)
            val point2color = floatArrayOf(
                    lineColor[0] + colorVector.get(0) * INTERMEDIATE_POS_2, lineColor[1] + colorVector.get(1) * INTERMEDIATE_POS_2, lineColor[2] + colorVector.get(2) * INTERMEDIATE_POS_2, 1.0f)
            mIntermediatePoints[0].setColor(point1color, MapGLConstants.GL_WHITE_COLOR)
            mIntermediatePoints[1].setColor(point2color, MapGLConstants.GL_WHITE_COLOR)
        } else {
            mIntermediatePoints[0].setColor(mIntermediatePointsColor!!, mIntermediateArrowsColor!!)
            mIntermediatePoints[1].setColor(mIntermediatePointsColor!!, mIntermediateArrowsColor!!)
        }
    }

    fun updateIntermediatePointsYaw(startWayPoint: GLFlightPlanWayPoint, endWayPoint: GLFlightPlanWayPoint) {
        if (mIntermediatePoints == null)
            return
        val startYaw = startWayPoint.wayPoint.yaw
        val poi = startWayPoint.wayPoint.poi
        // With a POI, the target yaw is computed by GeometryUtils.computeAbsoluteYaw from the end
        // waypoint's latLng and the POI's latLng, not from the end waypoint's own yaw.
        val endYaw = if (poi != null)
            GeometryUtils.computeAbsoluteYaw(endWayPoint.wayPoint.latLng, poi.latLng)
        else
            endWayPoint.wayPoint.yaw
        var delta = endYaw - startYaw
        // Wraps delta into -180..180 so the blend takes the shorter turn. For example, start 170
        // and end -170 give delta -340, which becomes 20, so the first marker's yaw is 170 + 0.35
        // × 20 = 177.
        if (delta < -180 || delta > 180) {
            if (delta < 0)
                delta += 360f
            else
                delta -= 360f
        }
        // The first marker uses the start waypoint's camera tilt and bearing, and the second uses
        // the end waypoint's.
        mIntermediatePoints[0].setCameraRotationInfo(startWayPoint.cameraTilt, startWayPoint.cameraBearing)
        mIntermediatePoints[0].setYaw(startYaw + INTERMEDIATE_POS_1 * delta)
        mIntermediatePoints[1].setCameraRotationInfo(endWayPoint.cameraTilt, endWayPoint.cameraBearing)
        mIntermediatePoints[1].setYaw(startYaw + INTERMEDIATE_POS_2 * delta)
    }

    /**
     * Ignored when there are no markers or when either bitmap is null.
     */
    fun updateBitmaps(centerBitmap: Bitmap?, arrowBitmap: Bitmap?) {
        if (mIntermediatePoints != null && centerBitmap != null && arrowBitmap != null) {
            mIntermediatePoints[0].updateBitmaps(centerBitmap, arrowBitmap)
            mIntermediatePoints[1].updateBitmaps(centerBitmap, arrowBitmap)
        }
    }

    /**
     * Takes the other line's end vertex position and color, and its end waypoint. The start
     * vertex, startWayPoint and the markers' position, color and yaw stay as they were.
     */
    fun copySecondVertexAttributes(wayPointsLine: GLWayPointsLine) {

        val glLine = wayPointsLine.line
        line.setSecondVertexCoords(glLine.secondVertexX, glLine.secondVertexY, glLine.secondVertexZ)
        line.setSecondVertexColor(glLine.secondVertexR, glLine.secondVertexG, glLine.secondVertexB, glLine.secondVertexAlpha)
        endWayPoint = wayPointsLine.endWayPoint
    }

    /*
     ****************************************
     * IGLResources
     ****************************************
    */

    override fun createGLResources(res: Resources): Boolean {
        line.createGLResources(res)
        if (mIntermediatePoints != null) {
            mIntermediatePoints[0].createGLResources(res)
            mIntermediatePoints[1].createGLResources(res)
        }
        // Returns true whatever the child calls did. areResourcesCreated is what reports the real
        // state.
        return true
    }

    override fun updateResources(res: Resources) {
        line.updateResources(res)
        if (mIntermediatePoints != null) {
            mIntermediatePoints[0].updateResources(res)
            mIntermediatePoints[1].updateResources(res)
        }
    }

    override fun deleteGLResources() {
        line.deleteGLResources()
        if (mIntermediatePoints != null) {
            mIntermediatePoints[0].deleteGLResources()
            mIntermediatePoints[1].deleteGLResources()
        }
    }

    /**
     * Left empty, since the created state is always derived from the children in
     * areResourcesCreated.
     */
    override fun markResourcesCreated(value: Boolean) {

    }

    override fun areResourcesCreated(): Boolean {
        // True when the line is created and either there are no markers or both markers are
        // created.
        return line.areResourcesCreated() && (mIntermediatePoints == null || mIntermediatePoints[0].areResourcesCreated() && mIntermediatePoints[1].areResourcesCreated())
    }

    /**
     * Reads the current startWayPoint, so it follows updateWayPoints.
     */
    private fun areIntermediatePointsDisplayed(): Boolean = isProgressiveCap || isAssociatedToPoi

    /**
     * Passing null for either color makes the markers fall back to colors blended from the line.
     * Markers are recolored right away, using the line's current colors.
     */
    fun setIntermediatePointsColor(intermediatePointsColor: FloatArray?, intermediateArrowsColor: FloatArray?) {
        mIntermediatePointsColor = intermediatePointsColor
        mIntermediateArrowsColor = intermediateArrowsColor
        if (mIntermediatePoints != null) {
            updateIntermediatePointsColors()
        }
    }

    private fun getLineCoords(startWayPoint: GLFlightPlanWayPoint, endWayPoint: GLFlightPlanWayPoint): FloatArray {
        // Line ends are 0.1 below the waypoints' line z values; updateWayPoints keeps this offset.
        return floatArrayOf(
                startWayPoint.lineStartX, startWayPoint.lineStartY, startWayPoint.lineStartZ - 0.1f,
                endWayPoint.lineEndX, endWayPoint.lineEndY, endWayPoint.lineEndZ - 0.1f)
    }

    private fun getSegmentColors(startWayPoint: GLFlightPlanWayPoint, endWayPoint: GLFlightPlanWayPoint,
                                 wpMinAltitude: Float, wpMaxAltitude: Float): FloatArray {
        val wp1Color = GLFlightPlanWayPoint.getWayPointColor(startWayPoint.wayPoint.altitude, wpMinAltitude, wpMaxAltitude)
        val wp2Color = GLFlightPlanWayPoint.getWayPointColor(endWayPoint.wayPoint.altitude, wpMinAltitude, wpMaxAltitude)
        // Color.red/green/blue give channels from 0 to 255, and dividing by 255 gives 0..1. The
        // layout is eight floats, start RGBA then end RGBA, which is the layout
        // updateIntermediatePointsColors indexes into.
        return floatArrayOf(
                Color.red(wp1Color) / 255.0f, Color.green(wp1Color) / 255.0f, Color.blue(wp1Color) / 255.0f, 1f,
                Color.red(wp2Color) / 255.0f, Color.green(wp2Color) / 255.0f, Color.blue(wp2Color) / 255.0f, 1f)
    }

    companion object{

        /**
         * The fraction along the leg used for the first marker's position, color and yaw. The two
         * fractions sit symmetrically around the midpoint.
         */
        private val  INTERMEDIATE_POS_1 = 0.35f

        private val INTERMEDIATE_POS_2 = 0.65f
    }
}

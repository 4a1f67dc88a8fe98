/*
 * Turns a screen-space tap into the scene object it hits, or null if it hits nothing. Points of
 * interest are checked first, then waypoint pins and the lines between consecutive waypoints, in
 * scene order. The first hit wins and comes back as a ClickedObject with the object, a position
 * and its distance from the tap.
 */
package com.renrinix.freeflight.flightplan.ui

import android.graphics.PointF

import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint
import com.renrinix.freeflight.map.model.ClickedObject

class FlightPlanClickedObjectFinder(private val mScene: FlightPlanGlScene,
                                    densityFactor: Float) {

    /**
     * The tap tolerance around route lines grows with screen density; for example, a factor of 2
     * gives 300 screen units.
     */
    private val mLineDetectionSize: Float = densityFactor * 150f

    /**
     * The waypoint and line search runs only when no point of interest was hit.
     */
    fun find(x: Float, y: Float): ClickedObject? {
        return findPoiClick(x, y) ?: findWpClick(x, y)
    }

    private fun findWpClick(x: Float, y: Float): ClickedObject? {
        var prevWayPoint: GLFlightPlanWayPoint? = null
        for ((i, wayPoint) in mScene.glFlightPlanWayPoints.withIndex()) {
            /**
             * Get the screen space distance from clicked position to current waypoint pin.
             * */
            val wpDist = GeometryUtils.dist(x, y, wayPoint.posX, wayPoint.posY)
            if (wpDist < wayPoint.fullScale) {
                /**
                 * Stop the search and return the clicked waypoint together with the click position.
                 * */
                return ClickedObject(wayPoint, PointF(x, y), wpDist)
            }
            // Line i - 1 joins the previous waypoint to this one; on the first pass prevWayPoint
            // is still null, so no line is tested.
            val line = mScene.getLine(i - 1)
            if (prevWayPoint != null && line != null) {
                val lineDist = GeometryUtils.distanceToSegment(x, y, wayPoint.lineEndX, wayPoint.lineEndY,
                        prevWayPoint.lineStartX, prevWayPoint.lineStartY, 10f)
                if (lineDist > 0 && lineDist < mLineDetectionSize) {
                    // A line hit reports the tap projected onto the segment, while a pin hit
                    // reports the raw tap.
                    val linePoint = GeometryUtils.findPointProjectionOnSegment(x, y, wayPoint.lineEndX,
                            wayPoint.lineEndY, prevWayPoint.lineStartX, prevWayPoint.lineStartY)
                    return ClickedObject(line, linePoint, lineDist)
                }
            }
            /**
             * Set the current waypoint as the previous before testing out the next in queue.
             * */
            prevWayPoint = wayPoint
        }

        return null
    }

    private fun findPoiClick(x: Float, y: Float): ClickedObject? {
        var poiClicked: ClickedObject? = null
        for (poi in mScene.glPois) {
            val distanceFromClickPointToPoi = GeometryUtils.dist(x, y, poi.posX, poi.posY)
            // The pin's scale serves as its hit radius in screen units.
            val clicked = distanceFromClickPointToPoi < poi.scale
            if (clicked) {
                poiClicked = ClickedObject(poi, PointF(x, y), distanceFromClickPointToPoi)
                break
            }
        }
        return poiClicked
    }

    companion object {
        private const val FACILITATE_LINE_DETECTION_CONSTANT = 15
    }
}

/*
 * Declares two-way lookups between flight plan waypoints or the lines joining them and their
 * indices, with nullable getters for indices that may not exist.
 */
package com.renrinix.freeflight.flightplan.ui

import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.gl.GLWayPointsLine

interface IFlightPlanObjectsAccessor {
    fun findLineIndex(line: GLWayPointsLine): Int
    fun findWayPointIndex(wayPoint: GLFlightPlanWayPoint): Int
    fun getLine(index: Int): GLWayPointsLine?
    fun getWayPoint(index: Int): GLFlightPlanWayPoint?
    fun getNextWayPoint(index: Int): GLFlightPlanWayPoint?
    fun getPrevWayPoint(index: Int): GLFlightPlanWayPoint?
}

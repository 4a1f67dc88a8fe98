package com.renrinix.freeflight.flightplan.model

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.map.model.FlightPlanPoi

/**
 * Saved flight plan editor.
 * Add map information, waypoints and actions.
 *
 * Call commit when you want to validate the saved flight plan.
 */
interface ISavedPlanEditor {
    /**
     * Define general information about the saved plan : date and title for example
     */
    fun saveGeneralInfo(generalInfo: SavedPlanGeneralInfo)

    /**
     * Define map information
     */
    fun saveMapInfo(mapInfo: SavedPlanMapInfo)

    /**
     * Add the points of interest you want to save
     */
    fun savePois(poiList: List<FlightPlanPoi>)

    /**
     * Add a waypoint to save. This object might contain actions
     */
    fun saveWayPoint(wayPoint: FlightPlanWayPoint)

    /**
     * Add one or several actions to the current added waypoint
     */
    fun saveActions(actions: List<FlightPlanAction>)

    /**
     * Commit current save to the saved plans
     *
     * @return false if the saved plan could not be written
     */
    fun commit(): Boolean
}

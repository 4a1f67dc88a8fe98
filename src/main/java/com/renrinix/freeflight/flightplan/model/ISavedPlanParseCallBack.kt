package com.renrinix.freeflight.flightplan.model

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.map.model.FlightPlanPoi

/**
 * Receives the parts of a saved plan as the parser finds them.
 */
interface ISavedPlanParseCallBack {
    /**
     * Called with the plan's general information, such as its title, date and uuid.
     */
    fun onSavedPlanFound(generalInfo: SavedPlanGeneralInfo)

    /**
     * When a map information is found, this method is called.
     *
     * @param mapInfo the map information.
     */
    fun onMapInfoFound(mapInfo: SavedPlanMapInfo)

    /**
     * When a POI is found, this method is called.
     *
     * @param poi the POI.
     */
    fun onPoiFound(poi: FlightPlanPoi)

    /**
     * When a WayPoint is found, this method is called.
     *
     * @param wayPoint the WayPoint.
     */
    fun onWayPointFound(wayPoint: FlightPlanWayPoint, poiIndex: Int)

    /**
     * When an Action is found, this method is called.
     *
     * @param action the Action.
     */
    fun onActionFound(action: FlightPlanAction)
}

package com.renrinix.freeflight.flightplan.model

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint

/**
 * Read access to a loaded plan. Takeoff actions are kept apart from waypoint actions, and edits go
 * through the action stream.
 */
interface IWayPointActionProvider {
    /** @return the list of loaded takeoff actions.  */
    fun getTakeOffActions(): List<FlightPlanAction>

    /** @return the list of loaded waypoints.  */
    fun getWayPoints(): List<FlightPlanWayPoint>

    /**
     * To be used to get the ActionStreamEditor instance.
     *
     * @return the ActionStreamEditor instance.
     * @see IActionStreamEditor
     */
    fun getActionStream(): IActionStreamEditor
}

package com.renrinix.freeflight.flightplan.model

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint

/**
 * Actions stream editor tool.<br></br>
 * All waypoint actions, except for the navigation action,
 * are to be inserted before or after a given action.
 */
interface IActionStreamEditor {
    /**
     * Indicate the action from which the add or remove methods are applied.
     *
     * @param navigatorAction the navigation action to use as reference.
     */
    fun from(navigatorAction: FlightPlanAction?): IActionStreamEditor

    /**
     * Indicate the action from which the add or remove methods are applied.
     *
     * @param wp the WayPoint corresponding to the navigation action to use as reference.
     */
    fun from(wp: FlightPlanWayPoint?): IActionStreamEditor

    /**
     * @return the BEFORE_NAV_ACTION display mode Panorama action if exists.
     */
    fun getTiltAction(): FlightPlanAction?

    /**
     * @param actionToAdd the display mode Panorama action to add.
     */
    fun addTiltAction(actionToAdd: FlightPlanAction): IActionStreamEditor

    /**
     * Remove the BEFORE_NAV_ACTION display mode Panorama action if exists.
     *
     * @return the removed action, if existing
     */
    fun removeTiltAction(): FlightPlanAction?

    /**
     * @return the BEFORE_NAV_ACTION media operation action if exists, else null.
     */
    fun getStartMediaAction(): FlightPlanAction?

    /**
     * @param actionToAdd the BEFORE_NAV_ACTION media operation to add.
     */
    fun addStartMediaAction(actionToAdd: FlightPlanAction): IActionStreamEditor

    /**
     * Remove the BEFORE_NAV_ACTION media operation action if exists.
     *
     * @return the removed action, if existing
     */
    fun removeStartMediaAction(): FlightPlanAction?

    /**
     * @param actionToAdd the AFTER_NAV_ACTION media operation action to add.
     */
    fun addStopMediaAction(actionToAdd: FlightPlanAction): IActionStreamEditor

    /**
     * Remove the AFTER_NAV_ACTION media operation action if exists.
     *
     * @return the removed action, if existing
     */
    fun removeStopMediaAction(): FlightPlanAction?

    /**
     * @param actionToAdd the navigator action to add.
     */
    fun addNavigatorAction(actionToAdd: FlightPlanAction): IActionStreamEditor

    /**
     * Remove the navigator action if exists.
     *
     * @return the removed action, if existing
     */
    fun removeNavigatorAction(mediaMergeable: Boolean): FlightPlanAction?
}

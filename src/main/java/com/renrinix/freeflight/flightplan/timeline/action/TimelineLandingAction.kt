/*
 * Represents the landing step of a timeline: it adds no parameters, shows its own label as its
 * value text, takes its color from a fixed resource and always turns into a plain LandingAction
 * regardless of isStartMedia.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.LandingAction

class TimelineLandingAction(context: Context) : TimelineAction(
    context,
    R.string.flight_plan_landing,
    R.drawable.flightplan_tl_icn_landing
) {

    override fun getValuesString(): String {
        return context.getString(R.string.flight_plan_landing)
    }

    override fun getMainColor(): Int {
        return ContextCompat.getColor(context, R.color.flightPlan_landing_green)
    }

    override fun getType(): TimelineActionType = TimelineActionType.ACTION_LANDING

    override fun createFlightPlanAction(isStartMedia: Boolean): FlightPlanAction {
        return LandingAction()
    }

    /**
     * Reports the step as not editable, overriding the base default of true.
     */
    override fun isEditable(): Boolean {
        return false
    }

}

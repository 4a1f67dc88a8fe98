/*
 * Represents the take-off step of a timeline: it adds no parameters, shows its own label as its
 * value text, takes its color from a fixed resource and always yields a plain TakeOffAction
 * whatever isStartMedia is.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction

class TimelineTakeOffAction(context: Context) : TimelineAction(context, R.string.flight_plan_take_off, R.drawable.flightplan_tl_icn_take_off) {

    override fun getValuesString(): String {
        return context.getString(R.string.flight_plan_take_off)
    }

    override fun getType(): TimelineActionType = TimelineActionType.ACTION_TAKEOFF

    override fun getMainColor(): Int {
        return ContextCompat.getColor(context, R.color.flightPlan_take_off_blue)
    }

    override fun createFlightPlanAction(isStartMedia: Boolean): FlightPlanAction {
        return TakeOffAction()
    }

    /**
     * Reports the step as not editable, overriding the base default of true.
     */
    override fun isEditable(): Boolean {
        return false
    }

}

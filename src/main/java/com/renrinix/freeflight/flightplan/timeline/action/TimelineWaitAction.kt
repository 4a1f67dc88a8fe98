/*
 * Models a timeline pause step with a single delay parameter at index 0, in seconds and bounded to
 * 1..600. The action's reported duration always mirrors that delay, and the step becomes a
 * DelayAction holding it. Parameters are built from the preference default only when the list is
 * empty, so a reloaded timeline keeps its values.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.action.DelayAction
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionNumericParameter

import kotlin.math.abs

class TimelineWaitAction(context: Context) : TimelineAction(context, R.string.flight_plan_pause, R.drawable.common_icn_wait) {
    // The stored value is kept, but the reported duration always follows the delay parameter
    override var actionDuration = 0f
        get() = abs(delay)
    /**
     * Reads 0 while the parameter list is empty, which also makes actionDuration 0.
     */
    val delay: Float
        get() {
            val item = getParam(0) as ActionNumericParameter?
            return if (item != null) {
                item.value
            } else 0f
        }
    override fun getType(): TimelineActionType = TimelineActionType.ACTION_WAIT

    override fun getValuesString(): String {
        return getFloatValueString(delay) + context.getString(R.string.unit_second)
    }

    override fun getMainColor(): Int {
        return ContextCompat.getColor(context, R.color.flightPlan_wait_grey)
    }

    public override fun initDefaultValues() {
        if (getParameterSize() == 0) {
            initParameters()
        }
    }

    private fun initParameters() {
        val res = context.resources
        // The saved delay is clamped into 1..600; for example, 0.5 becomes 1 and 900 becomes 600.
        var delay = preferences.defaultWaitDuration
        if (delay > MAX_WAIT_DURATION) {
            delay = MAX_WAIT_DURATION
        } else if (delay < MIN_WAIT_DURATION) {
            delay = MIN_WAIT_DURATION
        }
        val waitParameter = ActionNumericParameter(res.getString(R.string.duration_time_line), delay)
        waitParameter.isPositive = true
        waitParameter.minValue = MIN_WAIT_DURATION
        waitParameter.maxValue = MAX_WAIT_DURATION
        waitParameter.setUnit(res.getString(R.string.unit_second))
        addParameter(waitParameter)
    }

    /**
     * Writes the delay without clamping in this class, and does nothing before initParameters has
     * run.
     */
    fun setParameter(delay: Float) {
        val delayParameter = getParam(0) as ActionNumericParameter?
        if (delayParameter != null) {
            delayParameter.value = delay
        }
    }

    public override fun saveParametersInActionAsDefault() {
        super.saveParametersInActionAsDefault()
        // The base save runs first, then this delay becomes the default for later waits.
        preferences.setWaitActionDefaultValues(delay)
    }

    public override fun clone(): Any {
        // The clone gets its own fresh parameter list built from preferences, then takes this
        // action's delay.
        val clonedObject = super.clone() as TimelineWaitAction
        clonedObject.parameterList = ArrayList()
        clonedObject.initParameters()
        clonedObject.setParameter(delay)
        return clonedObject
    }

    public override fun createFlightPlanAction(isStartMedia: Boolean): FlightPlanAction {
        // The isStartMedia flag is ignored, and the delay is passed on as stored.
        return DelayAction(delay)
    }

    companion object {
        private const val MAX_WAIT_DURATION = 600f
        private const val MIN_WAIT_DURATION = 1f
    }
}

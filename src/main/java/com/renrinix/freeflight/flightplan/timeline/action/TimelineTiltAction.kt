/*
 * Models a timeline gimbal tilt step with an angle parameter at index 0 and an angular speed
 * parameter at index 1. The angle is stored relative to defaultAngle: the stored value is
 * defaultAngle minus the absolute tilt, and realAngle, setRealParameter and createFlightPlanAction
 * convert between the two forms. initDefaultValues sets the angle bounds first and then either
 * builds the parameters from preferences or, when they already exist, only reapplies the speed
 * bounds. The step becomes a TiltAction holding the absolute angle and the speed.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.TiltAction
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionNumericParameter

class TimelineTiltAction(context: Context) : TimelineAction(context, R.string.flight_plan_tilt, R.drawable.flightplan_tl_icn_tilt_button) {
    /**
     * Reference angle that the stored angle parameter is measured from.
     */
    private var defaultAngle = 0f
    /**
     * minAngle and maxAngle are set by initDefaultValues to 90 degrees on either side of
     * defaultAngle; they clamp the preference angle and bound the angle parameter.
     */
    var minAngle = 0f
    var maxAngle = 0f
    /**
     * The speed range is 1..180 degrees per second, and it is also reapplied to an existing speed
     * parameter on refresh.
     */
    private var minAngularSpeed = 1f
    private var maxAngularSpeed = 180f
    override fun getType(): TimelineActionType = TimelineActionType.ACTION_TILT
    /**
     * Converts the stored relative value to an absolute one; with defaultAngle 0 and a stored 30,
     * this gives -30.
     */
    val realAngle: Float
        get() = defaultAngle - angle
    val angle: Float
        get() {
            val parameter = getParam(ANGLE_INDEX) as ActionNumericParameter?
            return if (parameter != null) {
                parameter.value
            } else 0f
        }
    val speed: Float
        get() {
            val parameter = getParam(ANGULAR_SPEED_INDEX) as ActionNumericParameter?
            return if (parameter != null) {
                parameter.value
            } else 0f
        }

    override fun getValuesString(): String {
        return getFloatValueString(angle) + context.getString(R.string.unit_degree) + " " +
                getFloatValueString(speed) + context.getString(R.string.unit_degree_per_second)
    }

    override fun getMainColor(): Int {
        return ContextCompat.getColor(context, R.color.flightPlan_tilt_light_green)
    }

    /**
     * With defaultAngle 0, the range works out to -90..90; the bounds must be set before
     * refreshDefaultValues because initParameters clamps against them.
     */
    override fun initDefaultValues() {
        maxAngle = defaultAngle + 90f
        minAngle = defaultAngle - 90f
        refreshDefaultValues()
    }

    private fun refreshDefaultValues() {
        // When the parameters already exist, as on a reloaded timeline, only the speed bounds are
        // pushed again, and the angle parameter keeps the bounds it was built with.
        if (getParameterSize() == 0) {
            initParameters()
        } else {
            val parameter = getParam(ANGULAR_SPEED_INDEX) as ActionNumericParameter?
            if (parameter != null) {
                parameter.minValue = minAngularSpeed
                parameter.maxValue = maxAngularSpeed
                parameter.refresh()
            }
        }
    }

    private fun initParameters() {
        val res = context.resources
        // The preference angle is clamped to minAngle..maxAngle; for example, 120 with bounds of
        // ±90 becomes 90.
        var defaultTiltAngle = preferences.defaultTiltAngle
        if (defaultTiltAngle > maxAngle) {
            defaultTiltAngle = maxAngle
        } else if (defaultTiltAngle < minAngle) {
            defaultTiltAngle = minAngle
        }
        val actionAngle = ActionNumericParameter(res.getString(R.string.flight_plan_angle), defaultTiltAngle)
        // The angle may go negative, unlike the speed, so that tilts on both sides of defaultAngle
        // can be set.
        actionAngle.isPositive = false
        actionAngle.minValue = minAngle
        actionAngle.maxValue = maxAngle
        actionAngle.setUnit(res.getString(R.string.unit_degree))
        // The angle must be added before the speed so that it lands at ANGLE_INDEX 0 and the speed
        // at ANGULAR_SPEED_INDEX 1.
        addParameter(actionAngle)
        var defaultTiltSpeed = preferences.defaultTiltSpeed
        if (defaultTiltSpeed > maxAngularSpeed) {
            defaultTiltSpeed = maxAngularSpeed
        } else if (defaultTiltSpeed < minAngularSpeed) {
            defaultTiltSpeed = minAngularSpeed
        }
        val actionSpeed = ActionNumericParameter(res.getString(R.string.flight_plan_angle_speed), defaultTiltSpeed)
        actionSpeed.isPositive = true
        actionSpeed.minValue = minAngularSpeed
        actionSpeed.maxValue = maxAngularSpeed
        actionSpeed.setUnit(res.getString(R.string.unit_degree_per_second))
        addParameter(actionSpeed)
    }

    /**
     * Takes an absolute angle and stores it relative to defaultAngle; with defaultAngle 0, a real
     * -30 is stored as 30.
     */
    fun setRealParameter(angle: Float, speed: Float) {
        setParameter(defaultAngle - angle, speed)
    }

    /**
     * Writes the raw values with no clamping in this class, and skips any parameter not yet
     * created.
     */
    private fun setParameter(angle: Float, speed: Float) {
        val angleParameter = getParam(ANGLE_INDEX) as ActionNumericParameter?
        if (angleParameter != null) {
            angleParameter.value = angle
        }
        val speedParameter = getParam(ANGULAR_SPEED_INDEX) as ActionNumericParameter?
        if (speedParameter != null) {
            speedParameter.value = speed
        }
    }

    override fun saveParametersInActionAsDefault() {
        super.saveParametersInActionAsDefault()
        // The stored relative angle, not the absolute one, is what becomes the preference default.
        preferences.setTiltActionDefaultValues(angle, speed)
    }

    public override fun clone(): Any {
        // The clone gets a fresh list, initParameters fills it from preferences, and this action's
        // angle and speed then overwrite those values.
        val clonedObject = super.clone() as TimelineTiltAction
        clonedObject.parameterList = ArrayList()
        clonedObject.initParameters()
        clonedObject.setParameter(angle, speed)
        return clonedObject
    }

    override fun isActionEqual(otherAction: TimelineAction?): Boolean {
        // Compares the stored angle and speed only.
        return otherAction is TimelineTiltAction && angle == otherAction.angle && speed == otherAction.speed
    }

    override fun createFlightPlanAction(isStartMedia: Boolean): FlightPlanAction {
        // Same conversion as realAngle; the isStartMedia flag plays no part in a tilt.
        val absoluteAngle = defaultAngle - angle
        return TiltAction(absoluteAngle, speed)
    }

    companion object {
        private const val ANGLE_INDEX = 0
        private const val ANGULAR_SPEED_INDEX = 1
    }
}

/*
 * Models a rotation step whose two numeric parameters, angle at index 0 and angular speed at index
 * 1, are built from clamped preference defaults and read back by position. Duration, display text
 * and the resulting PanoramaAction are all derived from those two values at call time. Saving as
 * default writes the current values back to preferences, and cloning rebuilds a separate parameter
 * list so a copy can be edited on its own.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionNumericParameter

import kotlin.math.abs

class TimelineRotateAction(context: Context) : TimelineAction(
    context,
    R.string.flight_plan_rotate,
    R.drawable.flightplan_tl_icn_rotate_button
) {
    /**
     * Bounds in degrees per second applied to the speed parameter both when it is created and on
     * each refresh.
     */
    private val minAngularSpeed = 1f
    private val maxAngularSpeed = 180f

    override fun getType(): TimelineActionType = TimelineActionType.ACTION_ROTATE

    // duration is derived from the angle and the angular speed
    override var actionDuration: Float = 0f
        get() = abs(angle / speed)

    /**
     * Reads the value by position, returning 0 when the list is shorter; with angle -90 and speed
     * 30 the derived duration is abs(-90 / 30) = 3.
     */
    val angle: Float
        /**
         * get rotate action angle
         *
         * @return angle
         */
        get() {
            val angleParam = this.getParam(ANGLE_INDEX) as ActionNumericParameter?
            if (angleParam != null) {
                return angleParam.value
            }
            return 0f
        }
    val speed: Float
        get() {
            val angularSpeedParam = this.getParam(ANGULAR_SPEED_INDEX) as ActionNumericParameter?
            if (angularSpeedParam != null) {
                return angularSpeedParam.value
            }
            return 0f
        }

    override fun getValuesString(): String {
        val angle = angle
        val speed = speed
        return (getFloatValueString(angle) + context.getString(R.string.unit_degree)
                + " "
                + getFloatValueString(speed) + context.getString(R.string.unit_degree_per_second))
    }

    override fun getMainColor(): Int {
        return ContextCompat.getColor(context, R.color.flightPlan_roteta_blue)
    }

    public override fun initDefaultValues() {
        refreshDefaultValues()
    }

    /**
     * Creates the parameters only on the first call; later calls keep existing values and just
     * re-apply the speed bounds before refreshing.
     */
    private fun refreshDefaultValues() {
        if (this.getParameterSize() == 0) {
            initParameters()
        } else {
            val angularSpeedParameter =
                this.getParam(ANGULAR_SPEED_INDEX) as ActionNumericParameter?
            if (angularSpeedParameter != null) {
                angularSpeedParameter.minValue = minAngularSpeed
                angularSpeedParameter.maxValue = maxAngularSpeed
                angularSpeedParameter.refresh()
            }
        }
    }

    /**
     * Must add angle before speed so positions match ANGLE_INDEX and ANGULAR_SPEED_INDEX. Stored
     * defaults are clamped first, so a saved angle of 400 becomes 360 and a saved speed of 0.5
     * becomes 1.
     */
    private fun initParameters() {
        val resources = context.resources
        var rotateAngleValue = this.preferences.defaultRotationAngle
        if (rotateAngleValue.compareTo(MAX_ANGLE) > 0) {
            rotateAngleValue = MAX_ANGLE
        } else if (rotateAngleValue.compareTo(MIN_ANGLE) < 0) {
            rotateAngleValue = MIN_ANGLE
        }
        val rotateAngleName = resources.getString(R.string.flight_plan_angle)
        val angleParam = ActionNumericParameter(rotateAngleName, rotateAngleValue)
        angleParam.isPositive = false
        angleParam.minValue = MIN_ANGLE
        angleParam.maxValue = MAX_ANGLE
        angleParam.setUnit(resources.getString(R.string.unit_degree))
        this.addParameter(angleParam)
        var rotateAngleSpeedValue = this.preferences.defaultRotationSpeed
        if (rotateAngleSpeedValue.compareTo(maxAngularSpeed) > 0) {
            rotateAngleSpeedValue = maxAngularSpeed
        } else if (rotateAngleSpeedValue.compareTo(minAngularSpeed) < 0) {
            rotateAngleSpeedValue = minAngularSpeed
        }
        val rotateAngleSpeedName = resources.getString(R.string.flight_plan_angle_speed)
        val angularSpeedParam = ActionNumericParameter(rotateAngleSpeedName, rotateAngleSpeedValue)
        angularSpeedParam.isPositive = true
        angularSpeedParam.minValue = minAngularSpeed
        angularSpeedParam.maxValue = maxAngularSpeed
        angularSpeedParam.setUnit(resources.getString(R.string.unit_degree_per_second))
        this.addParameter(angularSpeedParam)
    }

    /**
     * Missing parameters are skipped without error.
     */
    fun setParameter(angle: Float, speed: Float) {
        val angleParam = this.getParam(ANGLE_INDEX) as ActionNumericParameter?
        if (angleParam != null) {
            angleParam.value = angle
        }

        val angularSpeedParam = this.getParam(ANGULAR_SPEED_INDEX) as ActionNumericParameter?
        if (angularSpeedParam != null) {
            angularSpeedParam.value = speed
        }
    }

    /**
     * The base call commits parameter values first, so the angle and speed read afterwards are the
     * committed ones written to preferences.
     */
    public override fun saveParametersInActionAsDefault() {
        super.saveParametersInActionAsDefault()
        this.preferences.setRotationActionDefaultValues(this.angle, this.speed)
    }

    /**
     * Object.clone copies the field reference, so the copy would share parameterList; giving it a
     * new list, rebuilding parameters and copying this action's current values keeps edits to
     * either instance apart.
     */
    public override fun clone(): Any {
        val clone = super.clone() as TimelineRotateAction
        clone.parameterList = ArrayList()
        clone.initParameters()

        val cloneAngle = this.angle
        val cloneAngularSpeed = this.speed
        clone.setParameter(cloneAngle, cloneAngularSpeed)
        return clone
    }

    override fun createFlightPlanAction(isStartMedia: Boolean): FlightPlanAction {
        return PanoramaAction(angle, speed)
    }

    /**
     * Indices must follow the insertion order in initParameters.
     */
    companion object {
        private const val ANGLE_INDEX = 0
        private const val ANGULAR_SPEED_INDEX = 1
        private const val FLIGHTPLAN_ROTATE_ANGLE_KEY = "FLIGHTPLAN_ROTATE_ANGLE_KEY"
        private const val FLIGHTPLAN_ROTATE_ANGLE_SPEED_KEY = "FLIGHTPLAN_ROTATE_ANGLE_SPEED_KEY"
        private const val MAX_ANGLE = 360f
        private const val MIN_ANGLE = -360f
    }
}

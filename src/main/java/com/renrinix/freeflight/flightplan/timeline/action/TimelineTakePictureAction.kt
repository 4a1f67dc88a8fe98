/*
 * Models a timeline photo step with two parameters in the base class's list: a numeric shooting
 * interval in seconds at index 0 and a multiple-choice picture format at index 1. The parameters
 * are built from stored preferences only when the list is empty, and the getters read them back by
 * index, falling back to 0 or the preference default format while a slot is missing. Before the
 * base class saves, the interval gets its minimum from the chosen format. The step becomes either
 * a start-capture action carrying interval and resolution, or a stop-capture action, depending on
 * the flag passed in.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionMultipleChoiceParameter
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionNumericParameter
import com.renrinix.freeflight.prefs.FlightPlanPrefs

import java.text.MessageFormat

class TimelineTakePictureAction(context: Context) : TimelineAction(context, R.string.flight_plan_take_picture, R.drawable.flightplan_tl_icn_photo_button) {
    override fun getType(): TimelineActionType = TimelineActionType.ACTION_PHOTO

    /**
     * Reads 0 until initParameters has filled index 0, so callers may see a zero interval on a
     * fresh action.
     */
    val interval: Float
        get() {
            val parameter = getParam(INTERVAL_INDEX) as ActionNumericParameter?
            return if (parameter != null) {
                parameter.value
            } else 0f
        }

    /**
     * The stored choice string is turned back into a PictureFormat through
     * PictureFormat.getFormat, the reverse of the format name that setParameters writes.
     */
    val format: PictureFormat
        get() {
            val parameter = getParam(FORMAT_INDEX) as ActionMultipleChoiceParameter?
            return if (parameter != null) {
                PictureFormat.Companion.getFormat(context, parameter.value)
            } else FlightPlanPrefs.Companion.DEFAULT_PICTURE_FORMAT
        }

    override fun getValuesString(): String {
        val interval = interval
        val format = format
        val formatName = format.getFormatName(context)
        // The count includes the shot taken at the start, hence the plus one; for example, a 10 s
        // duration with a 3 s interval gives 3.33, truncated to 3, plus 1, for 4 pictures.
        val picturesNumber = (actionDuration / interval).toInt() + 1
        return MessageFormat.format(context.getString(R.string.flight_plan_picture_parameter_values),
                picturesNumber, getFloatValueString(interval), formatName)
    }

    override fun getMainColor(): Int {
        return ContextCompat.getColor(context, R.color.flightPlan_picture_yellow)
    }

    override fun initDefaultValues() {
        if (getParameterSize() == 0) { // Prevent reset all parameters when reload timeline
            initParameters()
        }
    }

    private fun initParameters() {
        val res = context.resources
        // The saved interval is clamped into 0..MAX_INTERVAL so the parameter starts inside its
        // bounds; for example, 450 becomes 300 and -2 becomes 0.
        var defaultPictureInterval = preferences.defaultPictureInterval
        if (defaultPictureInterval > MAX_INTERVAL) {
            defaultPictureInterval = MAX_INTERVAL
        } else if (defaultPictureInterval < 0) {
            defaultPictureInterval = 0f
        }
        val intervalParam = ActionNumericParameter(res.getString(R.string.flight_plan_interval), defaultPictureInterval)
        intervalParam.maxValue = MAX_INTERVAL
        intervalParam.isPositive = true
        intervalParam.setUnit(
                res.getString(R.string.unit_second))
        // The order of addParameter calls fixes the indices: interval first (INTERVAL_INDEX 0),
        // format second (FORMAT_INDEX 1), so reordering would break every getter here.
        addParameter(intervalParam)
        val defaultPictureFormat = preferences.defaultPictureFormat
        val formatPicture = ActionMultipleChoiceParameter(
                res.getString(R.string.flight_plan_format),
                PictureFormat.Companion.getFormatArray(context),
                defaultPictureFormat)
        addParameter(formatPicture)
    }

    /**
     * Only overwrites parameters that already exist, so calling this before initParameters has no
     * effect; the format is stored by its display name.
     */
    fun setParameters(interval: Float, format: PictureFormat) {
        val intervalParam = getParam(INTERVAL_INDEX) as ActionNumericParameter?
        if (intervalParam != null) {
            intervalParam.value = interval
        }
        val formatParam = getParam(FORMAT_INDEX) as ActionMultipleChoiceParameter?
        if (formatParam != null) {
            formatParam.value = format.getFormatName(context)
        }
    }

    override fun saveParametersInAction() {
        val intervalParam = getParam(INTERVAL_INDEX) as ActionNumericParameter?
        if (intervalParam != null) {
            // The minimum interval depends on the current format and is placed on the parameter
            // just before the base class saves it.
            intervalParam.minValue = format.minInterval
        }
        super.saveParametersInAction()
    }

    override fun saveParametersInActionAsDefault() {
        super.saveParametersInActionAsDefault()
        // The base save runs first, then the current interval and format become the preference
        // defaults that later calls to initParameters start from.
        preferences.setPictureActionDefaultValues(interval, format)
    }

    public override fun clone(): Any {
        // The clone gets a fresh list with new parameters built from preferences, and this
        // action's values are then copied in, so the two actions never hold the same parameter
        // objects.
        val clonedObject = super.clone() as TimelineTakePictureAction
        clonedObject.parameterList = ArrayList()
        clonedObject.initParameters()
        clonedObject.setParameters(interval, format)
        return clonedObject
    }

    override fun isActionEqual(otherAction: TimelineAction?): Boolean {
        // Only interval and format are compared; other state of the two actions plays no part.
        return otherAction is TimelineTakePictureAction && interval == otherAction.interval && format == otherAction.format
    }

    override fun createFlightPlanAction(isStartMedia: Boolean): FlightPlanAction {
        return if (isStartMedia) {
            // A start step carries the current interval and the format's resolution; any other
            // call yields a stop step with no values.
            StartImageCaptureAction(interval, format.resolution)
        } else {
            StopImageCaptureAction()
        }
    }

    companion object {
        private const val MAX_INTERVAL = 300f
        private const val INTERVAL_INDEX = 0
        private const val FORMAT_INDEX = 1
    }
}

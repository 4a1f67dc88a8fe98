package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionParameter
import com.renrinix.freeflight.prefs.FlightPlanPrefs

import java.util.ArrayList
import java.util.Locale

/**
 * create an instance of action
 *
 * @param name    name of action
 * @param iconRes icon to display
 */
abstract class TimelineAction(protected val context: Context, val name: String, @DrawableRes val iconRes: Int) :
    Cloneable {
    private var listener: IActionValueSavedListener? = null
    var parameterList: MutableList<ActionParameter<*>> = ArrayList<ActionParameter<*>>()
    protected val preferences: FlightPlanPrefs
    open var actionDuration = 0f
        get() = field

    /**
     * create an instance of action
     *
     * @param context    context
     * @param nameRes    name of action by resource id
     * @param iconRes    icon to display
     */
    constructor(context: Context, @StringRes nameRes: Int, @DrawableRes iconRes: Int) : this(
        context,
        context.resources.getString(nameRes).uppercase(Locale.getDefault()),
        iconRes
    )

    /**
     * get parameter list size
     *
     * @return parameter list size
     */
    fun getParameterSize(): Int {
        return parameterList.size
    }

    /**
     * get parameter list iterator
     *
     * @return parameter list iterator
     */
    fun getParameterIterator(): MutableIterator<ActionParameter<*>> {
        return parameterList.iterator()
    }

    fun addParameter(parameter: ActionParameter<*>) {
        parameterList.add(parameter)
    }

    protected fun getParam(index: Int): ActionParameter<*>? {
        val size = parameterList.size
        // An out-of-range index returns null instead of throwing, so subclasses can read
        // parameters before they are created.
        if (index < 0 || size <= index) {
            return null
        }
        return parameterList[index]
    }

    protected fun getFloatValueString(number: Float): String {
        // Whole numbers print without decimals: 3.0 gives "3", while 2.46 gives "2.5" with the
        // locale's decimal separator.
        if (number == Math.round(number).toFloat()) {
            return String.format(Locale.getDefault(), "%d", Math.round(number))
        } else {
            return String.format(Locale.getDefault(), "%.1f", number)
        }
    }

    open fun getValuesString(): String {
        return ""
    }

    abstract fun getType(): TimelineActionType

    open fun saveParametersInAction() {
        // copy the original parameters before updating them
        val parameters = ArrayList<ActionParameter<*>>()
        for (parameter in parameterList) {
            parameters.add(parameter.clone())
            parameter.updateValue()
        }
        // The listener receives the clones taken before the update. Nothing is sent when no
        // listener is set.
        listener?.saveActionValue(this, parameters)
    }

    open fun isActionEqual(otherAction: TimelineAction?): Boolean {
        return false
    }

    open fun initDefaultValues() {

    }

    abstract fun getMainColor(): Int

    /**
     * @return the flightplan action associated to the timeline action
     */
    abstract fun createFlightPlanAction(isStartMedia: Boolean): FlightPlanAction

    /**
     * Commits values like saveParametersInAction but never notifies the listener.
     */
    open fun saveParametersInActionAsDefault() {
        for (param in parameterList) {
            param.updateValue()
        }
    }

    fun setActionValueSavedListener(listener: IActionValueSavedListener?) {
        this.listener = listener
    }

    /**
     * Shallow copy: parameterList, its parameters and the listener stay shared with the original
     * unless a subclass replaces them.
     */
    public override fun clone(): Any {
        return super.clone() as TimelineAction
    }

    open fun isEditable(): Boolean {
        return true
    }

    /**
     * Runs for both constructors, because the secondary one delegates to the primary.
     */
    init {
        this.preferences = FlightPlanPrefs(context)
    }
}

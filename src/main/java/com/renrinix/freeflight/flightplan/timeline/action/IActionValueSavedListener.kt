/*
 * Receives an action after its parameters are saved, with copies of their previous values.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import com.renrinix.freeflight.flightplan.timeline.parameters.ActionParameter

interface IActionValueSavedListener {
    fun saveActionValue(action: TimelineAction?, oldParameters: List<ActionParameter<*>>?)
}

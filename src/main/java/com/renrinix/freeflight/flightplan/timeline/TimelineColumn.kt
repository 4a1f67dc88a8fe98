/*
 * Models one column of the flight-plan timeline, with three slots for timeline actions (media,
 * navigator, tilt), an optional waypoint and POI, and the column's end position and time duration.
 * The companion maps an action's type to the section that holds it, and getActionForSection reads
 * that slot back, so the two are used together to route actions into the matching slot.
 */
package com.renrinix.freeflight.flightplan.timeline

import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineActionType
import com.renrinix.freeflight.map.model.FlightPlanPoi

class TimelineColumn {

    enum class Section {
        UNKNOWN_SECTION,
        MEDIA_SECTION,
        NAVIGATOR_SECTION,
        TILT_SECTION
    }

    var navigatorAction: TimelineAction? = null
    var mediaAction: TimelineAction? = null
    var tiltAction: TimelineAction? = null

    var wayPoint: FlightPlanWayPoint? = null
    var poi: FlightPlanPoi? = null

    var endPosition:Float = 0F
    var timeDuration:Float = 0F

    /**
     * Returns null, not an empty list, when all three slots are empty; otherwise the present
     * actions in the order media, navigator, tilt.
     */
    val attachedActions: List<TimelineAction>?
        get() {
            var result: MutableList<TimelineAction>? = null
            if (mediaAction != null ||
                navigatorAction != null ||
                tiltAction != null) {
                result = ArrayList()
                if (mediaAction != null) {
                    result.add(mediaAction!!)
                }
                if (navigatorAction != null) {
                    result.add(navigatorAction!!)
                }
                if (tiltAction != null) {
                    result.add(tiltAction!!)
                }
            }
            return result
        }


    fun getActionForSection(section: Section): TimelineAction? =
        when(section) {
            Section.MEDIA_SECTION -> mediaAction
            Section.NAVIGATOR_SECTION -> navigatorAction
            Section.TILT_SECTION -> tiltAction
            // UNKNOWN_SECTION has no slot, so it always yields null.
            Section.UNKNOWN_SECTION -> null
        }

    companion object {
        /**
         * Sentinel durations: a negative value and the largest Float.
         */
        const val DURATION_UNKNOWN = -1F
        const val DURATION_INFINITE = java.lang.Float.MAX_VALUE
        fun getActionSection(action: TimelineAction): Section {
            return getActionSection(action.getType())
        }

        /**
         * Photo and record map to media, tilt to tilt, and rotate, wait, landing and take-off to
         * navigator; with no else branch, this when must name every action type.
         */
        private fun getActionSection(actionType: TimelineActionType): Section =
            when(actionType) {
                TimelineActionType.ACTION_PHOTO, TimelineActionType.ACTION_RECORD -> Section.MEDIA_SECTION
                TimelineActionType.ACTION_TILT -> Section.TILT_SECTION
                TimelineActionType.ACTION_ROTATE, TimelineActionType.ACTION_WAIT,
                TimelineActionType.ACTION_LANDING, TimelineActionType.ACTION_TAKEOFF -> Section.NAVIGATOR_SECTION
            }
    }
}

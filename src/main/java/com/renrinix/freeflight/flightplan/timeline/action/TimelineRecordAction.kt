/*
 * Represents video recording in a timeline; one class covers both ends of a recording, producing a
 * start or a stop capture action depending on the flag the caller passes.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.StartVideoCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction

class TimelineRecordAction(context: Context) : TimelineAction(
    context,
    R.string.flight_plan_video_recording,
    R.drawable.flightplan_tl_icn_video_button
) {
    /**
     * Always shows the fixed 30 fps, as "30 " followed by the localized fps unit; no parameter
     * affects this text.
     */
    public override fun getValuesString(): String {
        return DEFAULT_RECORD_FPS.toString() + " " + context.resources.getString(R.string.flight_plan_fps)
    }

    override fun getType(): TimelineActionType = TimelineActionType.ACTION_RECORD

    override fun getMainColor(): Int {
        return ContextCompat.getColor(context, R.color.flightPlan_video_red)
    }

    /**
     * Any two record actions count as equal, since they add no parameters to compare.
     */
    override fun isActionEqual(otherAction: TimelineAction?): Boolean {
        return otherAction is TimelineRecordAction
    }

    override fun createFlightPlanAction(isStartMedia: Boolean): FlightPlanAction {
        return if (isStartMedia)
            StartVideoCaptureAction()
        else
            StopVideoCaptureAction()
    }

    companion object {
        private const val DEFAULT_RECORD_FPS = 30
    }
}

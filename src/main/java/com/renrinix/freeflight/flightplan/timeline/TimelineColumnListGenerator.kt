/*
 * Builds the list of timeline columns for a flight plan by walking a provider's take-off actions
 * and waypoints, with each plan action calling back into this generator as a listener. Take-off,
 * waypoint, landing, panorama and delay events each append a column, while media and tilt actions
 * only set pending state that createColumn attaches to the next column. Media stays attached until
 * a stop action clears it, and tilt is consumed by one column. Widths, cumulative end positions
 * and totalTime are computed as columns are created. After the walk, POIs are spread back over
 * shared-POI runs and media/tilt durations are summed.
 */
package com.renrinix.freeflight.flightplan.timeline

import android.content.Context

import com.renrinix.freeflight.flightplan.model.IWayPointActionProvider
import com.renrinix.freeflight.flightplan.model.action.DelayAction
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.LandingAction
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StartVideoCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction
import com.renrinix.freeflight.flightplan.model.action.TiltAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.timeline.action.PictureFormat
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineLandingAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRecordAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRotateAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakeOffAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakePictureAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTiltAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineWaitAction

/**
 * mActionMap receives each created timeline action keyed to its source plan action.
 * mMinColumnWidth is used for zero-duration columns and for the first waypoint.
 */
class TimelineColumnListGenerator(private val context: Context, private val mActionMap: MutableMap<TimelineAction, FlightPlanAction>, private val mMinColumnWidth:Float)  : IOnFlightPlanActionFoundListener  {

    private var mPreviousWayPoint: FlightPlanWayPoint? = null
    private val mColumnParams = mutableListOf<TimelineColumn>()
    private val mColumnWidths = mutableListOf<Float>()
    private var mCurrentAltitude = 0F
    private var mMediaAction: TimelineAction? = null
    private var mTiltAction: TimelineTiltAction? = null
    private var mIsLandingPresent: Boolean = false

    var totalTime: Float = 0.toFloat()
        private set

    /**
     * Stays at Float.MAX_VALUE if no column gets a width computed from its duration.
     */
    var currentMinColumnWidth = java.lang.Float.MAX_VALUE
        private set

    val columnWidths: List<Float>
        get() = mColumnWidths


    fun generate(provider: IWayPointActionProvider): List<TimelineColumn> {
        // Take-off actions come first, so the take-off column leads and mCurrentAltitude is
        // already 1.5 when the first waypoint is timed.
        for (takeOffAction in provider.getTakeOffActions()) {
            takeOffAction.onActionFound(this)
        }

        for(wayPoint in provider.getWayPoints()) {

            // The waypoint's column is created before its actions, so columns for the actions at a
            // waypoint follow it.
            onWayPointFound(wayPoint)
            for (action in wayPoint.actions) {
                action.onActionFound(this)
            } // for - actions
        } // for - wayPoints


        // Lets find a POI for single columns using POI of previous columns as long as POI of that places are the same
        var previousWayPoint: FlightPlanWayPoint? = null
        for ((index, column) in mColumnParams.withIndex()) {
            val columnWayPoint = column.wayPoint
            // Compares POIs by identity. Example: columns take-off(0), A(1), wait(2), B(3), with A
            // and B sharing a POI. At index 3 the loop sets the POI on B and then on the wait
            // column, and stops on reaching A's column without setting it.
            if (columnWayPoint != null && previousWayPoint != null && columnWayPoint.poi === previousWayPoint
                    .poi) {
                // poi for waypoint is the same, so column must have poi for the previous way point
                val poi = columnWayPoint.poi
                var lastIndex = index
                var currentColumn = column
                do {
                    currentColumn.poi = poi
                    lastIndex--
                    currentColumn = mColumnParams[lastIndex]
                } while (lastIndex > 0 && currentColumn.wayPoint !== previousWayPoint)
            }

            // Only waypoint columns update previousWayPoint, so action columns between two
            // waypoints are walked over by the inner loop.
            if (columnWayPoint != null) {
                previousWayPoint = columnWayPoint
            }
        }

        // Must run after every column exists, because it sums the column durations.
        updateActionsDuration(mColumnParams)
        return mColumnParams
    }

    /**
     * Replaces any pending media action; the same instance is attached to every later column until
     * a stop callback clears it.
     */
    override fun onStartVideoActionFound(action: StartVideoCaptureAction) {
        mMediaAction = TimelineRecordAction(context)
    }

    override fun onStopVideoActionFound(action: StopVideoCaptureAction) {
        mMediaAction = null
    }

    override fun onStartImageActionFound(action: StartImageCaptureAction) {
        var timelineImage = TimelineTakePictureAction(context)
        timelineImage.initDefaultValues()
        timelineImage.setParameters(action.period, PictureFormat.Companion.getFormat(action.resolution))
        mMediaAction = timelineImage
    }

    override fun onStopImageActionFound(action: StopImageCaptureAction) {
        mMediaAction = null
    }

    override fun onLandingActionFound(action: LandingAction) {
        val timelineAction = TimelineLandingAction(context)
        // Descent duration is the current altitude divided by 1.1; for example, altitude 11 gives
        // 10.
        val duration = mCurrentAltitude / 1.1f

        // generate timeline column
        val column = createColumn(timelineAction, null, duration)

        // add entry to action map
        mActionMap[timelineAction] = action
        mColumnParams.add(column)
        // While this flag is set, later waypoint and panorama columns get an infinite duration.
        // mCurrentAltitude is zeroed so the next waypoint is timed from the ground.
        mIsLandingPresent = true;

        mCurrentAltitude = 0.0f
    }

    override fun onTakeOffActionFound(action: TakeOffAction) {
        val takeOffAction = TimelineTakeOffAction(context)
        val duration = DEFAULT_TAKE_OFF_DURATION

        // generate timeline column
        val column = createColumn(takeOffAction, null, duration)

        // add entry to action map
        mActionMap[takeOffAction] = action
        mColumnParams.add(column)
        // Take-off clears the landing flag and resets the altitude used to time the next waypoint.
        mIsLandingPresent = false

        mCurrentAltitude = DEFAULT_TAKE_OFF_ALTITUDE
    }

    override fun onPanoramaActionFound(action: PanoramaAction) {
        val timelineRotate = TimelineRotateAction(context)
        timelineRotate.initDefaultValues()
        timelineRotate.setParameter(action.horizontalAngle, action.horizontalSpeed)
        mActionMap[timelineRotate] = action

        val column = createColumn(timelineRotate, null, timelineRotate.actionDuration)

        // The duration is overwritten after createColumn, so this column's width, end position and
        // totalTime addition still reflect the computed duration.
        if (mIsLandingPresent) {
            column.timeDuration = java.lang.Float.MAX_VALUE
            totalTime = java.lang.Float.MAX_VALUE
        }

        mColumnParams.add(column)
    }

    override fun onDelayActionFound(action: DelayAction) {
        val timelineAction = TimelineWaitAction(context)
        timelineAction.initDefaultValues()
        timelineAction.setParameter(action.delay)
        mActionMap[timelineAction] = action

        val column = createColumn(timelineAction, null, timelineAction.actionDuration)
        mColumnParams.add(column)
    }

    /**
     * No column is created here; the tilt waits in mTiltAction and is attached to the next created
     * column only.
     */
    override fun onTiltActionFound(action: TiltAction) {
        val tiltAction = TimelineTiltAction(context)
        tiltAction.initDefaultValues()
        tiltAction.setRealParameter(action.verticalAngle, action.verticalSpeed)
        tiltAction.initDefaultValues()

        mTiltAction = tiltAction
    }

    private fun onWayPointFound(wayPoint: FlightPlanWayPoint) {
        var duration: Float
        if (mPreviousWayPoint != null) {
            // estimate duration between way points
            duration = TimelineGroupView.Companion.computeTimeDuration(mPreviousWayPoint!!.latLng, mCurrentAltitude, wayPoint.latLng, wayPoint.altitude, wayPoint.speed, 2.0f, 4.0f)
        } else {
            // The first waypoint is timed as a climb from the take-off altitude; for example,
            // altitude 21.5 gives 3 + 20 / 4 = 8.
            duration = 3 + (wayPoint.altitude - DEFAULT_TAKE_OFF_ALTITUDE) / 4.0f
        }
        val column = createColumn(null, wayPoint, duration)

        // Same post-landing override as in onPanoramaActionFound.
        if (mIsLandingPresent) {
            column.timeDuration = java.lang.Float.MAX_VALUE
            totalTime = java.lang.Float.MAX_VALUE
        }
        mColumnParams.add(column)

        mPreviousWayPoint = wayPoint
        // The next leg is timed from this waypoint's altitude.
        mCurrentAltitude = wayPoint.altitude
    }

    private fun createColumn(navAction: TimelineAction?, wayPoint: FlightPlanWayPoint?, duration: Float): TimelineColumn {

        val column = TimelineColumn()
        column.navigatorAction = navAction
        column.wayPoint = wayPoint
        column.timeDuration = duration
        // assign media action
        column.mediaAction = mMediaAction
        // Unlike the media action, the tilt is cleared once used, so it belongs to a single
        // column.
        column.tiltAction = mTiltAction

        mTiltAction = null

        // Once totalTime reaches MAX_VALUE it is never added to again.
        if (totalTime != java.lang.Float.MAX_VALUE) {
            totalTime += duration
        }


        var columnWidth = mMinColumnWidth
        // Zero-duration columns and the waypoint with index 0 keep the minimum width. Others get a
        // width derived from their duration, and the smallest such width is tracked.
        if (duration != 0.0f && (wayPoint == null || wayPoint.index != 0)) {
            columnWidth = TimelineGroupView.Companion.getTimeDurationDis(1f, column.timeDuration)

            if (columnWidth < currentMinColumnWidth) {
                currentMinColumnWidth = columnWidth
            }
        }


        mColumnWidths.add(columnWidth)
        // Runs before the caller adds this column, so last() is the previous column and end
        // positions accumulate; for example, widths 40 then 60 give ends 40 and 100.
        val lastColumnEndPosition = if (mColumnParams.size == 0) 0.0F else mColumnParams.last().endPosition
        val endPosition = lastColumnEndPosition + columnWidth
        column.endPosition = endPosition

        return column
    }

    companion object {

        private val DEFAULT_TAKE_OFF_DURATION = 3.0f
        private val DEFAULT_TAKE_OFF_ALTITUDE = 1.5f

        /**
         * Compute summary duration of actions for the consecutive columns
         * @param columns - list of columns
         */
        @JvmStatic
        fun updateActionsDuration(columns: List<TimelineColumn>) {
            // Each media or tilt instance attached to consecutive columns gets a duration equal to
            // the sum of those columns' durations; for example, a record action on columns of 5
            // and 7 ends at 12. The reset to 0 happens whenever the instance differs from the
            // previous column's, so a reappearing instance restarts its sum.
            var mediaAction: TimelineAction? = null
            var tiltAction: TimelineAction? = null
            for (timelineColumn in columns) {
                if (mediaAction !== timelineColumn.mediaAction) {
                    mediaAction = timelineColumn.mediaAction
                    mediaAction?.actionDuration = 0F
                }

                mediaAction?.apply {
                    actionDuration += timelineColumn.timeDuration
                }

                if (tiltAction !== timelineColumn.tiltAction) {
                    tiltAction = timelineColumn.tiltAction
                    tiltAction?.actionDuration = 0F
                }

                tiltAction?.apply {
                    actionDuration += timelineColumn.timeDuration
                }
            }
        }
    }
}

/*
 * Holds the one in-memory flight plan: an ordered list of way points, a list of POIs, a list of
 * take-off actions run before the first way point, and the saved general and map info. Editing
 * methods change these lists, keep each element's index field equal to its list position,
 * recompute the yaw of affected neighbours, and call onPlanChanged to raise both modified flags.
 * In buckled mode the last way point repeats the first, so the route is a closed loop, and
 * getPreviousWayPoint wraps from index 0 to the point before the closing one. ActionStreamEditor
 * edits action lists through a way-point cursor and an optional navigator position. Saving and
 * mavlink export write tilt angles relative to the previous tilt and restore them afterwards;
 * loading turns them back into absolute angles clamped to ±90.
 */
package com.renrinix.freeflight.flightplan.model

import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging.TAG_FP
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.flightplan.IFlightPlanEditor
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
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.map.model.FlightPlanPoi
import com.renrinix.freeflight.map.model.FlightPlanPoi.Companion.FLIGHTPLAN_POI_COLORS
import java.util.Arrays

/**
 * A single shared instance, so every caller edits the same plan; the init block loads the initial
 * state through refreshPlanWithSavedPlan(null).
 */
object FlightPlanDataCenter : IFlightPlanEditor, IWayPointActionProvider {
    /**
     * Tolerance in degrees used by similarAngle when snapping a hand-edited yaw onto a follow
     * mode; differences strictly below it count as a match.
     */
    private const val SIMILAR_ANGLE_DELTA = 10f
    /**
     * Kept in flight order; insertions and removals renumber the later elements, so wp.index
     * always equals the list position that neighbour lookups use.
     */
    private val mWayPoints = ArrayList<FlightPlanWayPoint>()
    private val mPois = ArrayList<FlightPlanPoi>()
    /**
     * Actions before the first way point. ActionStreamEditor treats this list as the one leading
     * to way point 0, and as the way point's own list when no way point is selected.
     */
    private val mTakeOffActions = ArrayList<FlightPlanAction>()
    var mapInfo: SavedPlanMapInfo = SavedPlanMapInfo()
    var generalInfo = SavedPlanGeneralInfo()
        private set
    /**
     * True when the last way point closes the loop onto the first; moving the first point or
     * changing its altitude is mirrored onto the last.
     */
    private var mIsBuckled = false
    /**
     * Decides whether the ending block on the last way point begins with a LandingAction or with a
     * StopVideoCaptureAction; on load it is set from whether the last way point has a
     * LandingAction.
     */
    var isAutoLandingEnabled = false
        private set
    /**
     * Set by onPlanChanged and by a successful load; cleared only after createMavlinkFile has
     * written a file.
     */
    var modifiedSinceLastMavlinkCreation = false
        private set

    init {
        ULog.d(TAG_FP, "create FlightPlanDataCenter ...")
        refreshPlanWithSavedPlan(null)
    }

    val uuidInWorking: String?
        get() = generalInfo.uuid

    /**
     * The modified flag is set by onPlanChanged and cleared by saveCurrentState when a uuid is
     * given and the commit succeeds.
     */
    fun isPlanSaved(): Boolean {
        return !generalInfo.isModified
    }

    val isProgressiveCourseActivated: Boolean
        get() = generalInfo.isProgressiveCourseActivated

    fun getNbWayPoints(): Int {
        return mWayPoints.size
    }

    /**
     * Returns the backing list itself, so changes made through it skip index renumbering and
     * onPlanChanged.
     */
    fun getPois(): MutableList<FlightPlanPoi> {
        return mPois
    }

    /**
     * Only builds the POI with a free color; the caller still has to pass it to addPoi to make it
     * part of the plan.
     */
    fun createPoi(altitude: Float, latLng: LatLng): FlightPlanPoi {
        return FlightPlanPoi(colorNotUsed, altitude, latLng)
    }

    /**
     * Picks the first palette entry that no existing POI uses. When none is free, or there are no
     * POIs, it falls back to POI count modulo palette size. Example with a palette of 4: POIs
     * using entries 0, 1 and 3 give entry 2; all 4 used with 5 POIs gives 5 % 4 = 1; no POIs gives
     * 0.
     */
    private val colorNotUsed: Int
        get() {
            var colorIndex = -1
            if (mPois.isNotEmpty()) {
                val colorToCheck = BooleanArray(FLIGHTPLAN_POI_COLORS.size)
                for (poi in mPois) {
                    val colorValue = poi.color
                    // Arrays.binarySearch needs FLIGHTPLAN_POI_COLORS sorted ascending and each
                    // POI color present in it; a missing color gives a negative result, which
                    // cannot be used as an array index.
                    colorToCheck[Arrays.binarySearch(FLIGHTPLAN_POI_COLORS, colorValue)] = true
                }

                var i = 0
                while (i < colorToCheck.size && colorIndex < 0) {
                    if (colorToCheck[i] == false) {
                        colorIndex = i
                    }
                    i++
                }
            }

            if (colorIndex < 0) {
                colorIndex = mPois.size % FLIGHTPLAN_POI_COLORS.size
            }

            return FLIGHTPLAN_POI_COLORS[colorIndex]
        }

    /**
     * Keeps the ending block (optional LandingAction, then StopVideoCaptureAction) on whichever
     * way point is last. For the first way point the block is created fresh, and video start is
     * ensured in the take-off list. Otherwise the block is cut from the current last way point and
     * moved onto the new one.
     */
    private fun appendWayPoint(wp: FlightPlanWayPoint) {
        if (mWayPoints.isEmpty()) {
            if (mTakeOffActions.none { it is StartVideoCaptureAction }) {
                mTakeOffActions.add(StartVideoCaptureAction())
            }
            // With an empty list extractEndingActions returns an empty list and changes nothing,
            // so this call is a no-op before addEndingActions builds the block.
            extractEndingActions(wp)
            addEndingActions(wp)
        } else {
            // The extraction must run while the old point is still last, because
            // extractEndingActions returns nothing for a point that is not last.
            val endingActions = extractEndingActions((mWayPoints[mWayPoints.size - 1]))
            if (endingActions.isNotEmpty()) {
                wp.addActions(endingActions)
            }
        }
        // The index is set before the add, so it equals the new element's position.
        wp.index = mWayPoints.size
        mWayPoints.add(wp)

        // follow 1: yaw towards the next way point, 2: yaw towards the previous way point
        if (mWayPoints.size > 1) {
            // The former last point gained a next neighbour, so a point following its next one
            // needs a new yaw.
            val pendingWp = mWayPoints[mWayPoints.size - 2]
            if (pendingWp.follow == 1) {
                autoUpdateWayPointYaw(pendingWp)
            }

            if (wp.follow == 2) {
                autoUpdateWayPointYaw(wp)
            } else if (wp.follow == 1) {
                // A new last point set to follow its next has no next yet, so it takes the heading
                // of the leg from the previous point to itself.
                val yaw = GeometryUtils.computeAbsoluteYaw(pendingWp.latLng, wp.latLng)
                wp.yaw = yaw
            }
        }
        onPlanChanged()
    }

    /**
     * Order matters. Extraction finds the block start using the current flag, so it has to run
     * before the flag flips, and the block is then rebuilt with the new flag. Enabling turns
     * [StopVideo] into [Landing, StopVideo]; disabling finds the block at Landing and rebuilds
     * only [StopVideo].
     */
    fun enableAutoLandingAction(enable: Boolean) {
        if (isAutoLandingEnabled != enable) {
            val lwp = mWayPoints.lastOrNull()
            lwp?.let { extractEndingActions(it) }
            isAutoLandingEnabled = enable
            lwp?.let { addEndingActions(it) }
        }
    }

    private fun addEndingActions(lwp: FlightPlanWayPoint) {
        if (isAutoLandingEnabled) {
            // Landing is added before the video stop, so the block begins with the LandingAction
            // that extractEndingActions searches for when auto landing is on.
            lwp.addAction(LandingAction())
        }
        lwp.addAction(StopVideoCaptureAction())
        onPlanChanged()
    }

    /**
     * Cuts the tail of lwp's actions starting at the last ending marker (LandingAction when auto
     * landing is on, else StopVideoCaptureAction) and returns it. It returns an empty list when
     * the plan has no way points, when lwp is not (by equals) the current last way point, when lwp
     * has no actions, or when no marker is found. Example, landing off: [Tilt, Panorama,
     * StopVideo] returns [StopVideo] and leaves [Tilt, Panorama].
     */
    private fun extractEndingActions(lwp: FlightPlanWayPoint): MutableList<FlightPlanAction> {
        val endAction = ArrayList<FlightPlanAction>()
        var actions = if (mWayPoints.isEmpty()) null else lwp.actions
        if (actions != null && lwp != mWayPoints[mWayPoints.size - 1]) {
            actions = null
        }

        if (actions != null && actions.isEmpty()) {
            actions = null
        }

        if (actions != null) {
            var endingActionIndex = -1
            if (isAutoLandingEnabled) {
                endingActionIndex = actions.indexOfLast { it is LandingAction }
            } else {
                // else search last stop video capture action
                endingActionIndex = actions.indexOfLast { it is StopVideoCaptureAction }
            }

            if (endingActionIndex != -1) {
                endAction.addAll(
                    actions.subList(
                        endingActionIndex,
                        actions.size
                    )
                )
                actions.removeAll(endAction)
            }
        }
        return endAction
    }

    /**
     * Appends the POI and sets its index to its position; the returned value is that index.
     */
    override fun addPoi(poi: FlightPlanPoi, withDefaultAction: Boolean): Int {
        poi.index = mPois.size
        mPois.add(poi)
        onPlanChanged()
        return poi.index
    }

    /**
     * Out-of-range indices are ignored. After removal, later POIs are renumbered so index still
     * matches position, and every way point holding this exact instance is detached and gets a new
     * yaw.
     */
    override fun removePoi(poiIndex: Int) {
        val poi = getPoi(poiIndex)
        if (poi != null) {
            mPois.removeAt(poiIndex)
            val poiCount = mPois.size
            for (i in poiIndex until poiCount) {
                mPois[i].index = i
            }

            for (wayPoint in mWayPoints) {
                if (wayPoint.poi === poi) {
                    wayPoint.poi = null
                    autoUpdateWayPointYaw(wayPoint)
                }
            }

            onPlanChanged()
        }
    }

    override fun updatePoiAltitude(poiIndex: Int, altitude: Float) {
        getPoi(poiIndex)?.altitude = altitude
    }

    /**
     * Way points are matched by POI index rather than identity, and only their yaw is recomputed
     * for the new position.
     */
    override fun onPoiMoved(poiIndex: Int, position: LatLng) {
        val poi = getPoi(poiIndex)
        if (poi != null) {
            poi.latLng = position
            for (wp in mWayPoints) {
                val attachedPoi = wp.poi
                if (attachedPoi != null) {
                    if (attachedPoi.index == poiIndex) {
                        autoUpdateWayPointYaw(wp)
                    }
                }
            }
        }
    }

    /**
     * An index that is negative or at or beyond the count appends through appendWayPoint, which
     * also moves the ending block. An in-range index inserts at that position and shifts later
     * points right. The last point does not change on insert, so the ending block stays where it
     * is.
     */
    override fun addWayPoint(wp: FlightPlanWayPoint, withDefaultAction: Boolean): Int {
        val wayPointIndex = wp.index
        val wayPointCount = mWayPoints.size
        if (wayPointIndex < 0 || wayPointCount <= wayPointIndex) {
            appendWayPoint(wp)
        } else {
            // Inserting a new first point in a closed loop: the closing last point copies the new
            // start's parameters and drops its POI, so the loop still ends where it begins.
            if (mIsBuckled && wayPointIndex == 0) {
                // need to update the last WayPoint
                val lastWp = mWayPoints[mWayPoints.size - 1]
                lastWp.copyParams(wp)
                lastWp.poi = null
            }

            //insert in the wp list
            mWayPoints.add(wayPointIndex, wp)
            // This relies on wp.index already being equal to the insertion position, which holds
            // because it was taken from wp.index.
            autoAssignPoiOnWayPoint(wp)

            val waypointsLength = mWayPoints.size
            // Only positions after the inserted point need renumbering; earlier ones did not move.
            var index = wayPointIndex + 1
            while (index < waypointsLength) {
                mWayPoints[index].index = index
                ++index
            }

            autoUpdateAroundYaw(wp)
            onPlanChanged()
        }
        return 0
    }

    /**
     * The inserted point takes a POI only when both neighbours hold POIs with the same index, so a
     * run of legs on one POI stays on it. In a closed loop the previous neighbour of index 0 is
     * the point before the closing one.
     */
    private fun autoAssignPoiOnWayPoint(wayPoint: FlightPlanWayPoint) {
        val wayPointIndex = wayPoint.index
        val previousWayPoint = getPreviousWayPoint(wayPointIndex)
        val nextWayPoint = getNextWayPoint(wayPointIndex)

        if (previousWayPoint != null && nextWayPoint != null) {
            val previousPoi = previousWayPoint.poi
            val nextPoi = nextWayPoint.poi
            if (previousPoi != null && nextPoi != null) {
                if (previousPoi.index == nextPoi.index) {
                    wayPoint.poi = previousPoi
                }
            }
        }
    }

    /**
     * No bounds check: an invalid index throws IndexOutOfBoundsException from the list.
     */
    override fun updateWayPointIndex(wayPointIndex: Int) {
        mWayPoints[wayPointIndex].index = wayPointIndex
    }

    override fun updateYaw(wayPointIndex: Int, yaw: Float) {
        val wp = getWayPoint(wayPointIndex)
        if (wp != null) {
            wp.yaw = yaw
            // In a closed loop the closing last point takes the same yaw as the point just before
            // it.
            if (mIsBuckled && wayPointIndex == mWayPoints.size - 2) {
                val nextWp = getNextWayPoint(wayPointIndex)
                nextWp?.yaw = yaw
            }
        }
    }

    override fun onWayPointMoved(wayPointIndex: Int, position: LatLng) {
        val wp = getWayPoint(wayPointIndex)
        if (wp != null) {
            wp.latLng = position
            autoUpdateAroundYaw(wp)
            // The closing point is moved to the new start position so the loop stays closed.
            if (wayPointIndex == 0 && mIsBuckled) {
                mWayPoints[mWayPoints.size - 1].latLng = position
            }
            onPlanChanged()
        }
    }

    override fun updateWayPointAltitude(wayPointIndex: Int, altitude: Float) {
        val wayPoint = getWayPoint(wayPointIndex)
        if (wayPoint != null) {
            wayPoint.altitude = altitude
            // Same mirroring for altitude: in a closed loop the closing point keeps the first
            // point's altitude.
            if (wayPointIndex == 0 && mIsBuckled) {
                mWayPoints[mWayPoints.size - 1].altitude = altitude
            }
        }
    }

    override fun updateWayPointSpeed(wayPointIndex: Int, speed: Float) {
        val wayPoint = getWayPoint(wayPointIndex)
        wayPoint?.speed = speed
    }

    override fun addWayPointToPoi(wayPointIndex: Int, poiIndex: Int) {
        val wp = getWayPoint(wayPointIndex)
        if (wp != null) {
            // An out-of-range poiIndex makes getPoi return null, which detaches the way point.
            attachWayPointToPoi(wp, getPoi(poiIndex))
        }
    }

    override fun removeWayPointFromPoi(wayPointIndex: Int, poiIndex: Int) {
        val wp = getWayPoint(wayPointIndex)
        if (wp != null) {
            attachWayPointToPoi(wp, null)
        }
    }

    /**
     * Returns null for any out-of-range index, so callers can pass unchecked values.
     */
    fun getPoi(poiIndex: Int): FlightPlanPoi? {
        val poiCount = mPois.size
        return if (poiIndex < 0 || poiCount <= poiIndex) null else mPois[poiIndex]
    }

    override fun removeWayPoint(wayPointIndex: Int) {
        if (wayPointIndex >= 0 && wayPointIndex < mWayPoints.size) {

            val wp = mWayPoints[wayPointIndex]
            // Actions on the point are only logged, not blocked; the caller is expected to check
            // removability first, and the point's actions go away with it.
            if (wp.actions.isNotEmpty()) {
                ULog.e(
                    TAG_FP,
                    "This WP has actions attached, Forgot to check wayPoint removable !!!"
                )
            }

            // Removing the start of a closed loop: the closing point copies the former second
            // point, which becomes the new start.
            if (wayPointIndex == 0 && mIsBuckled) {
                val nextWp = mWayPoints[1]
                val lastWp = mWayPoints[mWayPoints.size - 1]
                lastWp.copyParams(nextWp)
            }

            // Removing the last point hands its ending block to the previous point, which becomes
            // last. The extraction runs before removeAt because it only works on the current last
            // point.
            if (wayPointIndex == mWayPoints.size - 1) {
                val precWaypointIndex = wayPointIndex - 1
                if (precWaypointIndex >= 0) {
                    val pwp = mWayPoints[precWaypointIndex]
                    val wayPoint = mWayPoints[wayPointIndex]
                    val actions = extractEndingActions(wayPoint)
                    if (actions.isNotEmpty()) {
                        pwp.addActions(actions)
                    }
                }
            }

            mWayPoints.removeAt(wayPointIndex)

            val wayPointsLength = mWayPoints.size
            // Later points shift left by one, so each one from the removed position onward is
            // renumbered.
            var i = wayPointIndex
            while (i < wayPointsLength) {
                mWayPoints[i].index = i
                ++i
            }

            // update WP[index-1] and WP[index]

            val previousWp = getPreviousWayPoint(wayPointIndex)
            if (previousWp != null) {
                updateLockOnPoi(previousWp)
                autoUpdateWayPointYaw(previousWp)
            }

            if (wayPointIndex < mWayPoints.size) {
                autoUpdateWayPointYaw(mWayPoints[wayPointIndex])
            }

            onPlanChanged()
        }
    }

    /**
     * Lock state and yaw depend on neighbours' POIs, so both this point and its predecessor are
     * refreshed, and tilts on legs between points sharing the POI are dropped.
     */
    private fun attachWayPointToPoi(wp: FlightPlanWayPoint, poi: FlightPlanPoi?) {
        wp.poi = poi
        updateLockOnPoi(wp)
        autoUpdateWayPointYaw(wp)

        removeTiltActionsIfNeeded(wp)

        val previousWayPoint = getPreviousWayPoint(wp.index)
        if (previousWayPoint != null) {
            updateLockOnPoi(previousWayPoint)
            autoUpdateWayPointYaw(previousWayPoint)
        }
        onPlanChanged()
    }

    //yaw was updated when user stops updating it
    fun onYawEditStop(wp: FlightPlanWayPoint) {
        val wpIndex: Int = wp.index
        val precWp = getPreviousWayPoint(wpIndex)
        val nextWp = getNextWayPoint(wpIndex)

        var done = false
        val attachedPoi = wp.poi
        if (attachedPoi != null) {
            // test if user selects FOLLOW_POI
            val yaw = GeometryUtils.computeAbsoluteYaw(wp.latLng, attachedPoi.latLng)
            if (similarAngle(wp.yaw, yaw)) {
                wp.isFollowPoi = true
                wp.yaw = yaw
                done = true
            }
        }

        if (!done && precWp != null) {
            // test if user selects FOLLOW_PREVIOUS
            val yaw = GeometryUtils.computeAbsoluteYaw(wp.latLng, precWp.latLng)
            if (similarAngle(wp.yaw, yaw)) {
                wp.follow = 2
                wp.yaw = yaw
                done = true
            }
        }

        if (!done && nextWp != null) {
            // test if user selects FOLLOW_NEXT
            val yaw = GeometryUtils.computeAbsoluteYaw(wp.latLng, nextWp.latLng)
            if (similarAngle(wp.yaw, yaw)) {
                wp.follow = 1
                wp.yaw = yaw
                done = true
            }
        }

        if (!done) {
            // no particular direction matched: FOLLOW_NONE
            wp.isFollowPoi = false
            wp.follow = 0
            // In free mode the manual yaw is recorded as the last yaw.
            wp.setLastYaw(wp.yaw)
        }

        // In a closed loop the closing point mirrors the yaw of the point before it, as updateYaw
        // does.
        if (mIsBuckled && wp.index == mWayPoints.size - 2 && nextWp != null) {
            nextWp.yaw = wp.yaw
        }

        onPlanChanged()
    }

    /**
     * The difference is wrapped around 360, so 355 and 3 differ by 8 and count as similar.
     */
    private fun similarAngle(newAngle: Float, oldAngle: Float): Boolean {
        // The comparison is strict, so angles exactly 10 apart are not similar; 15 and 350 give
        // delta 335 and 360 - 335 = 25, so they are not similar either.
        val delta = Math.abs(oldAngle - newAngle) % 360f
        return delta < SIMILAR_ANGLE_DELTA || 360f - delta < SIMILAR_ANGLE_DELTA
    }

    /**
     * Locked only when the next point holds the very same POI instance; the last point has no next
     * (getNextWayPoint does not wrap), so it is never locked.
     */
    private fun updateLockOnPoi(wayPoint: FlightPlanWayPoint) {
        val nextWayPoint = getNextWayPoint(wayPoint.index)
        val attachedPoi = wayPoint.poi
        wayPoint.isLockedOnPoi =
            nextWayPoint != null && attachedPoi != null && attachedPoi === nextWayPoint.poi
    }

    /**
     * Yaw is derived by the way point from its neighbours; the previous neighbour wraps to the
     * point before the closing one in a closed loop.
     */
    private fun autoUpdateWayPointYaw(wayPoint: FlightPlanWayPoint) {
        val index = wayPoint.index
        wayPoint.updateYaw(getPreviousWayPoint(index), getNextWayPoint(index))
    }

    /**
     * Refreshes a point and the neighbours whose yaw depends on it: the previous point if it
     * follows its next, and the next point if it follows its previous.
     */
    private fun autoUpdateAroundYaw(wayPoint: FlightPlanWayPoint) {
        val wayPointIndex = wayPoint.index
        val precWp = getPreviousWayPoint(wayPointIndex)
        val nextWp = getNextWayPoint(wayPointIndex)
        if (precWp != null && precWp.follow == 1) {
            autoUpdateWayPointYaw(precWp)
        }

        wayPoint.updateYaw(precWp, nextWp)

        if (nextWp != null && nextWp.follow == 2) {
            autoUpdateWayPointYaw(nextWp)
        }
    }

    /**
     * Tilt actions in a point's list belong to the leg toward its next point. When two consecutive
     * points share this POI, the tilts on that leg are removed: the predecessor's tilts if it
     * shares the POI, and this point's tilts if the next point shares it.
     */
    private fun removeTiltActionsIfNeeded(wayPoint: FlightPlanWayPoint) {
        val attachedPoi = wayPoint.poi
        if (attachedPoi != null) {
            val wayPointIndex = wayPoint.index
            // remove tilt action of precedent if it is same poi as this wp
            val precWp = getPreviousWayPoint(wayPointIndex)
            if (precWp != null) {
                val precPoi = precWp.poi
                if (precPoi === attachedPoi) {
                    removeTiltActions(precWp)
                }
            }

            val nextWp = getNextWayPoint(wayPointIndex)
            if (nextWp != null) {
                val nextPoi = nextWp.poi
                if (nextPoi === attachedPoi) {
                    removeTiltActions(wayPoint)
                }
            }
        }
    }

    private fun removeTiltActions(wayPoint: FlightPlanWayPoint) {
        val actions = wayPoint.actions
        // Removal goes through the iterator so the list can shrink while it is being walked.
        val iterator = actions.iterator()
        while (iterator.hasNext()) {
            val action = iterator.next()
            if (isTiltAction(action)) {
                iterator.remove()
            }
        }
    }

    /**
     * Does nothing on an empty plan. A closing point is added only if it is a different object
     * from the last point and differs in position or altitude. addWayPoint appends it only when
     * its index is negative or past the end; an in-range index would insert it there.
     */
    override fun buckle(bucklingWayPoint: FlightPlanWayPoint) {
        if (mWayPoints.size > 0) {
            val lwp = mWayPoints[mWayPoints.size - 1]

            if (bucklingWayPoint !== lwp && (lwp.latLng != bucklingWayPoint.latLng || lwp.altitude != bucklingWayPoint.altitude)) {
                addWayPoint(bucklingWayPoint, false)
            }
            mIsBuckled = true
            onPlanChanged()
        }
    }

    /**
     * Removes the last point whenever the list is non-empty, whatever the buckle state. Its ending
     * block moves to the new last point; with a single point the block is lost along with it.
     */
    override fun unbuckle() {
        if (mWayPoints.size > 0) {
            val endingActions = extractEndingActions(mWayPoints[mWayPoints.size - 1])
            mWayPoints.removeAt(mWayPoints.size - 1)
            if (endingActions.isNotEmpty()) {
                mWayPoints.lastOrNull()?.addActions(endingActions)
            }
            mIsBuckled = false
            onPlanChanged()
        }
    }

    override fun isBuckled(): Boolean {
        return mIsBuckled
    }

    /**
     * In a closed loop the last point duplicates the first, so the predecessor of index 0 is at
     * size - 2. Example: 5 points, buckled; the previous of 0 is index 3.
     */
    private fun getPreviousWayPoint(wayPointIndex: Int): FlightPlanWayPoint? {
        val wp: FlightPlanWayPoint?

        if (mIsBuckled && wayPointIndex == 0 && mWayPoints.size > 1) {
            wp = mWayPoints[mWayPoints.size - 2]
        } else {
            wp = getWayPoint(wayPointIndex - 1)
        }

        return wp
    }

    private fun getNextWayPoint(wayPointIndex: Int): FlightPlanWayPoint? {
        return getWayPoint(wayPointIndex + 1)
    }

    fun getWayPoint(wayPointIndex: Int): FlightPlanWayPoint? {
        return if (wayPointIndex < 0 || wayPointIndex >= mWayPoints.size) null else mWayPoints[wayPointIndex]
    }

    /**
     * Each call returns a new editor, so cursor state is never shared between callers.
     */
    override fun getActionStream(): IActionStreamEditor {
        return ActionStreamEditor()
    }

    /**
     * Edits action lists through a cursor: mWp is the selected way point (null means the take-off
     * list), and navigatorIndex is the position of a navigator action in that point's own list, or
     * -1. Without a navigator, edits go to the list leading to mWp (the previous point's actions,
     * or take-off actions for index 0). Call from(wayPoint) first, then optionally
     * from(navigatorAction).
     */
    private class ActionStreamEditor : IActionStreamEditor {
        private var mWp: FlightPlanWayPoint? = null
        private var navigatorIndex = -1

        override fun getStartMediaAction(): FlightPlanAction? {
            return findStartMediaTiltAction(false, false)
        }

        override fun getTiltAction(): FlightPlanAction? {
            return findStartMediaTiltAction(true, false)
        }

        /**
         * Selecting a way point always clears any navigator position.
         */
        override fun from(wayPoint: FlightPlanWayPoint?): IActionStreamEditor {
            mWp = wayPoint
            navigatorIndex = -1
            return this
        }

        /**
         * Matches by identity and only while no navigator has been found yet, so a second call
         * without from(wayPoint) keeps the first match. An action not in the list leaves -1.
         */
        override fun from(navigatorAction: FlightPlanAction?): IActionStreamEditor {
            if (navigatorAction != null) {
                val actions: MutableList<FlightPlanAction> =
                    if (mWp == null) mTakeOffActions else mWp!!.actions
                var i = 0
                val size = actions.size
                while (i < size && navigatorIndex < 0) {
                    val action = actions[i]
                    if (navigatorAction === action) {
                        navigatorIndex = i
                    }
                    i++
                }
            }
            return this
        }

        /**
         * With mediaMergeable it also removes the element that followed the navigator (it has now
         * shifted to navigatorIndex) and the one before it. Example: [StartVideo, Panorama,
         * StopVideo] with navigator 1 removes Panorama, then StopVideo, then StartVideo, leaving
         * an empty list.
         */
        override fun removeNavigatorAction(mediaMergeable: Boolean): FlightPlanAction? {
            var removedNavigator: FlightPlanAction? = null


            val actions = if (mWp == null) mTakeOffActions else mWp!!.actions
            if (navigatorIndex >= 0) {
                removedNavigator = actions.removeAt(navigatorIndex)
                if (mediaMergeable) {
                    actions.removeAt(navigatorIndex)
                    actions.removeAt(navigatorIndex - 1)
                }
                //reset value
                navigatorIndex = -1
                onPlanChanged()
            }

            dump()

            return removedNavigator
        }

        override fun removeStartMediaAction(): FlightPlanAction? {
            return findStartMediaTiltAction(false, true)
        }

        override fun removeStopMediaAction(): FlightPlanAction? {
            return findStopMediaAction(true)
        }

        override fun removeTiltAction(): FlightPlanAction? {
            return findStartMediaTiltAction(true, true)
        }

        /**
         * Without a navigator the action goes at the end of the leading list, but before a
         * trailing tilt so the tilt stays last. With a navigator it goes before the navigator, and
         * before a tilt directly in front of it. Example: own list [Tilt, Panorama], navigator 1,
         * gives [Start, Tilt, Panorama] with navigator 2. With neither a way point nor a navigator
         * nothing is added.
         */
        override fun addStartMediaAction(actionToAdd: FlightPlanAction): IActionStreamEditor {
            if (isStartMediaAction(actionToAdd)) {
                var wayPoint: FlightPlanWayPoint? = null
                if (navigatorIndex < 0) {
                    wayPoint = mWp
                }

                if (wayPoint != null) {
                    val actionList =
                        if (wayPoint.index == 0) mTakeOffActions else mWayPoints[wayPoint.index - 1].actions
                    if (actionList.isNotEmpty() && isTiltAction(actionList[actionList.size - 1])) {
                        actionList.add(actionList.size - 1, actionToAdd)
                    } else {
                        actionList.add(actionToAdd)
                    }
                    onPlanChanged()
                    dump()
                    return this
                } else if (navigatorIndex >= 0) {
                    val actionList: MutableList<FlightPlanAction> =
                        if (mWp == null) mTakeOffActions else mWp!!.actions
                    if (actionList.isEmpty()) {
                        ULog.e(
                            TAG_FP,
                            "Impossible to come here, because we have a navigator action in list"
                        )
                    } else {
                        // for navigator if we have tilt angle just before, we insert before the tilt action
                        var index = navigatorIndex
                        if (navigatorIndex > 0 && isTiltAction(actionList[navigatorIndex - 1])) {
                            index = navigatorIndex - 1
                        }
                        actionList.add(index, actionToAdd)
                        // The insert shifted the navigator one place right, so the cursor follows
                        // it.
                        navigatorIndex++
                        onPlanChanged()
                    }
                }
            } else {
                ULog.e(TAG_FP, "Not a start media action : $actionToAdd")
            }

            dump()
            return this
        }

        /**
         * Without a navigator the stop goes at the front of the selected point's own list, so it
         * is the first action run at that point. With a navigator it goes right after the
         * navigator, which keeps its position. With neither a way point nor a navigator nothing is
         * added.
         */
        override fun addStopMediaAction(actionToAdd: FlightPlanAction): IActionStreamEditor {
            var wayPoint: FlightPlanWayPoint? = null
            if (navigatorIndex < 0) {
                wayPoint = mWp
            }

            if (wayPoint != null) {
                val actions: MutableList<FlightPlanAction> = wayPoint.actions

                if (actions.isEmpty()) {
                    wayPoint.addAction(actionToAdd)
                } else {
                    actions.add(0, actionToAdd)
                }
                onPlanChanged()
                dump()
                return this
            } else if (navigatorIndex >= 0) {
                val actionList: MutableList<FlightPlanAction> =
                    if (mWp == null) mTakeOffActions else mWp!!.actions
                if (actionList.isEmpty()) {
                    ULog.e(
                        TAG_FP,
                        "Impossible to come here, because we have a navigator action in list"
                    )
                } else {
                    if (navigatorIndex == actionList.size) {
                        ULog.e(TAG_FP, "WHY")
                    }
                    actionList.add(navigatorIndex + 1, actionToAdd)
                    onPlanChanged()
                }
            }

            dump()
            return this
        }

        /**
         * Keeps at most one tilt in the slot it fills. Without a navigator a trailing tilt in the
         * leading list is replaced. With a navigator a tilt directly before the navigator is
         * replaced. Example: [Tilt(a), Panorama], navigator 1: a is removed (navigator 0), b is
         * inserted at 0, giving [Tilt(b), Panorama] with navigator 1.
         */
        override fun addTiltAction(actionToAdd: FlightPlanAction): IActionStreamEditor {
            if (actionToAdd is TiltAction) {
                var wayPoint: FlightPlanWayPoint? = null
                if (navigatorIndex < 0) {
                    wayPoint = mWp
                }

                if (wayPoint != null) {
                    val actionList: MutableList<FlightPlanAction> =
                        if (wayPoint.index == 0) mTakeOffActions else mWayPoints[wayPoint.index - 1].actions
                    if (actionList.isNotEmpty() && isTiltAction(actionList[actionList.size - 1])) {
                        actionList.removeAt(actionList.size - 1)
                    }
                    actionList.add(actionToAdd)
                    onPlanChanged()
                    dump()
                    return this
                } else if (navigatorIndex >= 0) {
                    val actionList: MutableList<FlightPlanAction> =
                        if (mWp == null) mTakeOffActions else mWp!!.actions
                    if (actionList.isEmpty()) {
                        ULog.e(
                            TAG_FP,
                            "Impossible to come here, because we have a navigator action in list"
                        )
                    } else {
                        // for navigator if we have tilt angle just before, we must remove it
                        if (navigatorIndex > 0 && actionList[navigatorIndex - 1] is TiltAction) {
                            actionList.removeAt(navigatorIndex - 1)
                            navigatorIndex--
                        }
                        actionList.add(navigatorIndex, actionToAdd)
                        navigatorIndex++
                        onPlanChanged()
                    }
                }
            } else {
                ULog.e(TAG_FP, "Not a tilt action : $actionToAdd")
            }

            dump()

            return this
        }

        /**
         * With a navigator, the new action replaces it in place. Without one, it is appended to
         * the leading list before a trailing tilt, or to the last way point's own list when no way
         * point is selected; that last path throws IndexOutOfBoundsException on an empty plan.
         */
        override fun addNavigatorAction(actionToAdd: FlightPlanAction): IActionStreamEditor {
            if (navigatorIndex >= 0) {
                val actions: MutableList<FlightPlanAction> =
                    if (mWp == null) mTakeOffActions else mWp!!.actions
                if (actions.isEmpty()) {
                    ULog.e(
                        TAG_FP,
                        "Impossible to come here, because we have a navigator action in list"
                    )
                } else {
                    actions.removeAt(navigatorIndex)
                    actions.add(navigatorIndex, actionToAdd)
                    onPlanChanged()
                }
            } else {
                val wayPoint = mWp
                if (wayPoint != null) {
                    val actionList: MutableList<FlightPlanAction> =
                        if (wayPoint.index == 0) mTakeOffActions else mWayPoints[wayPoint.index - 1].actions
                    if (actionList.isNotEmpty() && isTiltAction(actionList[actionList.size - 1])) {
                        actionList.add(actionList.size - 1, actionToAdd)
                    } else {
                        actionList.add(actionToAdd)
                    }
                    onPlanChanged()
                } else {
                    val lastWp = mWayPoints[mWayPoints.size - 1]
                    lastWp.addAction(actionToAdd)
                    onPlanChanged()
                }
            }

            dump()
            return this
        }

        /**
         * Searches backwards for a tilt, or for a start-media action, and stops at the first
         * navigator action, since media started before it belongs to another segment. The region
         * is the leading list from its end when there is no navigator, nothing when the navigator
         * sits at 0, and the own list from just before the navigator otherwise. Example:
         * [StartVideo, Delay, Tilt] finds no start, because Delay stops the search.
         */
        private fun findStartMediaTiltAction(
            isTiltAction: Boolean,
            needRemove: Boolean
        ): FlightPlanAction? {
            val wp = mWp
            val actions: MutableList<FlightPlanAction>?
            var actionIndex: Int

            if (wp != null && navigatorIndex < 0) {
                //search in the actions leading to the destination WP
                actions = if (wp.index == 0) mTakeOffActions else mWayPoints[wp.index - 1].actions
                actionIndex = actions.size - 1
            } else if (navigatorIndex <= 0) {
                //no navigator, -> nothing to remove
                actions = null
                actionIndex = -1
            } else {
                actions = if (mWp == null) mTakeOffActions else mWp!!.actions
                actionIndex = navigatorIndex - 1
            }

            var found = false
            if (actions != null && actions.isNotEmpty()) {
                while (actionIndex >= 0) {
                    val action = actions[actionIndex]
                    if (isNavigatorAction(action)) {
                        //if action is navigator, there is no start action
                        break
                    } else if (isTiltAction && isTiltAction(action)) {
                        found = true
                        break
                    } else if (!isTiltAction && isStartMediaAction(action)) {
                        found = true
                        break
                    }
                    actionIndex--
                }
            }

            var foundAction: FlightPlanAction? = null
            if (!found) {
                actionIndex = -1
            }

            if (actions != null && actionIndex >= 0) {
                foundAction = if (needRemove) actions.removeAt(actionIndex) else actions[actionIndex]
                // The removed element sat before the navigator, so the navigator shifts one place
                // left.
                if (needRemove) {
                    val nindex = navigatorIndex
                    if (nindex > 0) { //if there is one el before nindex, navigatorIndex can not be < 0
                        navigatorIndex = nindex - 1
                    }
                }
            }

            dump()

            return foundAction
        }

        /**
         * Searches forward in the own list, from its start or from just after the navigator, for
         * the first stop-media action, and stops at the next navigator. The navigator index does
         * not change because anything removed lies after it.
         */
        private fun findStopMediaAction(needRemove: Boolean): FlightPlanAction? {
            val actions = if (mWp == null) mTakeOffActions else mWp!!.actions
            var actionIndex = -1

            if (actions.isNotEmpty()) {
                //search first stop media action after the navigator
                var index =
                    (if (navigatorIndex < 0) 0 else navigatorIndex + 1) // skip navigator
                val size = actions.size

                while (index < size) {
                    val action = actions[index]
                    if (isStopMediaAction(action)) {
                        actionIndex = index
                        break
                    } else if (isNavigatorAction(action)) {
                        //if action is navigator, there is no stop action
                        break
                    }
                    index++
                }
            }

            var foundAction: FlightPlanAction? = null
            if (actionIndex >= 0) {
                if (needRemove) {
                    foundAction = actions.removeAt(actionIndex)
                } else {
                    foundAction = actions[actionIndex]
                }
            }

            dump()
            return foundAction
        }
    }

    /**
     * The callback clears state when a saved plan is found and refills the lists. After a
     * successful parse, buckling is derived from whether the first and last points (with more than
     * one point) share position and altitude, and auto landing from whether the last point has a
     * LandingAction. Returns the parser's success flag.
     */
    fun refreshPlanWithSavedPlan(uuidInWorking: String?): Boolean {
        val callback = FlightPlanSavedPlanParseCallBack()
        var success = SavedPlanParser.parseJsonFile(
            uuidInWorking,
            callback
        )
        // A negative version means the JSON alone is incomplete, so the mavlink file is parsed
        // too, with a fresh callback since its tilts are relative from the start.
        if (success && generalInfo.version < 0) {
            success = SavedPlanParser.parseMavlinkFile(
                uuidInWorking, FlightPlanSavedPlanParseCallBack()
            )
        }
        if (success) {
            if (mWayPoints.size > 1) {
                val firstWP = mWayPoints[0]
                val lastWP = mWayPoints[mWayPoints.size - 1]
                mIsBuckled =
                    firstWP.latLng == lastWP.latLng && firstWP.altitude == lastWP.altitude
            }

            var isLandingAction = false
            if (!mWayPoints.isEmpty()) {
                val lastWaypoint = mWayPoints[mWayPoints.size - 1]
                isLandingAction = lastWaypoint.actions.any { it is LandingAction }
            }
            isAutoLandingEnabled = isLandingAction

            // Freshly loaded data has not been exported to mavlink yet, so the flag is set even
            // though the plan is unchanged.
            modifiedSinceLastMavlinkCreation = true
        }
        return success
    }

    /**
     * Tilts are turned relative in place before writing and back to absolute afterwards, which
     * matches the parse callback's accumulation. Write order matters to the reader: take-off
     * actions before any way point, then each way point followed by its own actions, since parsed
     * actions attach to the most recent way point.
     */
    fun saveCurrentState(uuidInWorking: String?) {
        val tiltActions = allTiltActions
        convertTiltAngle(
            tiltActions,
            true
        )

        val editor: ISavedPlanEditor =
            SavedPlanEditorFactory.createJsonSavedPlanEditor(uuidInWorking)
        // The plan is marked saved before the commit and marked modified again below if the commit
        // fails; both happen only for a non-empty uuid.
        if (!uuidInWorking.isNullOrEmpty()) {
            generalInfo.markModified(false)
        }
        editor.saveGeneralInfo(generalInfo)
        editor.saveMapInfo(mapInfo)

        editor.saveActions(mTakeOffActions)

        editor.savePois(mPois)

        val iterator = mWayPoints.iterator()
        while (iterator.hasNext()) {
            val wayPoint = iterator.next()
            editor.saveWayPoint(wayPoint)
            val actions = wayPoint.actions
            if (actions.isNotEmpty()) {
                editor.saveActions(actions)
            }
        }
        // A plan whose file could not be written stays unsaved.
        if (!editor.commit() && !uuidInWorking.isNullOrEmpty()) {
            generalInfo.markModified(true)
        }

        convertTiltAngle(
            tiltActions,
            false
        )
    }

    /**
     * Does nothing when the plan has no way points and no POIs, or when the factory returns no
     * editor. It uses the same relative-tilt conversion and way-point-then-actions order as
     * saveCurrentState, without general or map info.
     */
    fun createMavlinkFile(fileFullPath: String) {
        if (mWayPoints.isEmpty() && mPois.isEmpty()) {
            ULog.d(TAG_FP, "Sorry, nothing to create mavlink file")
        } else {
            val editor = SavedPlanEditorFactory.createMavlinkSavedPlanEditor(
                fileFullPath
            )
            if (editor != null) {
                val tiltActions = allTiltActions
                convertTiltAngle(
                    tiltActions,
                    true
                )
                //dont save info in mavlink

                editor.savePois(mPois)

                editor.saveActions(mTakeOffActions)

                val iterator = mWayPoints.iterator()
                while (iterator.hasNext()) {
                    val wayPoint = iterator.next()
                    editor.saveWayPoint(wayPoint)
                    val actions = wayPoint.actions
                    if (actions.isNotEmpty()) {
                        editor.saveActions(actions)
                    }
                }

                editor.commit()

                convertTiltAngle(
                    tiltActions,
                    false
                )
                modifiedSinceLastMavlinkCreation = false
            }
        }
    }

    /**
     * Collected in flight order, take-off actions first and then each way point in turn, because
     * the relative conversion depends on each tilt's predecessor.
     */
    private val allTiltActions: List<TiltAction>
        get() {
            val tiltActions = ArrayList<TiltAction>()
            for (action in mTakeOffActions) {
                if (action is TiltAction) {
                    tiltActions.add(action)
                }
            }

            for (wayPoint in mWayPoints) {
                for (action in wayPoint.actions) {
                    if (action is TiltAction) {
                        tiltActions.add(action)
                    }
                }
            }
            return tiltActions
        }

    /**
     * Fewer than two tilts are left as they are, since the first relative angle equals its
     * absolute one (the previous angle starts at 0). Example: absolute [20, 50, 40] becomes
     * relative [20, 30, -10]; the reverse direction sums back to 20, 50, 40.
     */
    private fun convertTiltAngle(tiltActions: List<TiltAction>?, absToRel: Boolean) {
        if (tiltActions != null && tiltActions.size >= 2) {
            var prevAngle = 0f
            var tiltAction: TiltAction
            var i = 0
            val size = tiltActions.size
            if (absToRel) {
                while (i < size) {
                    tiltAction = tiltActions[i]
                    var angle = tiltAction.verticalAngle
                    angle = angle - prevAngle
                    // The previous absolute angle is read before it is overwritten, otherwise the
                    // next difference would use a relative value.
                    prevAngle = tiltAction.verticalAngle
                    tiltAction.verticalAngle = angle
                    i++
                }
            } else {
                while (i < size) {
                    tiltAction = tiltActions[i]
                    prevAngle += tiltAction.verticalAngle
                    tiltAction.verticalAngle = prevAngle
                    i++
                }
            }
        }
    }

    /**
     * Public so that ActionStreamEditor and outside editors can flag a change after altering
     * action lists directly.
     */
    fun onPlanChanged() {
        modifiedSinceLastMavlinkCreation = true
        generalInfo.markModified(true)
    }

    override fun getWayPoints(): List<FlightPlanWayPoint> {
        return mWayPoints
    }

    override fun getTakeOffActions(): MutableList<FlightPlanAction> {
        return mTakeOffActions
    }

    /**
     * Empties all three lists, drops buckle and auto-landing state, and resets the general info in
     * place.
     */
    override fun clear() {
        mIsBuckled = false
        isAutoLandingEnabled = false
        mWayPoints.clear()
        mPois.clear()
        mTakeOffActions.clear()
        generalInfo.reset()
    }

    fun dispose() {
        clear()
    }

    /**
     * Logs take-off actions, then each way point followed by its actions; start-media lines are
     * prefixed "--->" and stop-media lines "---<".
     */
    private fun dump() {
        ULog.i(TAG_FP, "           .           ")
        for (action in mTakeOffActions) {
            dumpAction(action)
        }

        for (wp in mWayPoints) {
            ULog.i(TAG_FP, wp.toString())
            for (action in wp.actions) {
                dumpAction(action)
            }
        }
    }


    private fun dumpAction(action: FlightPlanAction) {
        val sb = StringBuilder()
        if (isStartMediaAction(action)) {
            sb.append("--->")
        } else if (isStopMediaAction(action)) {
            sb.append("---<")
        }

        sb.append(action)
        ULog.i(TAG_FP, sb.toString())
    }

    private fun isStartMediaAction(action: FlightPlanAction): Boolean {
        return action is StartImageCaptureAction || action is StartVideoCaptureAction
    }

    private fun isStopMediaAction(action: FlightPlanAction): Boolean {
        return action is StopImageCaptureAction || action is StopVideoCaptureAction
    }

    /**
     * These four types bound the start and stop media searches, and from(navigatorAction) is
     * expected to point at one of them.
     */
    private fun isNavigatorAction(action: FlightPlanAction): Boolean {
        return action is PanoramaAction || action is TakeOffAction || action is LandingAction
                || action is DelayAction
    }

    private fun isTiltAction(action: FlightPlanAction): Boolean {
        return action is TiltAction
    }

    /**
     * One instance per parsed file. mCurrentTiltAngle builds up across the whole file, and
     * currentWayPoint stays null until the first way point, so earlier actions go to the take-off
     * list.
     */
    private class FlightPlanSavedPlanParseCallBack : ISavedPlanParseCallBack {
        private var mCurrentTiltAngle = 0f

        private var currentWayPoint: FlightPlanWayPoint? = null

        override fun onSavedPlanFound(generalInfo: SavedPlanGeneralInfo) {
            // Resets the whole plan before the new general info is installed, so a load replaces
            // the plan rather than merging into it.
            clear()
            FlightPlanDataCenter.generalInfo = generalInfo
        }

        override fun onMapInfoFound(mapInfo: SavedPlanMapInfo) {
            FlightPlanDataCenter.mapInfo = mapInfo
        }

        override fun onPoiFound(poi: FlightPlanPoi) {
            // POIs get their list position as index, which is what later poiIndex values refer to.
            poi.index = mPois.size
            mPois.add(poi)
        }

        override fun onWayPointFound(newWayPoint: FlightPlanWayPoint, poiIndex: Int) {
            currentWayPoint = newWayPoint
            newWayPoint.index = mWayPoints.size
            mWayPoints.add(newWayPoint)

            // A non-negative poiIndex must refer to a POI already reported; otherwise mPois.get
            // throws IndexOutOfBoundsException.
            if (poiIndex >= 0) {
                val poi = mPois.get(poiIndex)
                newWayPoint.poi = poi
            }
        }

        override fun onActionFound(newAction: FlightPlanAction) {
            // Stored tilts are relative, so they are summed into an absolute angle clamped to
            // [-90, 90]. Example: 30, 50, 20 give 30, 80, then 100 clamped to 90.
            if (newAction is TiltAction) {
                mCurrentTiltAngle += newAction.verticalAngle
                if (mCurrentTiltAngle.compareTo(90) > 0) {
                    mCurrentTiltAngle = 90f
                } else if (mCurrentTiltAngle.compareTo(-90) < 0) {
                    mCurrentTiltAngle = -90f
                }
                newAction.verticalAngle = mCurrentTiltAngle
            }

            if (currentWayPoint != null) {
                currentWayPoint!!.addAction(newAction)
            } else {
                mTakeOffActions.add(newAction)
            }
        }
    }
}

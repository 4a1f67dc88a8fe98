/*
 * Models one flight-plan waypoint (position, altitude, speed, heading, follow mode, optional POI
 * and a list of actions) and converts it to and from JSON and MAVLink nav-waypoint mission items.
 * The heading is kept in yaw, while mLastYaw holds a fallback heading. setParams,
 * initWithMissionItem, setLastYaw and JSON loading set mLastYaw. updateYaw then aims yaw at the
 * POI or a neighbouring waypoint, and returns to mLastYaw when neither applies. Equality and
 * hashing cover altitude, speed, yaw, follow, continue mode and position, but not the POI,
 * actions, index or mLastYaw.
 */
package com.renrinix.freeflight.flightplan.model.plan

import com.google.android.gms.maps.model.LatLng
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem
import com.renrinix.freeflight.commons.interfaces.IJsonAble
import com.renrinix.freeflight.commons.interfaces.IMavlinkAble
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.map.model.FlightPlanPoi
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import org.json.JSONObject

class FlightPlanWayPoint : IJsonAble, IMavlinkAble {

    /**
     * Created on first access; LazyThreadSafetyMode.NONE means that first initialization is not
     * synchronized.
     */
    val actions: MutableList<FlightPlanAction> by lazy(LazyThreadSafetyMode.NONE) { ArrayList<FlightPlanAction>() }

    /**
     * The altitude the drone will take when passing through the waypoint.
     */
    var altitude: Float = 0f

    /**
     * The speed at which the drone will travel to the next waypoint.
     */
    var speed: Float = 0f

    /**
     * The index of [com.renrinix.freeflight.flightplan.model.FlightPlan]
     */
    var index: Int = -1

    /**
     * The yaw the drone will take when passing through the waypoint
     */
    var yaw: Float = 0f

    /**
     * The [LatLng] of the waypoint
     */
    var latLng: LatLng = LatLng(0.0, 0.0)

    /**
     * The [FollowMode] of the waypoint
     */
    @FollowMode
    var follow = FOLLOW_NEXT

    var isContinueMode = false

    var isFollowPoi = false

    var isLockedOnPoi = false

    /**
     * Setting a POI turns on both isFollowPoi and isLockedOnPoi, and setting null turns both off.
     */
    var poi: FlightPlanPoi? = null
        set(value) {
            field = value
            isFollowPoi = value != null
            isLockedOnPoi = value != null
        }
    /**
     * Fallback heading that updateYaw returns when no POI or neighbouring waypoint decides the
     * yaw.
     */
    private var mLastYaw: Float = 0F

    override fun saveToJsonObject(jsonData: JSONObject) {
        jsonData.put(PROPERTY_LATITUDE, latLng.latitude)
        jsonData.put(PROPERTY_LONGITUDE, latLng.longitude)
        jsonData.put(PROPERTY_ALTITUDE, altitude.toDouble())
        jsonData.put(PROPERTY_YAW, yaw.toDouble())
        jsonData.put(PROPERTY_SPEED, speed.toDouble())
        if (poi != null) {
            // Only the POI's index is stored, and initWithJsonObject does not read this key back,
            // so loading leaves poi as it was.
            jsonData.put(PROPERTY_POI, poi!!.index)
        }
        jsonData.put(PROPERTY_CONTINUE, isContinueMode)
        jsonData.put(PROPERTY_FOLLOW_POI, isFollowPoi)
        jsonData.put(PROPERTY_FOLLOW, follow)
        jsonData.put(PROPERTY_LAST_YAW, mLastYaw)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        // Missing keys fall back to defaults: altitude 0, position (0, 0) and yaw 0, but speed 1,
        // unlike the field's 0.
        altitude = if (jsonData.has(PROPERTY_ALTITUDE)) jsonData.getDouble(PROPERTY_ALTITUDE).toFloat() else 0f
        speed = if (jsonData.has(PROPERTY_SPEED)) jsonData.getDouble(PROPERTY_SPEED).toFloat() else 1f
        val latitude = if (jsonData.has(PROPERTY_LATITUDE)) jsonData.getDouble(PROPERTY_LATITUDE) else 0.0
        val longitude = if (jsonData.has(PROPERTY_LONGITUDE)) jsonData.getDouble(PROPERTY_LONGITUDE) else 0.0
        latLng = LatLng(latitude, longitude)
        yaw = if (jsonData.has(PROPERTY_YAW)) jsonData.getDouble(PROPERTY_YAW).toFloat() else 0f
        isContinueMode = jsonData.has(PROPERTY_CONTINUE) && jsonData.getBoolean(PROPERTY_CONTINUE)
        // A missing follow key gives FOLLOW_NONE, unlike the field default FOLLOW_NEXT, and an
        // unknown value such as 5 is also mapped to FOLLOW_NONE.
        val newFollow = if (jsonData.has(PROPERTY_FOLLOW)) jsonData.getInt(PROPERTY_FOLLOW) else FOLLOW_NONE
        follow = when (newFollow) {
            FOLLOW_NEXT -> FOLLOW_NEXT
            FOLLOW_PREVIOUS -> FOLLOW_PREVIOUS
            else -> FOLLOW_NONE
        }
        // Only the flag is restored; isLockedOnPoi is neither saved nor loaded.
        isFollowPoi = jsonData.has(PROPERTY_FOLLOW_POI) && jsonData.getBoolean(PROPERTY_FOLLOW_POI)
        mLastYaw = if (jsonData.has(PROPERTY_LAST_YAW)) jsonData.getDouble(PROPERTY_LAST_YAW).toFloat() else 0f
    }

    /**
     * Heading is sent mirrored as 360 - yaw, so yaw 90 becomes 270. Coordinates are narrowed from
     * Double to Float.
     */
    override fun createMissionItem(): ARMavlinkMissionItem {
        return ARMavlinkMissionItem.CreateMavlinkNavWaypointMissionItem(
                latLng.latitude.toFloat(),
                latLng.longitude.toFloat(),
                altitude,
                (360 - yaw)
        )
    }

    override fun initWithMissionItem(missionItem: ARMavlinkMissionItem) {
        // Reverses the mirroring in createMissionItem (param4 270 gives yaw 90) and also seeds
        // mLastYaw, so a later updateYaw with nothing to aim at keeps this heading. Speed is not
        // taken from the item.
        yaw = 360 - missionItem.param4
        mLastYaw = yaw
        altitude = missionItem.z
        latLng = LatLng(missionItem.x.toDouble(), missionItem.y.toDouble())
    }

    /**
     * && binds tighter than ||, so the POI is used either when it is set and followed, or when it
     * is the same POI as the next waypoint's. If both are null, the local stays null.
     */
    fun updateYaw(prevWp: FlightPlanWayPoint?, nextWp: FlightPlanWayPoint?) {
        val poi = if (poi != null && isFollowPoi || this.poi == nextWp?.poi) {
            poi
        } else {
            null
        }

        // Priority order: the POI first, then the next waypoint under FOLLOW_NEXT, then the
        // previous one under FOLLOW_PREVIOUS, and otherwise mLastYaw. For example, FOLLOW_NONE
        // with no POI always yields mLastYaw. mLastYaw itself is never changed here.
        val newYaw = when {
            poi != null -> GeometryUtils.computeAbsoluteYaw(latLng, poi.latLng)
            nextWp != null && follow == FOLLOW_NEXT -> GeometryUtils.computeAbsoluteYaw(latLng, nextWp.latLng)
            else -> null
        } ?: when {
            prevWp != null && follow == FOLLOW_PREVIOUS -> GeometryUtils.computeAbsoluteYaw(latLng, prevWp.latLng)
            else -> null
        } ?: mLastYaw

        yaw = newYaw
    }

    /**
     * Add an action to the way point
     */
    fun addAction(action: FlightPlanAction) {
        actions.add(action)
    }

    fun addActions(list: List<FlightPlanAction>) {
        actions.addAll(list)
    }

    fun initWith(latLng: LatLng, altitude: Float, speed: Float, yaw: Float,
                 continueMode: Boolean = false, @FollowMode follow: Int = FOLLOW_NEXT, poi: FlightPlanPoi? = null) {
        // Sets isFollowPoi from the argument first, and then the poi setter sets it again along
        // with isLockedOnPoi.
        setParams(latLng, altitude, speed, yaw, follow, continueMode, poi != null)
        this.poi = poi
    }

    /**
     * Copies scalar settings and the isFollowPoi flag but not the POI object, actions, index or
     * isLockedOnPoi; yaw also becomes this waypoint's mLastYaw.
     */
    fun copyParams(wayPoint: FlightPlanWayPoint) {
        setParams(wayPoint.latLng, wayPoint.altitude, wayPoint.speed, wayPoint.yaw,
                wayPoint.follow, wayPoint.isContinueMode, wayPoint.isFollowPoi)
    }

    private fun setParams(latLng: LatLng, altitude: Float, speed: Float, yaw: Float,
                          @FollowMode follow: Int, continueMode: Boolean, followPoi: Boolean) {
        this.latLng = latLng
        this.altitude = altitude
        this.speed = speed
        this.yaw = yaw
        // Seeding the fallback here makes updateYaw keep the given yaw when nothing else applies.
        this.mLastYaw = yaw
        this.follow = follow
        isContinueMode = continueMode
        isFollowPoi = followPoi
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val wayPoint = other as FlightPlanWayPoint
        return altitude == wayPoint.altitude
                && speed == wayPoint.speed
                && yaw == wayPoint.yaw
                && follow == wayPoint.follow
                && isContinueMode == wayPoint.isContinueMode
                && latLng == wayPoint.latLng
    }

    // 0f and -0f hash alike, as they compare equal
    override fun hashCode(): Int = 31 * (31 * (31 * (31 * (31 * (if (altitude != 0f) altitude.toBits() else 0) + (if (speed != 0f) speed.toBits() else 0)) + (if (yaw != 0f) yaw.toBits() else 0)) + latLng.hashCode()) + follow) + if (isContinueMode) 1 else 0

    override fun toString(): String = "WayPoint{" +
            "altitude=$altitude" +
            ", speed=$speed" +
            ", yaw=$yaw" +
            ", latLng=$latLng" +
            ", follow=$follow" +
            ", continueMode=$isContinueMode" +
            '}'.toString()

    fun setLastYaw(lastYaw: Float) {
        this.mLastYaw = lastYaw
    }

    /**
     * Source-only marker for Int values meant to be one of the FOLLOW_ constants; it performs no
     * checks itself.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FollowMode


    companion object {

        /**
         * These values are written to JSON under "follow", so changing them changes how saved
         * plans are read.
         */
        const val FOLLOW_NONE = 0x0
        const val FOLLOW_NEXT = 0x1
        const val FOLLOW_PREVIOUS = 0x2

        /**
         * JSON key names; renaming any of them stops earlier saved data from being read under that
         * key.
         */
        private const val PROPERTY_LATITUDE = "latitude"
        private const val PROPERTY_LONGITUDE = "longitude"
        private const val PROPERTY_ALTITUDE = "altitude"
        private const val PROPERTY_YAW = "yaw"
        private const val PROPERTY_SPEED = "speed"
        private const val PROPERTY_CONTINUE = "continue"
        private const val PROPERTY_FOLLOW = "follow"
        private const val PROPERTY_FOLLOW_POI = "followPOI"
        private const val PROPERTY_POI = "poi"
        private const val PROPERTY_LAST_YAW = "lastYaw"
    }


}

/*
 * Tracks a vehicle or user pose: an optional Location plus relative altitude, yaw, roll and pitch,
 * and a fix flag. Each updateX setter stores the new value and reports whether it differed from
 * the old one. update(from) runs all of them and returns true if anything changed, so callers can
 * skip redraws when nothing moved.
 */
package com.renrinix.freeflight.map.model

import android.location.Location

class Position : Cloneable {

    var location: Location?

    var isFixed: Boolean = false

    var pitch: Double = 0.toDouble()
        private set

    var relativeAltitude: Double = 0.toDouble()
        private set

    var roll: Double = 0.toDouble()
        private set

    var yaw: Double = 0.toDouble()
        private set

    val isLocationKnown: Boolean
        get() = location != null

    init {
        location = null
    }

    /**
     * isFixed is copied but never counts as a change.
     */
    fun update(from: Position): Boolean {
        var updated = false

        isFixed = from.isFixed
        // The call sits before `|| updated` so that every setter runs. Written the other way
        // round, short-circuiting would skip the remaining updates once one returned true.
        updated = updateLocation(from.location) || updated
        updated = updateRelativeAltitude(from.relativeAltitude) || updated
        updated = updateYaw(from.yaw) || updated
        updated = updateRoll(from.roll) || updated
        updated = updatePitch(from.pitch) || updated

        return updated
    }

    fun updateLocation(newLocation: Location?): Boolean {
        val updated = location != newLocation
        // Stores a copy made with Location's copy constructor, so later changes to the caller's
        // object do not alter this position.
        location = if (newLocation != null) Location(newLocation) else null
        return updated
    }

    fun updateRelativeAltitude(newRelativeAltitude: Double): Boolean {
        // Compares Doubles with !=, so a NaN altitude is always reported as a change.
        val updated = this.relativeAltitude != newRelativeAltitude
        relativeAltitude = newRelativeAltitude
        return updated
    }

    fun updateYaw(newYaw: Double): Boolean {
        val updated = yaw != newYaw
        yaw = newYaw
        return updated
    }

    fun updateRoll(newRoll: Double): Boolean {
        val updated = roll != newRoll
        roll = newRoll
        return updated
    }

    fun updatePitch(newPitch: Double): Boolean {
        val updated = pitch != newPitch
        pitch = newPitch
        return updated
    }

    /**
     * Unlike updateLocation, this shares the same Location instance with the clone rather than
     * copying it.
     */
    public override fun clone(): Position {
        val result = Position()
        result.location = location
        result.isFixed = isFixed
        result.relativeAltitude = relativeAltitude
        result.pitch = pitch
        result.roll = roll
        result.yaw = yaw
        return result
    }

    override fun toString(): String {
        return "Position(location=$location, relativeAltitude=$relativeAltitude, yaw=$yaw, roll=$roll, pitch=$pitch, isLocationKnown=$isLocationKnown, isFixed=$isFixed)"
    }

}

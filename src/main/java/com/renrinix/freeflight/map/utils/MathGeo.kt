/*
 * Decides whether the drone lies within the user's field of view. It computes the bearing from the
 * user to the drone, converts the user's yaw in degrees into the same radian convention, and tests
 * whether the shortest angle between them is under half of a 90-degree cone, that is 45 degrees
 * either side.
 */
package com.renrinix.freeflight.map.utils

import android.location.Location
import com.renrinix.freeflight.commons.extensions.isValid
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.map.model.Position

object MathGeo {

    fun isDroneInScopeOfUser(dronePosition: Position, userPosition: Position): Boolean {

        val droneLocation = dronePosition.location
        val userLocation = userPosition.location

        // Returns false if either location is absent or fails isValid.
        return if (droneLocation == null || !droneLocation.isValid() || userLocation == null || !userLocation.isValid()) {
            false
        } else this.isInScopeOfLocation(droneLocation, userLocation, userPosition.yaw, 90f)

    }

    private fun isInScopeOfLocation(location: Location, originLocation: Location,
                                    heading: Double, deltaAngle: Float): Boolean {
        val yawForLoc = yawForLocation(originLocation, location).toDouble()
        val yawForHeading = degreesToYaw(heading)

        // We got the directional angle : now check if is visible
        val diff = Math.abs(yawForHeading - yawForLoc) % (2 * Math.PI)
        // min(diff, 2π − diff) gives the shortest angular gap. For example, a raw gap of 350
        // degrees counts as 10 degrees, which is under 45 and so in scope.
        return Math.min(diff, 2 * Math.PI - diff) < Math.toRadians(deltaAngle.toDouble() / 2)
    }

    private fun yawForLocation(location: Location, destination: Location): Float {
        // radius of earth (mean) in meters
        val R = 6371000f

        val y = R * GeometryUtils.wrapToPi(destination.latitude - location.latitude)
        // The longitude difference is scaled by cos(latitude) because meridians converge. R
        // multiplies both x and y, so it cancels out in atan2.
        val x = R * GeometryUtils.wrapToPi(destination.longitude - location.longitude) * Math.cos(Math.toRadians(location.latitude))

        var yaw = Math.atan2(x, y.toDouble()).toFloat() // yaw : [-PI .. PI]

        val twoPi = (2 * Math.PI).toFloat()

        // atan2(x, y) is measured clockwise from north. Shifting it into [0, 2π) and then taking
        // 2π − yaw makes it counter-clockwise. For example, due east gives π/2, which becomes
        // 3π/2, the same as degreesToYaw(90) = 270 degrees.
        if (yaw < 0)
            yaw += twoPi
        return twoPi - yaw
    }

    private fun degreesToYaw(degrees: Double): Double {
        return (360 - degrees) * (Math.PI / 180f).toFloat()
    }

}

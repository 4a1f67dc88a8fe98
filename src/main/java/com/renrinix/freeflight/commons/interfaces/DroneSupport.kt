/*
 * Contract for receiving a nullable drone together with a ReferenceCapabilities holder.
 */
package com.renrinix.freeflight.commons.interfaces

import com.renrinix.drone.groundsdk.device.Drone

interface DroneSupport {
    fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities)
}

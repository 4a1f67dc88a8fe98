/*
 * Maps a numeric device id to a drone model, returning ANAFI_4K for any id.
 */
package com.renrinix.freeflight.util.device

import com.renrinix.drone.groundsdk.device.Drone

class DeviceUtils {
    companion object {
        fun getModelFromId(id: Int): Drone.Model {
            return Drone.Model.ANAFI_4K
        }
    }
}

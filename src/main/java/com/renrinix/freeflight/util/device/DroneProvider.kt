/*
 * Resolves the drone or remote control to work with: the one held by the auto-connection, whose
 * UID is then saved to prefs as the last used, or else the device GroundSdk knows under the saved
 * UID.
 */
package com.renrinix.freeflight.util.device

import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.facility.AutoConnection
import com.renrinix.freeflight.prefs.FF6Prefs

/**
 * Without an autoConnection, or one holding no drone, the saved UID is looked up, so the result
 * can still be null.
 */
fun getCurrentDroneOrLastOrDefault(prefs: FF6Prefs, groundSdk: GroundSdk, autoConnection: AutoConnection? = null): Drone? {
    return autoConnection?.drone?.also {
        prefs.lastDroneUID = it.uid
    } ?: groundSdk.getDrone(prefs.lastDroneUID)
}

/**
 * An empty saved UID means no remote control was recorded, so null is returned without asking
 * GroundSdk.
 */
fun getCurrentRemoteControlOrLastOrNull(prefs: FF6Prefs, groundSdk: GroundSdk, autoConnection: AutoConnection? = null): RemoteControl? {
    return autoConnection?.remoteControl?.also {
        prefs.setLastRemoteControlUID(it.uid)
    } ?: prefs.getLastRemoteControlUid().let { uid ->
        if (uid.isEmpty()) null else groundSdk.getRemoteControl(uid)
    }
}

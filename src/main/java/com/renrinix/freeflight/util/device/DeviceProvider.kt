package com.renrinix.freeflight.util.device

import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.facility.AutoConnection
import com.renrinix.freeflight.prefs.FF6Prefs

/**
 * Returns the currently connected [Drone], tries [AutoConnection] first and returns the [Drone]
 * based on [FF6Prefs.lastDroneUID] every Time [AutoConnection.getDrone] equals `null`.
 *
 * @param prefs the [FF6Prefs]
 * @param groundSdk the [GroundSdk]
 * @param autoConnection the [AutoConnection]
 *
 * @return the current [Drone]
 */
fun getCurrentDroneOrLastOrDefault(prefs: FF6Prefs, groundSdk: GroundSdk,
                                   autoConnection: AutoConnection? = null): Drone? =
    autoConnection?.drone?.apply {
        // A drone found through auto-connection is stored as the last drone, so later calls
        // without one fall back to it. The result can still be null.
        prefs.lastDroneUID = this.uid
    } ?: groundSdk.getDrone(prefs.lastDroneUID)

/**
 * Returns the currently connected [RemoteControl], tries [AutoConnection] first and returns the
 * [RemoteControl] based on [FF6Prefs.lastRemoteControlUid] every Time [AutoConnection.getRemoteControl]
 * equals `null`.
 *
 * @param prefs the [FF6Prefs]
 * @param groundSdk the [GroundSdk]
 * @param autoConnection the [AutoConnection]
 *
 * @return the current [RemoteControl]
 */
fun getCurrentRemoteControlOrLastOrNull(prefs: FF6Prefs, groundSdk: GroundSdk,
                                         autoConnection: AutoConnection? = null): RemoteControl? =
    autoConnection?.remoteControl?.apply {
        // A remote control found through auto-connection is stored as the last one, so later calls
        // without it look that uid up instead.
        prefs.setLastRemoteControlUID(this.uid)
    } ?: groundSdk.getRemoteControl(prefs.lastRemoteControlUid)

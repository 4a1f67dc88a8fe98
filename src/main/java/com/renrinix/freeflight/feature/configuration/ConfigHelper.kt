/*
 * Stateless configuration checks. They tell whether the drone is connected through a remote or
 * directly to the phone, and build the update intent if firmware is outdated. getUpdateIntent asks
 * DeviceUpdateManager once for the drone and once for the remote, then maps the two results to an
 * UpdateRequest. It wraps that request in an UpdateActivity intent.
 */
package com.renrinix.freeflight.feature.configuration

import android.content.Context
import android.content.Intent

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.feature.update.UpdateActivity
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class ConfigHelper {
    companion object {

        fun isDroneConnectedWithRemoteController(drone: Drone?, remoteControl: RemoteControl?) = drone.isConnected() && remoteControl.isConnected()

        /**
         * Same as the remote check except that the remote must be not connected.
         */
        fun isDroneConnectedWithPhone(drone: Drone?, remoteControl: RemoteControl?) = drone.isConnected() && remoteControl.isNotConnected()

        fun getUpdateIntent(context: Context?, drone: Drone?, remoteControl: RemoteControl?): Intent? =
                (DeviceUpdateManager.checkUpdate(drone as Peripheral.Provider?).isUpToDate).not().let { needsDroneUpdate ->
                    (DeviceUpdateManager.checkUpdate(remoteControl as Peripheral.Provider?).isUpToDate).not().let { needsRemoteControlUpdate ->
                        when {
                            // Example: an outdated drone with an up-to-date remote gives
                            // DRONE_UPDATE. Both up to date gives null, and so a null intent; a
                            // null context also gives null.
                            needsDroneUpdate && needsRemoteControlUpdate -> DeviceUpdateManager.UpdateRequest.BOTH_UPDATE
                            needsDroneUpdate -> DeviceUpdateManager.UpdateRequest.DRONE_UPDATE
                            needsRemoteControlUpdate ->  DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE
                            else -> null
                        }
                    }
                }.let { request ->
                    if (request == null || context == null) null
                    else UpdateActivity.newIntent(context, request, true)
                }
    }
}

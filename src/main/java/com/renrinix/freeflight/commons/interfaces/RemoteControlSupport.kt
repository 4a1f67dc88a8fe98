/*
 * Contract for receiving a nullable remote control together with a ReferenceCapabilities holder.
 */
package com.renrinix.freeflight.commons.interfaces

import com.renrinix.drone.groundsdk.device.RemoteControl

interface RemoteControlSupport {
    fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities)
}

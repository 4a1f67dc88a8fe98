/*
 * Base for piloting-menu submenus driven by camera settings. The final setDrone subscribes to the
 * drone's camera and registers the reference with referenceCapabilities. Each camera update,
 * including the first read, is stored in currentCamera and then passed to the subclass's
 * updateCamera. Subclasses supply updateCamera and allItems.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Camera
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

import kotlin.jvm.JvmOverloads

abstract class AbsPilotingMenuCameraSettingsButtonsSetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsPilotingMenuSubmenuLinear(context, attrs, defStyleAttr), DroneSupport {

    protected var currentCamera: Camera? = null

    abstract fun updateCamera(camera: Camera?)

    abstract var allItems: Set<PilotingMenuSubmenuItem>

    final override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        drone?.getPeripheral(Camera::class.java) { onNewCamera(it) }?.apply {
            referenceCapabilities.addRef(this)
            onNewCamera(get())
        }
    }

    private fun onNewCamera(camera: Camera?) {
        // Stored before updateCamera runs, so the subclass can read currentCamera during the call.
        currentCamera = camera
        updateCamera(camera)
    }
}

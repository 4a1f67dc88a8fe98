/*
 * Base controller for the camera settings menus that follows the drone's main camera and passes
 * each camera value to the subclass. setDrone registers the peripheral reference, then onNewCamera
 * stores the camera in currentCamera before calling updateCamera, so subclasses can read
 * currentCamera there.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera

import android.view.ViewGroup

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.menu.MenuBar

abstract class AbsPilotingMenuCameraSettingsController(mRootView: ViewGroup)
    : AbsViewController(mRootView) {

    protected var currentCamera: Camera? = null

    abstract val menuBar: MenuBar?

    final override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {

            // The callback passes camera changes, and the explicit get() delivers the present
            // value at once; if getPeripheral returns null, no reference is added and no update
            // runs.
            drone.getPeripheral(MainCamera::class.java) { camera -> onNewCamera(camera) }
                    ?.also { referenceCapabilities.addRef(it) }
                    ?.also { onNewCamera(it.get()) }
        }
    }

    private fun onNewCamera(camera: Camera?) {
        currentCamera = camera
        updateCamera(camera)
    }

    abstract fun updateCamera(camera: Camera?)
}

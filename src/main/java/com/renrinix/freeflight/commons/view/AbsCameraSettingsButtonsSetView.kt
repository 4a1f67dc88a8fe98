/*
 * Base view for a set of camera-setting buttons that follow one drone. setDrone stores the drone
 * and registers callbacks for its current camera and its animation interface. Each callback stores
 * the value in a field and then passes it to a subclass hook. Subclasses must implement
 * updateCamera and assign allItems, and may override updateAnimationItf.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem

abstract class AbsCameraSettingsButtonsSetView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), DroneSupport {

    protected var currentCamera: Camera? = null

    protected var currentDrone: Drone? = null

    private var currentAnimationItf: AnimationItf? = null

    // This is lateinit, so reading it before a subclass assigns it throws
    // UninitializedPropertyAccessException.
    lateinit var allItems: MutableList<PilotingMenuSubmenuItem>

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        drone.getCurrentCameraPeripheral(referenceCapabilities) { onNewCamera(it) }
        drone.getAnimationItf(referenceCapabilities) { onNewAnimationItf(it) }
    }

    private fun onNewCamera(camera: Camera?) {
        // The field is set before the hook runs, so inside updateCamera currentCamera already
        // equals the argument, including when it is null.
        currentCamera = camera
        updateCamera(camera)
    }

    private fun onNewAnimationItf(animationItf: AnimationItf?) {
        currentAnimationItf = animationItf
        updateAnimationItf(animationItf)
    }

    abstract fun updateCamera(camera: Camera?)

    // The default does nothing, so overriding it is optional.
    open fun updateAnimationItf(animationItf: AnimationItf?) {}

}

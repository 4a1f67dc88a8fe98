package com.renrinix.freeflight.commons.viewcontroller

import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.CameraTiltSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

/**
 * Base view controller for tilt camera management.
 *
 * @param rootView the base [ViewGroup] from which the oculus presentation layout is inflated.
 */
abstract class AbsCameraTiltViewController(rootView: ViewGroup) : AbsViewController(rootView) {

    /** Last known gimbal pitch. */
    private var previousPitch: Double? = null

    /** The camera tilt support instance. */
    abstract val cameraTiltSupport: CameraTiltSupport
    /** Root view. */
    abstract val view: View

    /** The auto hide view controller : update tilt UI component appearance while its visible. */
    protected val autoHideViewController: AutoHideViewController by lazy { AutoHideViewController(view) }

    /** @suppress */
    @CallSuper
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            // Each gimbal update goes through updateGimbal, where a null gimbal is ignored.
            drone.getPeripheral(Gimbal::class.java, referenceCapabilities) { gimbal ->
                updateGimbal(gimbal)
            }
        }
    }

    /**
     * Update tilt UI component depending of the gimbal.
     *
     * @param gimbal the gimbal which will be used to update the tilt component.
     */
    private fun updateGimbal(gimbal: Gimbal?) {
        // A gimbal without a pitch axis leaves the tilt UI and previousPitch unchanged.
        val pitchGimbal = gimbal?.takeIf { it.supportedAxes.contains(Gimbal.Axis.PITCH) } ?: return
        val pitch = pitchGimbal.getAttitude(Gimbal.Axis.PITCH)
        val pitchBounds = pitchGimbal.getAttitudeBounds(Gimbal.Axis.PITCH)

        // previousPitch is null on the first update, so the initial pitch only sets the UI. The
        // views are shown only on a real change while auto-hide is on.
        if (previousPitch != pitch && previousPitch != null && autoHideViewController.isAutoHideEnabled) {
            autoHideViewController.showWithAlpha()
        }
        cameraTiltSupport.setPitch(pitch, pitchBounds)
        // This is stored after comparing, so the next update compares against this value.
        previousPitch = pitch
    }
}

/*
 * Binds an EV compensation ruler view to the drone's main camera. All items start disabled. When a
 * camera arrives, its available compensation values are enabled and its current value is checked.
 * Taps come back through the listener callback and are written to the camera's exposure
 * compensation setting. The camera kept by updateCamera is what the tap handler writes to, so taps
 * before any camera is known do nothing.
 */
package com.renrinix.freeflight.commons.viewcontroller

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.space
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.EvCompensationRulerView

open class EvCompensationRulerViewController(private val compensationRulerView: EvCompensationRulerView) :
    AbsViewController(compensationRulerView), EvCompensationRulerView.EvCompensationRulerListener {

    private var currentCamera: Camera? = null

    init {
        compensationRulerView.listener = this
        compensationRulerView.disableAllItems()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // The peripheral is handed to updateCamera, which also accepts null and then leaves every
        // item disabled.
        drone.getPeripheral(MainCamera::class.java, referenceCapabilities) { updateCamera(it) }
    }

    fun updateCamera(camera: Camera?) {
        currentCamera = camera
        log()
        // Clearing first makes sure that values the camera no longer offers do not stay enabled
        // from an earlier update.
        compensationRulerView.disableAllItems()
        if (camera != null) {
            camera.exposureCompensation()?.apply {
                availableValues.forEach { compensationRulerView.enableItem(it) }
                compensationRulerView.checkCurrentCompensation(value)
            }
        }
    }

    override fun switchCompensationValue(compensation: CameraEvCompensation) {
        log()
        currentCamera?.exposureCompensation()?.apply {
            // Taps are ignored while a previous change is still being applied, and a pick equal to
            // the current value sends nothing.
            if (!isUpdating && value != compensation) {
                value = compensation
            }
        }
    }

    /*
     * Prints out logs
     */
    fun log() {
        // On a nullable receiver, toString yields "null", so a missing drone or camera still
        // produces a log line.
        ULog.i(
            Logging.TAG_APP,
            this.currentDrone?.state.toString().space() +
                    this.currentDrone?.model.toString().space() +
                    this.currentCamera?.exposureCompensation()?.value.toString()
        )
    }
}

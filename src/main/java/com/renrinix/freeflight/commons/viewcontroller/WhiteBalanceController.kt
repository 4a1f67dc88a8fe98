/*
 * Connects two white-balance views, a preset list and a temperature ruler, to the main camera's
 * white-balance setting. setDrone passes each delivered camera to updateCamera, which resets both
 * views, enables only supported modes and temperatures, and checks the current state in each.
 * Callbacks from either view request a mode or a custom temperature, ignore input while the
 * setting is updating, and when the request already matches the camera they only re-check the
 * views instead of sending a command. Only one view is visible at a time, swapped by
 * updateViewVisibility.
 */
package com.renrinix.freeflight.commons.viewcontroller

import android.view.View

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.space
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.WhiteBalanceListView
import com.renrinix.freeflight.commons.view.WhiteBalanceRulerView

open class WhiteBalanceController(
    whiteBalanceListView: WhiteBalanceListView,
    whiteBalanceRulerView: WhiteBalanceRulerView
) : AbsViewController(whiteBalanceListView),
    WhiteBalanceListView.WhiteBalanceListListener,
    WhiteBalanceRulerView.WhiteBalanceRulerListener {

    private val whiteBalanceListView: WhiteBalanceListView = whiteBalanceListView
    private val whiteBalanceRulerView: WhiteBalanceRulerView = whiteBalanceRulerView
    private var currentCamera: Camera? = null

    /**
     * Both views start fully disabled until a camera reports its capabilities.
     */
    init {
        this.whiteBalanceListView.listener = this
        this.whiteBalanceListView.disableAllItems()
        this.whiteBalanceRulerView.listener = this
        this.whiteBalanceRulerView.disableAllItems()
    }

    /**
     * Passing true shows the ruler and hides the list; false does the reverse.
     */
    private fun updateViewVisibility(visible: Boolean) {
        whiteBalanceListView.visibility = if (visible) View.GONE else View.VISIBLE
        whiteBalanceRulerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setDrone(
        drone: Drone?,
        referenceCapabilities: ReferenceCapabilities
    ) {
        super.setDrone(drone, referenceCapabilities)
        drone.getPeripheral(MainCamera::class.java, referenceCapabilities, { camera ->
            updateCamera(camera)
        })
    }

    private fun updateCamera(camera: Camera?) {
        currentCamera = camera
        log()
        // Resetting both views first drops items from an earlier camera; a null camera or missing
        // setting leaves everything disabled.
        whiteBalanceListView.disableAllItems()
        whiteBalanceRulerView.disableAllItems()
        camera?.whiteBalance()?.also {
            for (mode in it.supportedModes()) {
                whiteBalanceListView.enableItem(mode)
            }

            // The ruler's Auto item mirrors AUTOMATIC support, and the supported custom
            // temperatures fill the rest.
            if (it.supportedModes().contains(CameraWhiteBalance.Mode.AUTOMATIC)) {
                whiteBalanceRulerView.itemAuto.enable()
            }

            for (temperature in it.supportedCustomTemperatures()) {
                whiteBalanceRulerView.enableItem(temperature)
            }

            whiteBalanceListView.checkCurrentWhiteBalanceMode(it.mode())
            // The ruler gets both mode and temperature so it can mark either Auto or the custom
            // temperature.
            whiteBalanceRulerView.checkCurrentWhiteBalanceModeOrTemperature(it.mode(), it.customTemperature())
        }
    }

    override fun switchWhiteBalanceMode(mode: CameraWhiteBalance.Mode) {
        log()
        // When the requested mode already matches, no command is sent and both views are
        // re-checked from the camera's state.
        currentCamera?.whiteBalance()?.takeIf { !it.isUpdating }?.also { setting ->
            if (setting.mode() != mode) {
                setting.setMode(mode)
            } else {
                whiteBalanceListView.checkCurrentWhiteBalanceMode(setting.mode())
                whiteBalanceRulerView.checkCurrentWhiteBalanceModeOrTemperature(setting.mode(), setting.customTemperature())
            }
        }
    }

    override fun switchToCustomWhiteBalance() {
        updateViewVisibility(true)

        // In AUTOMATIC only the view switches; any other mode asks for CUSTOM. With no camera the
        // subject is null, the else branch runs, and switchWhiteBalanceMode does nothing.
        when(currentCamera?.whiteBalance()?.mode()) {
            CameraWhiteBalance.Mode.AUTOMATIC -> {

            } else -> switchWhiteBalanceMode(CameraWhiteBalance.Mode.CUSTOM)
        }
    }

    override fun onPresetClicked() {
        updateViewVisibility(false)
    }

    /**
     * A command is sent if the mode is not CUSTOM or the temperature differs, so tapping a
     * temperature while in AUTOMATIC switches to custom mode with that temperature.
     */
    override fun switchCustomTemperature(temperature: CameraWhiteBalance.Temperature) {
        log()
        currentCamera?.whiteBalance()?.takeIf { !it.isUpdating }?.also {
            if (it.mode() != CameraWhiteBalance.Mode.CUSTOM ||
                it.customTemperature() != temperature) {
                it.setCustomMode(temperature)
            } else {
                whiteBalanceRulerView.checkCurrentWhiteBalanceModeOrTemperature(it.mode(), it.customTemperature())
            }
        }
    }

    override fun switchToAutomaticWhiteBalance() {
        switchWhiteBalanceMode(CameraWhiteBalance.Mode.AUTOMATIC)
    }

    /**
     * Logs camera specs for easier debugging
     */
    fun log() {
        // Logs drone state, model and white-balance mode; missing parts appear as the text null.
        ULog.i(Logging.TAG_APP,
            currentDrone?.state.toString().space() +
                    currentDrone?.model.toString().space() +
                    currentCamera?.whiteBalance()?.mode().toString().space()
        )
    }
}

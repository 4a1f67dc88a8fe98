/*
 * Binds a shutter-speed ruler view to the main camera's exposure setting in both directions. When
 * setDrone obtains the main camera, updateCamera stores it, enables only the ruler items the
 * exposure supports, and checks either the current manual speed or no speed at all for automatic
 * modes. Ruler taps come back through the listener callbacks, which drop input while the exposure
 * is updating and otherwise choose the exposure mode to request. currentCamera is the state shared
 * between the refresh path and the callbacks, so taps do nothing until a camera has been
 * delivered.
 */
package com.renrinix.freeflight.commons.viewcontroller

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.space
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.ShutterSpeedRulerView
import com.renrinix.freeflight.piloting.controllers.containsAny
import com.renrinix.freeflight.piloting.controllers.getExposureModeFromVideoMode
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs

open class ShutterSpeedRulerViewController(
    shutterSpeedView: ShutterSpeedRulerView
) : AbsViewController(shutterSpeedView),
    ShutterSpeedRulerView.ShutterSpeedRulerListener {

    private val shutterSpeedView: ShutterSpeedRulerView = shutterSpeedView
    /**
     * Supplies the preset mode used to pick an exposure mode when leaving manual shutter speed.
     */
    private var behaviourPrefs: BehaviourPrefs
    private var currentCamera: Camera? = null

    /**
     * Registers this controller as the ruler's listener and greys out every item until a camera
     * reports what it supports.
     */
    init {
        val context = rootView.context
        this.behaviourPrefs = BehaviourPrefs(context)
        this.shutterSpeedView.listener = this
        this.shutterSpeedView.disableAllItems()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // Every camera value the lookup hands over, null included, goes through updateCamera, so
        // the ruler is rebuilt each time.
        drone.getPeripheral(MainCamera::class.java, referenceCapabilities, { camera ->
            updateCamera(camera)
        })
    }

    private fun updateCamera(camera: Camera?) {
        currentCamera = camera;
        log()
        // Disabling everything first keeps items from an earlier camera from staying enabled; with
        // a null camera or no exposure the ruler stays fully disabled.
        shutterSpeedView.disableAllItems()
        camera?.exposure()?.also {
            // The Auto item is enabled if any one of the three automatic modes is supported.
            if (it.supportedModes().containsAny(
                    CameraExposure.Mode.AUTOMATIC,
                    CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED,
                    CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY
                )
            ) {
                shutterSpeedView.itemAuto.enable()
            }
            // Manual speeds are offered only when some supported mode lets the pilot fix the
            // shutter speed.
            if (it.supportedModes().contains(CameraExposure.Mode.MANUAL_SHUTTER_SPEED) ||
                it.supportedModes().contains(CameraExposure.Mode.MANUAL)
            ) {
                for (item in it.supportedManualShutterSpeeds()) {
                    shutterSpeedView.enableItem(item)
                }
            }

            // In modes where the camera picks the shutter speed, no speed is checked; in MANUAL,
            // MANUAL_SHUTTER_SPEED and any other mode the manual speed is checked.
            when(it.mode()) {
                CameraExposure.Mode.AUTOMATIC,
                CameraExposure.Mode.MANUAL_ISO_SENSITIVITY,
                CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY,
                CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED -> {
                    shutterSpeedView.uncheckShutterSpeeds()
                }
                else -> shutterSpeedView.checkCurrentShutterSpeed(it.manualShutterSpeed())
            }
        }
    }

    override fun switchToAutoShutterSpeedMode() {
        log()
        // A tap while an earlier change is still pending is ignored.
        currentCamera?.exposure()?.takeIf { !it.isUpdating }?.also { switchToAutoMode(it) }
    }

    /**
     * A pilot-fixed ISO is kept: MANUAL becomes MANUAL_ISO_SENSITIVITY so only the shutter turns
     * automatic; from MANUAL_SHUTTER_SPEED the mode comes from the stored preset.
     */
    private fun switchToAutoMode(exposure: CameraExposure.Setting) {
        if (exposure.mode() == CameraExposure.Mode.MANUAL ||
            exposure.mode() == CameraExposure.Mode.MANUAL_ISO_SENSITIVITY) {
            exposure.setMode(CameraExposure.Mode.MANUAL_ISO_SENSITIVITY)
        } else {
            exposure.setMode(getExposureModeFromVideoMode(behaviourPrefs.presetMode))
        }
    }

    override fun switchShutterSpeedValue(shutterSpeed: CameraExposure.ShutterSpeed) {
        log()
        currentCamera?.exposure()?.takeIf { !it.isUpdating }?.also { switchToManualMode(it, shutterSpeed) }
    }

    private fun switchToManualMode(
        exposure: CameraExposure.Setting,
        shutterSpeed: CameraExposure.ShutterSpeed
    ) {
        // The speed is written before the mode, and only when it differs, so no redundant request
        // is sent.
        if (shutterSpeed != exposure.manualShutterSpeed()) {
            exposure.setManualShutterSpeed(shutterSpeed)
        }

        // From MANUAL_ISO_SENSITIVITY a tap yields MANUAL, fixing both ISO and shutter; from
        // AUTOMATIC it yields MANUAL_SHUTTER_SPEED when supported, else MANUAL; in MANUAL or
        // MANUAL_SHUTTER_SPEED the mode stays.
        if (exposure.mode() == CameraExposure.Mode.MANUAL_ISO_SENSITIVITY) {
            exposure.setMode(CameraExposure.Mode.MANUAL)
        } else if (exposure.mode() != CameraExposure.Mode.MANUAL && exposure.mode() != CameraExposure.Mode.MANUAL_SHUTTER_SPEED ) {
            if (exposure.supportedModes().contains(CameraExposure.Mode.MANUAL_SHUTTER_SPEED)) {
                exposure.setMode(CameraExposure.Mode.MANUAL_SHUTTER_SPEED)
            } else {
                exposure.setMode(CameraExposure.Mode.MANUAL)
            }
        }
    }

    /**
     * Logs camera specs for easier debugging
     */
    fun log() {
        // With no drone or camera, the null parts are logged as the text null, since Kotlin's
        // toString on null gives that.
        ULog.i(
            Logging.TAG_APP,
            currentDrone?.state.toString().space() +
                    currentDrone?.model.toString().space() +
                    currentCamera?.exposure()?.mode().toString().space() +
                    "" + currentCamera?.exposure()?.manualIsoSensitivity() + "" +
                    currentCamera?.exposure()?.manualShutterSpeed()
        )
    }
}

/*
 * Mirrors the main camera's exposure setting on an ISO ruler and turns ruler picks into exposure
 * changes. updateCamera rebuilds the ruler from scratch. It offers an auto item when any automatic
 * mode is supported and manual ISO items when a manual ISO-capable mode is supported. It checks an
 * ISO value only when the current mode uses a manual ISO. Picking auto or a value goes through the
 * switch helpers, which choose a target mode that keeps a manually set shutter speed under manual
 * control. BehaviourPrefs supplies the preset used when leaving manual ISO without a manual
 * shutter.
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
import com.renrinix.freeflight.commons.view.IsoRulerView
import com.renrinix.freeflight.piloting.controllers.containsAny
import com.renrinix.freeflight.piloting.controllers.getExposureModeFromVideoMode
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs

open class IsoRulerViewController(private val isoRulerView: IsoRulerView) :
    AbsViewController(isoRulerView), IsoRulerView.IsoRulerListener {

    private var behaviourPrefs: BehaviourPrefs
    private var currentCamera: Camera? = null

    init {
        // The preferences are read from the root view's context, and switchToAutoMode needs them
        // to derive a mode from the preset.
        behaviourPrefs = BehaviourPrefs(rootView.context)
        isoRulerView.listener = this
        isoRulerView.disableAllItems()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        drone.getPeripheral(MainCamera::class.java, referenceCapabilities) { updateCamera(it) }
    }

    fun updateCamera(camera: Camera?) {
        currentCamera = camera
        log()
        isoRulerView.disableAllItems()
        if (camera != null) {
            camera.exposure()?.apply {
                // Any one of the three automatic modes is enough to offer the auto item.
                if (supportedModes().containsAny(
                        CameraExposure.Mode.AUTOMATIC,
                        CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED,
                        CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY
                    )
                ) {
                    isoRulerView.itemAuto.enable()
                }
                // ISO values are enabled only when MANUAL_ISO_SENSITIVITY or MANUAL is supported;
                // otherwise they stay disabled even if the camera lists sensitivities.
                if (supportedModes().contains(CameraExposure.Mode.MANUAL_ISO_SENSITIVITY) || supportedModes().contains(
                        CameraExposure.Mode.MANUAL
                    )
                ) {
                    for (sensitivities in supportedManualIsoSensitivities()) {
                        isoRulerView.enableItem(sensitivities)
                    }
                }

                // In these modes the camera picks the ISO, so no value is checked. Every other
                // mode, such as MANUAL or MANUAL_ISO_SENSITIVITY, checks the stored manual ISO.
                when (mode()) {
                    CameraExposure.Mode.AUTOMATIC,
                    CameraExposure.Mode.MANUAL_SHUTTER_SPEED,
                    CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY,
                    CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED -> isoRulerView.uncheckSensitivities()
                    else -> isoRulerView.checkCurrentSensitivity(manualIsoSensitivity())
                }
            }
        }
    }

    override fun switchToAutoIsoSensitivityMode() {
        log()
        currentCamera?.exposure()?.apply {
            // Taps are dropped while an earlier exposure change is still pending.
            if (!isUpdating) {
                switchToAutoMode(this)
            }
        }
    }

    /**
     * Helper function to switch exposure dashboard to auto mode
     */
    private fun switchToAutoMode(exposure: CameraExposure.Setting) {
        // Going to auto ISO keeps the shutter manual: both MANUAL and MANUAL_SHUTTER_SPEED land on
        // MANUAL_SHUTTER_SPEED.
        if (exposure.mode() == CameraExposure.Mode.MANUAL || exposure.mode() == CameraExposure.Mode.MANUAL_SHUTTER_SPEED) {
            exposure.apply {
                setMode(CameraExposure.Mode.MANUAL_SHUTTER_SPEED)
            }
        } else {
            exposure.apply {
                // Any other mode, for example MANUAL_ISO_SENSITIVITY, goes to the mode that
                // getExposureModeFromVideoMode derives from the saved preset.
                setMode(getExposureModeFromVideoMode(behaviourPrefs.presetMode))
            }
        }
    }

    override fun switchIsoSensitivityValue(isoSensitivity: CameraExposure.IsoSensitivity) {
        log()
        currentCamera?.exposure()?.apply {
            if (!isUpdating) {
                switchToManualMode(this, isoSensitivity)
            }
        }
    }

    /**
     * Helper function to switch exposure dashboard to manual mode
     */
    private fun switchToManualMode(
        exposure: CameraExposure.Setting,
        isoSensitivity: CameraExposure.IsoSensitivity
    ) {
        // The value is set before any mode change, and only when it differs, so an unchanged pick
        // sends no ISO update.
        if (isoSensitivity != exposure.manualIsoSensitivity()) {
            exposure.apply {
                setManualIsoSensitivity(isoSensitivity)
            }
        }

        // MANUAL_SHUTTER_SPEED becomes MANUAL so that both shutter and ISO are manual. MANUAL and
        // MANUAL_ISO_SENSITIVITY already use the manual ISO and keep their mode.
        if (exposure.mode() == CameraExposure.Mode.MANUAL_SHUTTER_SPEED) {
            exposure.apply {
                setMode(CameraExposure.Mode.MANUAL)
            }
        } else if (exposure.mode() != CameraExposure.Mode.MANUAL && exposure.mode() != CameraExposure.Mode.MANUAL_ISO_SENSITIVITY
        ) {
            // From an automatic mode, MANUAL_ISO_SENSITIVITY is preferred. For example, AUTOMATIC
            // on a camera that supports only MANUAL falls back to MANUAL.
            if (exposure.supportedModes().contains(CameraExposure.Mode.MANUAL_ISO_SENSITIVITY)) {
                exposure.apply {
                    setMode(CameraExposure.Mode.MANUAL_ISO_SENSITIVITY)
                }
            } else {
                exposure.apply {
                    setMode(CameraExposure.Mode.MANUAL)
                }
            }
        }
    }

    /*
     * Prints out logs
     */
    fun log() {
        // Logs drone state, model, exposure mode, manual ISO and manual shutter speed. Missing
        // parts print as "null", and the last two values are joined with no separator.
        ULog.i(
            Logging.TAG_APP,
            this.currentDrone?.state.toString().space() +
                    this.currentDrone?.model.toString().space() +
                    this.currentCamera?.exposure()?.mode().toString().space() +
                    this.currentCamera?.exposure()?.manualIsoSensitivity().toString() +
                    this.currentCamera?.exposure()?.manualShutterSpeed().toString()
        )
    }
}

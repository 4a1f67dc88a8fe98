/*
 * Shows a brief exposure readout when the main camera's manual shutter speed or EV compensation
 * changes. setDrone subscribes to the MainCamera peripheral, and each update goes through
 * updateCamera, which compares the new values with those kept from the previous update. A change
 * is displayed only while auto-hide is enabled, and enableMinimalMode turns auto-hide on when
 * either minimal mode or FPV mode is active. enableFpvMode only records its flag and rescales the
 * view, so it must run before enableMinimalMode for FPV to affect auto-hide.
 */
package com.renrinix.freeflight.piloting

import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.UnitTextView
import com.renrinix.freeflight.commons.viewcontroller.AutoHideViewController
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport

class ExposureIndicatorController(rootView: ViewGroup) : AbsViewController(rootView), MinimalModeSupport {

    @BindView(R.id.exposure_indicator)
    internal lateinit var exposureIndicator: UnitTextView

    private val autoHideViewController: AutoHideViewController

    /**
     * Last seen values; they are null until the first update, so the first camera state received
     * is recorded without being shown.
     */
    private var previousEvValue: CameraEvCompensation? = null
    private var previousShutterSpeedValue: CameraExposure.ShutterSpeed? = null

    private var isAutoHideEnabled = false
    private var isFpvEnabled = false

    init {
        ButterKnife.bind(this, rootView)
        // the indicator view is only available once the views are bound
        autoHideViewController = AutoHideViewController(exposureIndicator)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        if (drone != null) {
            // Each camera update is forwarded to updateCamera, which also accepts null.
            drone.getPeripheral(MainCamera::class.java, referenceCapabilities) {
                updateCamera(it)
            }
        }
    }

    private fun updateCamera(camera: MainCamera?) {
        // A missing camera gives null for both values, and that null is then stored as the
        // previous value.
        val evValue = camera?.exposureCompensation()?.value

        val shutterSpeed = camera?.exposure()?.manualShutterSpeed()

        if (isAutoHideEnabled) {
            when {
                // Shutter speed takes priority: if both values changed in one update, only the
                // shutter speed is shown. A change to null still re-shows the indicator with its
                // old text.
                previousShutterSpeedValue != shutterSpeed && previousShutterSpeedValue != null -> {
                    if (shutterSpeed != null) {
                        exposureIndicator.setValueAndUnit(shutterSpeed.toStr() to rootView.resources.getString(R.string.second_unit))
                    }
                    autoHideViewController.showWithAlpha()
                }
                previousEvValue != evValue && previousEvValue != null -> {
                    if (evValue != null) {
                        exposureIndicator.setValueAndUnit(
                            evValue.toStr() to rootView.resources.getString(
                                R.string.unit_ev
                            )
                        )
                    }
                    autoHideViewController.showWithAlpha()
                }
            }
        }

        // Stored even when auto-hide is off, so enabling auto-hide later reacts only to changes
        // made after that point.
        previousEvValue = evValue
        previousShutterSpeedValue = shutterSpeed
    }

    override fun enableMinimalMode(enabled: Boolean) {
        isAutoHideEnabled = enabled || isFpvEnabled

        autoHideViewController.isAutoHideEnabled = enabled || isFpvEnabled
    }

    fun enableFpvMode(enabled: Boolean) {
        isFpvEnabled = enabled

        // For example, with FPV on the scale is 0.5, so the indicator is drawn at half size.
        val scale = if (enabled) 0.5f else 1.0f

        exposureIndicator.scaleX = scale
        exposureIndicator.scaleY = scale
    }
}

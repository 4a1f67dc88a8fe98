/*
 * Drives the home screen's drone tile from the drone's connection state and its peripherals.
 * setDrone registers callbacks once per drone uid for the battery gauge updater, magnetometer,
 * gimbal and battery info. Each callback stores its value through a property setter, which redraws
 * either the update badge or the error status. The badge counts a pending software update plus a
 * firmware update offered through the battery gauge updater, and the error status ranks
 * calibration problems by severity.
 */
package com.renrinix.freeflight.feature.home.controller

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasCriticalError
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasWarningError
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrationRecommended
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrationRequired
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class HomeDroneTileController(rootView: ViewGroup) : AbsDeviceTileController(rootView) {

    private var updateStatus = DeviceUpdateManager.UpdateStatus.NO_UPDATE
    /** Uid of the drone whose parts are observed: a drone handed again is not observed twice. */
    private var observedDroneUid: String? = null
    /**
     * On a connected drone, a non-null updater counts as one firmware update, so every assignment
     * redraws the badge.
     */
    private var batteryUpdater: BatteryGaugeUpdater? = null
        set(value) {
            field = value
            refreshUpdateStatus()
        }
    /**
     * Magnetometer and gimbal both feed updateError; a null value counts as no problem there.
     */
    private var magnetometer: Magnetometer? = null
        set(value) {
            field = value
            updateError()
        }
    private var gimbal: Gimbal? = null
        set(value) {
            field = value
            updateError()
        }

    /**
     * Starts with the inactive icon and a badge computed without a connected drone.
     */
    override fun initView() {
        setIsConnected(false)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // A null drone and a disconnected drone both give null, which reaches
        // setIsConnected(false) through the elvis branch.
        val connectedDrone = if (drone?.isConnected() == true) drone else null
        connectedDrone?.apply {
            setIsConnected(true)
            // Observed already: its parts are kept, so only the error state is shown again.
            if (uid == observedDroneUid) return updateError()
            // The uid is recorded before registering, so a later call for the same uid skips a
            // second registration.
            observedDroneUid = uid
            getPeripheral(BatteryGaugeUpdater::class.java, referenceCapabilities) { batteryUpdater = it }
            getPeripheral(Magnetometer::class.java, referenceCapabilities) { magnetometer = it }
            getPeripheral(Gimbal::class.java, referenceCapabilities) { gimbal = it }
            getInstrument(BatteryInfo::class.java, referenceCapabilities) { updateBatteryInfo(it) }

        } ?: setIsConnected(false)
    }

    override fun setIsConnected(isConnected: Boolean) {
        super.setIsConnected(isConnected)
        setIconView(if (isConnected) R.drawable.ic_drone_big_active else R.drawable.ic_drone_big)
        refreshUpdateStatus()
    }

    override fun setUpdateStatus(status: DeviceUpdateManager.UpdateStatus) {
        updateStatus = status
        refreshUpdateStatus()
    }

    private fun refreshUpdateStatus() = with(droneUpdateCountView) {
        val softUpdateExists = updateStatus != DeviceUpdateManager.UpdateStatus.NO_UPDATE
        // Example: NEED_UPDATE with a connected drone that has the updater gives a count of 2, a
        // visible badge and the mandatory background; NO_UPDATE with no updater gives 0 and hides
        // the badge.
        val frmwUpdateExists = currentDrone?.isConnected() == true && batteryUpdater != null
        val count = when {
            softUpdateExists && frmwUpdateExists -> 2
            softUpdateExists || frmwUpdateExists -> 1
            else -> 0
        }
        text = "$count"
        visibility = if (count > 0) View.VISIBLE else View.GONE
        // Only NEED_UPDATE gets the mandatory background; any other status except NO_UPDATE uses
        // the plain one.
        background = if (updateStatus == DeviceUpdateManager.UpdateStatus.NEED_UPDATE) {
            ContextCompat.getDrawable(context, R.drawable.background_mandatory_notification_count)
        } else {
            ContextCompat.getDrawable(context, R.drawable.background_notification_count)
        }
    }

    private fun updateError() {
        val calibrationRequired = magnetometer?.isCalibrationRequired == true
        val calibrationRecommended = magnetometer?.isCalibrationRecommended == true
        val gimbalNotCalibrated = gimbal?.isCalibrated == false
        val gimbalWarning = gimbal?.hasWarningError() == true
        val gimbalCritical = gimbal?.hasCriticalError() == true
        // Checked most severe first. && binds tighter than ||, so the gimbal alone causes a full
        // warning only when it is both uncalibrated and warning. An uncalibrated gimbal without a
        // warning falls to the next branch, which keeps the tile OK and sets only the warning
        // marker.
        when {
            calibrationRequired || gimbalCritical -> showErrorStatus()
            calibrationRecommended || gimbalNotCalibrated && gimbalWarning -> showWarningStatus()
            gimbalNotCalibrated || gimbalWarning -> {
                setTileStatus(OK_STATUS)
                setWarningStatus(WARNING_STATUS)
            }
            else -> showConnectedStatus()
        }
    }
}

/*
 * Drives a home-screen tile for the remote control, showing whether the remote or drone is
 * connected, the remote's magnetometer calibration state and battery, and the phone's own battery
 * when the drone is linked straight to the phone. The owner hands devices in through setDrone and
 * setRemoteControl, and each call recomputes the icon and connected flag in updateConnectionState.
 * Phone battery readings come from a broadcast receiver that exists only between onResume and
 * onPause. They are cached in two fields and drawn only while isPhoneConnected holds.
 */
package com.renrinix.freeflight.feature.home.controller

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrationRecommended
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCalibrationRequired
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.util.broadcast.BatteryPhoneBroadcastReceiver
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class HomeRemoteControlTileController(
    rootView: ViewGroup
) : AbsDeviceTileController(rootView),
    BatteryPhoneBroadcastReceiver.BatteryPhoneLevelListener,
    LifeCycleObserver {

    private var batteryPhoneIsCharging: Boolean = false
    /**
     * -1 means no phone level has arrived yet, so updateBatteryPhoneLevel draws nothing until
     * notifyBatteryLevel stores a level of 0 or more.
     */
    private var batteryPhoneLevel: Int = -1
    private var batteryPhoneBroadcastReceiver: BatteryPhoneBroadcastReceiver? = null
    /** Uid of the remote whose parts are observed: a remote handed again is not observed twice. */
    private var observedRemoteUid: String? = null

    override fun initView() {
        updateConnectionState()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        updateConnectionState()
    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        super.setRemoteControl(remoteControl, referenceCapabilities)
        // A remote that is present but not connected takes the else branch, just as a null one
        // does.
        val connectedRemote = remoteControl?.takeIf { it.isConnected() }
        if (connectedRemote != null) {
            updateConnectionState()
            // Observed already: its parts are kept, so their state is shown again.
            if (connectedRemote.uid == observedRemoteUid) {
                updateMagnetometer(connectedRemote.getPeripheral(Magnetometer::class.java))
                // The plain lookups read the current values once, and the return leaves before a
                // second set of observers is registered for the same remote.
                return updateBatteryInfo(connectedRemote.getInstrument(BatteryInfo::class.java))
            }
            observedRemoteUid = connectedRemote.uid

            // The callbacks pass each magnetometer or battery info they are given, possibly null,
            // to the same update methods used for a remote seen again.
            connectedRemote.getPeripheral(
                Magnetometer::class.java,
                referenceCapabilities
            ) { magnetometer: Magnetometer? ->
                updateMagnetometer(magnetometer)
            }
            connectedRemote.getInstrument(
                BatteryInfo::class.java,
                referenceCapabilities
            ) { batteryInfo: BatteryInfo? ->
                updateBatteryInfo(batteryInfo)
            }

        } else {
            // This is cleared first, and updateConnectionState then sets it true again if the
            // drone alone is still connected.
            setIsConnected(false)
            updateConnectionState()
        }
    }

    private fun updateMagnetometer(magnetometer: Magnetometer?) {
        // A null magnetometer makes both flags false and gives the connected status. Required
        // outranks recommended, so with both true the error status is shown.
        val isRemoteCalibrationNeeded = magnetometer?.isCalibrationRequired == true
        val isRemoteCalibrationRecommended = magnetometer?.isCalibrationRecommended == true
        if (isRemoteCalibrationNeeded) {
            showErrorStatus()
        } else if (isRemoteCalibrationRecommended) {
            showWarningStatus()
        } else {
            showConnectedStatus()
        }
    }

    private fun updateConnectionState() {
        val isDroneConnected = currentDrone.isConnected()
        val isRemoteControlConnected = currentRemote.isConnected()
        setIsConnected(isRemoteControlConnected || isDroneConnected)
        // Example: remote and drone connected gives the active controller icon; remote off and
        // drone on gives the phone icon; both off gives the inactive controller icon with the tile
        // not connected.
        setIconView(
            when {
                isRemoteControlConnected -> R.drawable.ic_controller_big_active

                isPhoneConnected -> R.drawable.ic_phone_big_active

                else -> R.drawable.ic_controller_big
            }
        )
        // In phone mode the update counter is hidden and the status is forced to connected,
        // replacing any magnetometer status left by an earlier remote. The cached phone battery is
        // then drawn if it is known.
        if (isPhoneConnected) {
            droneUpdateCountView.visibility = View.GONE
            showConnectedStatus()
            updateBatteryPhoneLevel()
        }
    }

    private fun updateBatteryPhoneLevel() {
        if (batteryPhoneLevel >= 0) {
            batteryView.setValue(batteryPhoneLevel, batteryPhoneIsCharging)
        }
    }

    override fun setUpdateStatus(status: DeviceUpdateManager.UpdateStatus) {
        // Update status is dropped in phone mode, where updateConnectionState hides the counter
        // view.
        if (!isPhoneConnected) {
            super.setUpdateStatus(status)
        }
    }

    override fun onResume() {
        registerBatteryReceiver()
    }

    override fun onPause() {
        unregisterBatteryReceiver()
    }

    private fun registerBatteryReceiver() {
        // The null check keeps a repeated onResume from registering a second receiver.
        if (batteryPhoneBroadcastReceiver == null) {
            batteryPhoneBroadcastReceiver = BatteryPhoneBroadcastReceiver()
            batteryPhoneBroadcastReceiver?.registerListener(this)
            // Android keeps the last ACTION_BATTERY_CHANGED as a sticky broadcast, so a receiver
            // registered for it gets the current battery state straight away.
            batteryView.context.registerReceiver(
                batteryPhoneBroadcastReceiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
        }
    }

    private fun unregisterBatteryReceiver() {
        // Only a receiver created by registerBatteryReceiver is unregistered. Clearing the field
        // lets the next onResume create a fresh one.
        batteryPhoneBroadcastReceiver?.let {
            batteryView.context.unregisterReceiver(it)

            batteryPhoneBroadcastReceiver?.unregisterListener(this)
            batteryPhoneBroadcastReceiver = null
        }
    }

    override fun notifyBatteryLevel(level: Int, isCharging: Boolean) {
        // The values are cached even outside phone mode, so updateConnectionState can draw them as
        // soon as that mode begins.
        batteryPhoneLevel = level
        batteryPhoneIsCharging = isCharging
        if (isPhoneConnected) {
            updateBatteryPhoneLevel()
        }
    }

    // Drone connected directly to the phone, without a connected remote control.
    private val isPhoneConnected: Boolean
        get() = !currentRemote.isConnected() && currentDrone.isConnected()
}

package com.renrinix.freeflight.util.device

import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.drone.groundsdk.facility.FirmwareManager
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.canUpdate
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasApplicableFirmwares
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.hasOutdatedFirmware
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport

/**
 * Manager for devices (drone/rc) update.
 */
class DeviceUpdateManager(groundSdk: GroundSdk) : DroneSupport, RemoteControlSupport {

    companion object {

        /**
         * Fetches whether or not a firmware's update is needed or available.
         */
        fun checkUpdate(provider: Peripheral.Provider?): UpdateStatus {
            // A null provider, or one without an Updater, ends in NO_UPDATE.
            val updater = provider?.getPeripheral(Updater::class.java)
            val firmwareVersion = updater?.idealVersion()
            val systemInfo = provider?.getPeripheral(SystemInfo::class.java)

            return when {
                // A blacklisted firmware makes the update mandatory only when an ideal version
                // exists; without one the result is NO_UPDATE.
                systemInfo?.isFirmwareBlacklisted == true && firmwareVersion != null -> UpdateStatus.NEED_UPDATE
                firmwareVersion != null -> UpdateStatus.UPDATE_AVAILABLE
                else -> UpdateStatus.NO_UPDATE
            }
        }
    }

    enum class UpdateStatus {
        NEED_UPDATE,
        UPDATE_AVAILABLE,
        NO_UPDATE;

        /**
         * @return true if update is needed before drone can be used
         */
        val isMandatory: Boolean
            get() = this == NEED_UPDATE

        /**
         * @return true if no update is available
         */
        val isUpToDate: Boolean
            get() = this == NO_UPDATE
    }

    /**
     * BOTH_UPDATE counts as a controller request, so isDroneRequestedOnly is true only for
     * DRONE_UPDATE.
     */
    enum class UpdateRequest {
        DRONE_UPDATE,
        CONTROLLER_UPDATE,
        BOTH_UPDATE;

        val isControllerRequested: Boolean
            get() = this == CONTROLLER_UPDATE || this == BOTH_UPDATE

        val isDroneRequestedOnly: Boolean
            get() = !isControllerRequested
    }

    /**
     * Updater for the current drone.
     *
     * @return the updater peripheral.
     */
    var droneUpdater: Updater? = null
        /**
         * Changed only by the setDrone callback; it stays null until a drone provides an Updater.
         */
        private set

    /**
     * Updater for the current remote control.
     *
     * @return the updater peripheral.
     */
    var remoteUpdater: Updater? = null
        /**
         * Changed only by the setRemoteControl callback; it stays null until a remote control
         * provides an Updater.
         */
        private set

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // A null drone leaves the previous updater in place rather than clearing it.
        drone?.let {
            it.getPeripheral(Updater::class.java, referenceCapabilities) { updater ->
                this.droneUpdater = updater
            }
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?,
                                  referenceCapabilities: ReferenceCapabilities) {
        // A null remote control leaves the previous updater in place rather than clearing it.
        remoteControl?.let {
            it.getPeripheral(Updater::class.java, referenceCapabilities) { updater ->
                this.remoteUpdater = updater
            }
        }
    }

    init {
        groundSdk.getFacility(FirmwareManager::class.java)?.apply {
            // The remote firmware query starts at construction unless one is already running.
            // Without a FirmwareManager facility the query is skipped.
            if (!isQueryingRemoteFirmwares) {
                queryRemoteFirmwares()
            }
        }
    }

    /**
     * Checks if the current drone's firmware version exists in the local firmwares list.
     *
     * @return `true` if the firmware version doesn't exist and has to be updated, `false` otherwise.
     */
    fun isDroneLocalUpdateOutDated(): Boolean {
        // The updater may still be null here; the extension takes a nullable receiver.
        return droneUpdater.hasOutdatedFirmware()
    }

    /**
     * Checks if the current remote control firmware version exists in the local firmwares list.
     *
     * @return `true` if the firmware version doesn't exist and has to be updated, `false` otherwise.
     */
    fun isRemoteControlLocalUpdateOutDated(): Boolean {
        return remoteUpdater.hasOutdatedFirmware()
    }

    /**
     * Checks if a firmware, compatible with the current drone or remote control, has been found
     * in the local firmwares list.
     *
     * @return `true` if there's a firmware update available in the local firmwares list.
     */
    fun hasEmbeddedDroneUpdate(): Boolean {
        return droneUpdater.hasApplicableFirmwares()
    }

    /**
     * Checks if a firmware, compatible with the current drone or remote control, has been found
     * in the local firmwares list.
     *
     * @return `true` if there's a firmware update available in the local firmwares list.
     */
    fun hasEmbeddedRemoteControlUpdate(): Boolean {
        return remoteUpdater.hasApplicableFirmwares()
    }

    /**
     * Checks if the drone can be updated.
     *
     * @return `true` if the device can update, `false` otherwise.
     */
    fun canUpdateDrone(): Boolean {
        return droneUpdater.canUpdate()
    }

    /**
     * Checks if the remote control can be updated.
     *
     * @return `true` if the device can update, `false` otherwise.
     */
    fun canUpdateRemote(): Boolean {
        return remoteUpdater.canUpdate()
    }

    /**
     * Gets latest drone update.
     *
     * @return the latest firmware update version for the current drone if any, `null` otherwise.
     */
    val latestDroneUpdate: FirmwareVersion?
        get() = droneUpdater?.idealVersion()

    /**
     * Gets latest RC update.
     *
     * @return the latest firmware update version for the current remote control if any, `null` otherwise.
     */
    val latestRemoteControlUpdate: FirmwareVersion?
        get() = remoteUpdater?.idealVersion()
}

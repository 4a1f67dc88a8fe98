/*
 * Unlocks an encrypted removable storage on the connected drone by sending the passphrase of a
 * stored profile that pairs this drone uid with the storage uuid. setDrone resets per-drone flags
 * when the drone changes and observes the RemovableUserStorage peripheral, whose updates all go
 * through updateStorage. On PASSWORD_NEEDED it picks a password usage from the physical state and
 * sends the password at most once, until an external access or successful decryption clears
 * isPasswordSent. A wrong password stops automatic attempts until a later decryption succeeds.
 */
package com.renrinix.freeflight.feature.gallery.encrypt

import android.content.Intent
import androidx.core.content.ContextCompat
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.FileSystemState
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.PasswordUsage
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.PhysicalState
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile
import com.renrinix.freeflight.feature.gallery.encrypt.usb.EncryptProfileUnlockUsbAccessActivity
import com.renrinix.freeflight.util.Feature
import kotlin.LazyThreadSafetyMode

object EncryptController : DroneSupport {

    private var currentDrone: Drone? = null

    /**
     * NONE mode does no locking, so a first access from two threads at once could build two
     * instances.
     */
    private val encryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) {
        EncryptProfilesPrefs(FF6Application.appContext)
    }
    private val profiles: List<EncryptProfile>?
        get() = encryptProfilesPrefs.profiles
    private val isUSBAccessEnabled: Boolean
        get() = encryptProfilesPrefs.usbEnableAccess
    /**
     * Recomputed on every read from the stored profiles and the current drone and storage, so it
     * changes as soon as either changes.
     */
    private val profile: EncryptProfile?
        get() = findMatchingCypherProfile()
    /**
     * Guards against sending the passphrase again while a previous send is still pending.
     */
    private var isPasswordSent = false
    private var isWrongPasswordTriggered = false
    private var usage: RemovableUserStorage.PasswordUsage? = null
    /**
     * Makes the USB unlock activity open once per mass-storage session; re-armed when the storage
     * returns to AVAILABLE.
     */
    private var isUsbPopUpAlreadyDisplayed = false
    private var userStorage: RemovableUserStorage? = null

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // Null to null counts as unchanged, while the first drone after null counts as a change.
        val isDroneChanged = currentDrone?.uid != drone?.uid
        currentDrone = drone

        // Without connection or the feature, nothing is reset and the storage is not observed.
        if (drone != null && drone.isConnected() && drone.isFeatureAvailable(Feature.CYPHER_SD_CARD)) {
            if (isDroneChanged) {
                isPasswordSent = false
                isWrongPasswordTriggered = false
                encryptProfilesPrefs.currentProfile = null
                encryptProfilesPrefs.usbEnableAccess = false
            }

            drone.getPeripheral(RemovableUserStorage::class.java, referenceCapabilities) {
                updateStorage(it)
            }
        }
    }

    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {
        userStorage = removableUserStorage

        if (removableUserStorage?.physicalState == PhysicalState.AVAILABLE) {
            isUsbPopUpAlreadyDisplayed = false
        }

        when (removableUserStorage?.fileSystemState) {
            FileSystemState.PASSWORD_NEEDED -> {
                // After a wrong password no new attempt is made, so a bad profile is not retried
                // in a loop.
                if (!isWrongPasswordTriggered) {
                    usage = getPasswordUsage(userStorage?.physicalState)
                    usage?.let { applyCypherProfile(profile, it) }
                }
                // USB access must be re-enabled each time the storage asks for a password: it is
                // reset once this request has read it.
                encryptProfilesPrefs.usbEnableAccess = false
            }

            FileSystemState.DECRYPTION_WRONG_PASSWORD -> {
                isWrongPasswordTriggered = true
            }

            FileSystemState.EXTERNAL_ACCESS_OK -> {
                isPasswordSent = false
                // Remembers which profile opened the storage.
                encryptProfilesPrefs.currentProfile = profile
            }

            FileSystemState.DECRYPTION_SUCCEEDED -> {
                isWrongPasswordTriggered = false
                isPasswordSent = false
                // Only a recording unlock stores the profile as current; a USB unlock does not.
                if (usage == PasswordUsage.RECORD) {
                    encryptProfilesPrefs.currentProfile = profile
                }
            }

            else -> {}
        }
    }

    /**
     * Returns null for mass storage when USB access is off, so no password is sent; in that case
     * the unlock activity is started once with the matching passphrase.
     */
    private fun getPasswordUsage(physicalState: PhysicalState?): PasswordUsage? {
        var usageType: PasswordUsage? = null

        if (physicalState == PhysicalState.USB_MASS_STORAGE) {
            if (isUSBAccessEnabled) {
                usageType = PasswordUsage.USB
            } else if (!isUsbPopUpAlreadyDisplayed) {
                isUsbPopUpAlreadyDisplayed = true
                profile?.let {
                    ContextCompat.startActivity(
                        FF6Application.appContext,
                        EncryptProfileUnlockUsbAccessActivity.newIntent(FF6Application.appContext, it.passphrase)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        null
                    )
                }
            }
        } else {
            usageType = PasswordUsage.RECORD
        }

        return usageType
    }

    /**
     * Among matching profiles the earliest date wins; with dates 5, 3, 3 the one at index 1 is
     * kept, because the strict comparison never replaces it with an equal date.
     */
    private fun findMatchingCypherProfile(): EncryptProfile? {
        val matchingList = profiles?.filter { encryptProfile ->
            isMatchingEncryptCoupleExisting(encryptProfile)
        }

        return if (matchingList.isNullOrEmpty()) {
            null
        } else {
            // Keeps the first profile with the earliest date
            matchingList.fold(matchingList[0]) { accumulated, next ->
                if (accumulated.date > next.date) next else accumulated
            }
        }
    }

    private fun applyCypherProfile(profile: EncryptProfile?, usage: PasswordUsage) {
        if (profile != null && !isPasswordSent) {
            // A missing storage gives false, so the next PASSWORD_NEEDED update tries again.
            isPasswordSent = userStorage?.sendPassword(profile.passphrase, usage) ?: false
        }
    }

    private fun isMatchingEncryptCoupleExisting(profile: EncryptProfile): Boolean {
        val coupleList = profile.coupleList
        if (coupleList.isNullOrEmpty()) {
            return false
        }

        // Without a storage uuid or a drone no profile can match.
        val userStorageUuid = userStorage?.uuid ?: return false
        val droneUid = currentDrone?.uid ?: return false
        return coupleList.any { couple ->
            couple.piDrone == droneUid && couple.uidLuks == userStorageUuid
        }
    }
}

/*
 * Watches the drone's removable user storage and, once a format succeeds, links that card and
 * drone to the profile named by the `name` and `passphrase` set on this controller. `setDrone`
 * subscribes to the storage peripheral, and every update goes through `updateStorage`, which maps
 * the file system state to a listener callback. `name` and `passphrase` must be set before
 * FORMATTING_SUCCEEDED arrives; otherwise that branch returns without saving or notifying. A
 * profile matching both values gets the new couple appended and its date refreshed, otherwise a
 * new profile is built, and the result is saved and made current.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.controller

import android.view.ViewGroup

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptCouple
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

import java.util.Date

/**
 * Handles encrypted profile creation.
 */
class EncryptProfileCreationController(rootView: ViewGroup, private val listener: EncryptProfileCreationControllerListener?) : AbsViewController(rootView) {

    private val encryptProfilesPrefs = EncryptProfilesPrefs(context)
    /**
     * Latest storage delivered by the peripheral; its uuid is read back when formatting succeeds.
     */
    private var userStorage: RemovableUserStorage? = null

    /**
     * Read only in the FORMATTING_SUCCEEDED branch; a null value there ends handling with no
     * profile saved and no callback.
     */
    var name: String? = null

    var passphrase: String? = null

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            // Each storage value delivered here is handled by updateStorage.
            drone.getPeripheral(RemovableUserStorage::class.java, referenceCapabilities) {
                updateStorage(it)
            }
        }
    }

    /**
     * Handles encrypted profile creation from the updated user storage.
     */
    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {
        userStorage = removableUserStorage
        removableUserStorage?.apply {
            when (fileSystemState) {
                RemovableUserStorage.FileSystemState.FORMATTING -> {
                    listener?.onEncryptionProfileCreationFormatting()
                }

                RemovableUserStorage.FileSystemState.FORMATTING_SUCCEEDED -> {
                    // If the card uuid, drone uid, name or passphrase is missing, the branch ends
                    // with nothing saved and no success callback.
                    val droneLuks = userStorage?.uuid ?: return
                    val dronePi = currentDrone?.uid ?: return
                    val name = name ?: return
                    val passphrase = passphrase ?: return
                    val encryptCouple = EncryptCouple(droneLuks, dronePi)

                    val encryptProfiles = encryptProfilesPrefs.profiles
                    // A match needs both name and passphrase equal, so the same name with another
                    // passphrase creates a separate profile; a null list also leads to a new
                    // profile.
                    val existingProfile = encryptProfiles?.find {
                        it.name == name && it.passphrase == passphrase
                    }

                    val encryptProfile = if (existingProfile == null)
                        createEncryptProfile(name, passphrase, encryptCouple)
                    else
                        updateEncryptProfile(existingProfile, encryptCouple)

                    // The profile is stored and made current before the listener is told of
                    // success.
                    encryptProfilesPrefs.saveProfile(encryptProfile)
                    encryptProfilesPrefs.currentProfile = encryptProfile

                    listener?.onEncryptionProfileCreationSuccess()
                }

                // Failed and denied formats both map to the same failure callback.
                RemovableUserStorage.FileSystemState.FORMATTING_FAILED,
                RemovableUserStorage.FileSystemState.FORMATTING_DENIED -> {
                    listener?.onEncryptionProfileCreationFailed()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Creates an encrypted profile.
     */
    private fun createEncryptProfile(profileName: String, profilePassphrase: String, encryptCouple: EncryptCouple): EncryptProfile {
        // A new profile starts with exactly one couple and the current time.
        return EncryptProfile(profileName, profilePassphrase, Date(), listOf(encryptCouple))
    }

    /**
     * Updates an encrypted profile.
     */
    private fun updateEncryptProfile(profile: EncryptProfile, encryptCouple: EncryptCouple): EncryptProfile {
        // Mutates the profile read from prefs and appends without checking whether this couple is
        // already listed.
        profile.coupleList += encryptCouple
        profile.date = Date()
        return profile
    }

    /**
     * One callback for each handled outcome: formatting in progress, success, and failure or
     * denial.
     */
    interface EncryptProfileCreationControllerListener {
        fun onEncryptionProfileCreationFormatting()
        fun onEncryptionProfileCreationSuccess()
        fun onEncryptionProfileCreationFailed()
    }
}

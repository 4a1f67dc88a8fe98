/*
 * Decides, once per drone connection, whether to prompt for an SD card unlock and which popup
 * variant to show. `setDrone` subscribes to the storage peripheral and clears the Once flag while
 * the drone is not connected. `updateStorage` acts only when the drone supports CYPHER_SD_CARD and
 * the card reports PASSWORD_NEEDED, and the flag limits this to the first such report.
 * `findCypherProfile` compares saved profiles' couples with the card uuid and drone uid, from most
 * to least specific match.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.controller

import android.view.ViewGroup

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile
import com.renrinix.freeflight.util.Feature
import com.renrinix.freeflight.util.UnlockPopUpState

import jonathanfinerty.once.Once

/**
 * Handles encrypted profile unlock.
 */
class EncryptUnlockController(rootView: ViewGroup, private val listener: EncryptUnlockControllerListener?) : AbsViewController(rootView) {

    private val encryptProfilesPrefs = EncryptProfilesPrefs(context)
    /**
     * Latest storage delivered by the peripheral; the match helpers read its uuid.
     */
    private var userStorage: RemovableUserStorage? = null

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            drone.getPeripheral(RemovableUserStorage::class.java, referenceCapabilities) {
                updateStorage(it)
            }
        }
        // Clearing the flag here lets the next PASSWORD_NEEDED after a reconnection show the popup
        // again.
        if (drone.isNotConnected()) {
            Once.clearDone(DISPLAY_UNLOCK_VIEW) // Unlock popup will be displayed at next drone connection
        }
    }

    /**
     * Handles encryption profiles to display the appropriated encryption unlock mode.
     */
    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {
        userStorage = removableUserStorage
        // Without a current drone the storage is still remembered, but no popup logic runs.
        val drone = currentDrone ?: return

        if (!drone.isFeatureAvailable(Feature.CYPHER_SD_CARD)) {
            return
        }

        removableUserStorage?.apply {
            when (fileSystemState) {
                RemovableUserStorage.FileSystemState.PASSWORD_NEEDED -> {
                    // The flag is marked even when findCypherProfile shows nothing, so a full
                    // match also counts as done until setDrone clears it.
                    if (!Once.beenDone(DISPLAY_UNLOCK_VIEW)) {
                        findCypherProfile()
                        Once.markDone(DISPLAY_UNLOCK_VIEW)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Finds the appropriated encryption profile to find the piDrone and the cypherLuks.
     */
    private fun findCypherProfile() {
        // Example: a profile with couple (pi A, luks X) gives no popup for drone A with card X,
        // UID_LUKS for card X on drone B, PI_DRONE for drone A with card Y, and BASIC otherwise; a
        // null profile list also yields BASIC.
        if (!getProfiles()?.filter { isEncryptCoupleExisting(it) }.isNullOrEmpty()) {
            return
        }
        if (!getProfiles()?.filter { isUidLuksCoupleExisting(it) }.isNullOrEmpty()) {
            listener?.displayUnlockView(UnlockPopUpState.UID_LUKS)
            return
        }
        if (!getProfiles()?.filter { isPiDroneCoupleExisting(it) }.isNullOrEmpty()) {
            listener?.displayUnlockView(UnlockPopUpState.PI_DRONE)
            return
        }
        listener?.displayUnlockView(UnlockPopUpState.BASIC)
    }

    /**
     * @return `true` if the encryption profile exists, `false` otherwise.
     */
    private fun isEncryptCoupleExisting(profile: EncryptProfile): Boolean {
        // Profiles without couples never match at any level.
        if (profile.coupleList.isNullOrEmpty()) {
            return false
        }
        // A missing card uuid or drone uid counts as no match, so the search falls through to a
        // later level.
        val droneLuks = userStorage?.uuid ?: return false
        val dronePi = currentDrone?.uid ?: return false

        return profile.coupleList.any { it.piDrone == dronePi && it.uidLuks == droneLuks }
    }

    /**
     * @return `true` if the uidLuks's coupled encryption profile exists, `false` otherwise.
     */
    private fun isUidLuksCoupleExisting(profile: EncryptProfile): Boolean {
        if (profile.coupleList.isNullOrEmpty()) {
            return false
        }
        val droneLuks = userStorage?.uuid ?: return false

        // Matches the card regardless of which drone it was paired with.
        return profile.coupleList.any { it.uidLuks == droneLuks }
    }

    /**
     * @return `true` if the currentDrone's coupled encryption profile exists, `false` otherwise.
     */
    private fun isPiDroneCoupleExisting(profile: EncryptProfile): Boolean {
        if (profile.coupleList.isNullOrEmpty()) {
            return false
        }
        val dronePi = currentDrone?.uid ?: return false

        // Matches the drone regardless of which card it was paired with.
        return profile.coupleList.any { it.piDrone == dronePi }
    }

    /**
     * Reads prefs on each call, so findCypherProfile may read up to three times.
     */
    private fun getProfiles(): List<EncryptProfile>? {
        return encryptProfilesPrefs.profiles
    }

    /**
     * Receives the popup variant chosen by findCypherProfile.
     */
    interface EncryptUnlockControllerListener {
        fun displayUnlockView(state: UnlockPopUpState)
    }

    companion object {
        /**
         * Once tag tracking whether the unlock popup has already been handled for the current
         * connection.
         */
        private const val DISPLAY_UNLOCK_VIEW = "display_unlock_view"
    }
}

/*
 * Fragment that asks the user to authorise USB access to the drone's removable storage, using a
 * passphrase passed in its arguments. It also turns a successful unlock into a saved encryption
 * profile. setDrone subscribes to the RemovableUserStorage peripheral, and each update stores the
 * peripheral and reacts to its file system state. The authorise button sends the passphrase for
 * USB use. A wrong-password state shows a toast. An external-access-ok state saves a profile,
 * marks it current and finishes the activity with RESULT_OK. A null or disconnected drone finishes
 * the activity.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.usb

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.FileSystemState
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptCouple
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

import java.util.Date

import kotlin.LazyThreadSafetyMode

class EncryptProfileUnlockUsbAccessFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.encrypt_profile_usb_access_root_view)
    lateinit var rootView: ViewGroup

    private var userStorage: RemovableUserStorage? = null

    private var passphrase: String? = null

    /**
     * This is lazy because rootView is bound only after the view exists. LazyThreadSafetyMode.NONE
     * skips locking, so it is meant to be read from a single thread.
     */
    private val encryptProfilesPrefs: EncryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) {
        EncryptProfilesPrefs(rootView.context)
    }

    override fun getLayoutResId() = R.layout.fragment_encrypt_usb_access

    override fun initData() {
        super.initData()
        passphrase = arguments?.getString(EXTRA_PASSPHRASE)
    }

    override fun setDrone(drone: Drone?) {
        // takeIf yields null for a missing or disconnected drone, which reaches the run branch and
        // finishes the activity. The storage listener is registered only when isNewDrone is true.
        drone?.takeIf { it.isConnected() }?.also {
            if (isNewDrone) it.getPeripheral(RemovableUserStorage::class.java) { storage ->
                updateStorage(storage)
            }
        } ?: run { activity?.finish() }
    }

    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {
        userStorage = removableUserStorage

        // A null storage, or any state other than the two handled here, only updates userStorage
        // and waits for the next update.
        when (removableUserStorage?.fileSystemState) {
            FileSystemState.DECRYPTION_WRONG_PASSWORD -> updateError()
            // The profile is saved before finishing, so it is already stored when RESULT_OK
            // reaches the caller.
            FileSystemState.EXTERNAL_ACCESS_OK -> {
                createEncryptProfile()
                activity?.apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            else -> {
            }
        }
    }

    private fun updateError() {
        Toast.makeText(rootView.context, getString(R.string.sd_card_passphrase_failed), Toast.LENGTH_SHORT).show()
    }

    private fun createEncryptProfile() {
        // If the storage, its uuid, the drone, its uid, the media name or the passphrase is
        // missing, this returns without saving, yet updateStorage still finishes with RESULT_OK.
        val userStorage = userStorage ?: return
        val storageId = userStorage.uuid ?: return
        val drone = currentDrone ?: return
        val droneId = drone.uid ?: return
        val name = userStorage.mediaInfo?.name ?: return
        val passphrase = passphrase ?: return
        // The couple ties this storage's uuid to this drone's uid, and the new profile starts with
        // that single pair and the current time.
        val encryptCouple = EncryptCouple(uidLuks = storageId, piDrone = droneId)
        val encryptProfile = EncryptProfile(
            name = name,
            passphrase = passphrase,
            date = Date(),
            coupleList = listOf(encryptCouple)
        )
        encryptProfilesPrefs.saveProfile(encryptProfile)
        encryptProfilesPrefs.currentProfile = encryptProfile
    }

    @OnClick(R.id.encrypt_profile_usb_access_button_close,
            R.id.encrypt_profile_usb_access_refuse_button)
    @Suppress("UNUSED")
    fun onClosePressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.encrypt_profile_usb_access_authorize_button)
    fun onAuthorisePressed() {
        // The access flag is set before sending and stays set even when the passphrase is null or
        // sending fails.
        encryptProfilesPrefs.usbEnableAccess = true
        passphrase?.let { passphrase ->
            if (userStorage?.sendPassword(passphrase, RemovableUserStorage.PasswordUsage.USB) != true) {
                updateError()
            }
        }
    }

    companion object {

        private const val EXTRA_PASSPHRASE = "extra_passphrase"

        /**
         * Stores the passphrase under the same key that initData reads back.
         */
        fun newInstance(passphrase: String): EncryptProfileUnlockUsbAccessFragment {

            return EncryptProfileUnlockUsbAccessFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_PASSPHRASE, passphrase)
                }
            }
        }
    }
}

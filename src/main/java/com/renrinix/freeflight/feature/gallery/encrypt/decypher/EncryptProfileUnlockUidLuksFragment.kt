/*
 * Shows the choice between reusing an existing encryption profile on a drone's removable storage
 * and creating a new one. setDrone finishes the host activity when the drone is null or
 * disconnected; otherwise it watches the storage peripheral and keeps it in userStorage. "Use
 * same" picks the earliest-dated saved profile that already has a couple for the storage uuid and
 * sends its passphrase for recording. If the storage accepts it, a couple of storage uuid and
 * drone uid is added, the profile is saved and made current, and the activity finishes. The create
 * path launches the creation screen and finishes only on RESULT_OK.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.decypher

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.creation.EncryptProfileCreationActivity
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptCouple
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile
import java.util.Date
import kotlin.LazyThreadSafetyMode

class EncryptProfileUnlockUidLuksFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.encrypt_profile_unlock_uidluks_root_view)
    lateinit var rootView: ViewGroup


    /**
     * Built on first access from rootView's context, so rootView must already be bound; NONE means
     * no locking.
     */
    private val encryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) {
        EncryptProfilesPrefs(rootView.context)
    }

    /**
     * Read from the prefs again on every access, so saved changes show up at once.
     */
    private val profiles: List<EncryptProfile>?
        get() = encryptProfilesPrefs.profiles


    /**
     * Stays null until the peripheral callback fires; while null, useSameProfile does nothing.
     */
    private var userStorage: RemovableUserStorage? = null

    override fun getLayoutResId(): Int = R.layout.fragment_encrypt_profile_unlock_uidluks

    override fun setDrone(drone: Drone?) {
        // The run block yields Unit, so the elvis branch runs only when the drone is null or not
        // connected.
        drone?.takeIf { it.isConnected() }
            ?.run {
                // The storage observer is registered only when isNewDrone is true.
                if (isNewDrone) getPeripheral(RemovableUserStorage::class.java) { updateStorage(it) }
            }
            ?: activity?.finish()
    }

    @OnClick(R.id.encrypt_profile_unlock_uidluks_close)
    fun onClosePressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.encrypt_profile_unlock_uidluks_create_profile)
    fun onCreateClicked() {
        activity?.run {
            startActivityForResult(EncryptProfileCreationActivity.newIntent(this), ENCRYPT_PROFILE_UNLOCK_REQUEST_CODE)
        }
    }

    @OnClick(R.id.encrypt_profile_unlock_uidluks_use_same)
    fun onUseSameClicked() {
        useSameProfile()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ENCRYPT_PROFILE_UNLOCK_REQUEST_CODE -> {
                // Any other result code leaves this screen open so the user can choose again.
                if (resultCode == Activity.RESULT_OK)
                    activity?.finish()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

// =====================================================================================================================
// PRIVATE SECTION
// =====================================================================================================================

    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {
        this.userStorage = removableUserStorage
    }

    private fun useSameProfile() {
        // Example: profile A dated day 5 and profile B dated day 2 both hold a couple for uuid X,
        // while C does not; B is used.
        profiles?.filter { isUidLuksCoupleExisting(it) }
                ?.sortedBy { it.date }
                ?.firstOrNull()
                ?.run {
                    // If sendPassword returns false, the chain stops and nothing is saved.
                    userStorage?.takeIf { it.sendPassword(passphrase, RemovableUserStorage.PasswordUsage.RECORD) }
                            ?.let {
                                // Null when the storage uuid or drone uid is missing, and then
                                // nothing is saved.
                                updateEncryptProfile(this)?.run {
                                    encryptProfilesPrefs.saveProfile(this)
                                    encryptProfilesPrefs.currentProfile = this
                                    activity?.finish()
                                }
                            }
                }
    }

    private fun updateEncryptProfile(profile: EncryptProfile): EncryptProfile? {
        // Either missing id makes the update impossible, so null is returned and the caller skips
        // saving.
        val uuid = userStorage?.uuid ?: return null
        val uid = currentDrone?.uid ?: return null

        return profile.apply {
            coupleList = coupleList + EncryptCouple(uuid, uid)
            // A fresh date moves this profile to the end of any date-sorted list.
            date = Date()
        }
    }

    private fun isUidLuksCoupleExisting(it: EncryptProfile): Boolean {
        if (it.coupleList.isEmpty()) {
            return false
        }
        // A missing storage or uuid counts as no match.
        return userStorage?.uuid?.let { uuid ->
            it.coupleList.find { couple -> couple.uidLuks == uuid } != null
        } ?: false
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the creation screen's result.
         */
        private const val ENCRYPT_PROFILE_UNLOCK_REQUEST_CODE = 100

        fun newInstance(): EncryptProfileUnlockUidLuksFragment {
            return EncryptProfileUnlockUidLuksFragment()
        }
    }

}

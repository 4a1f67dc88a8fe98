/*
 * Takes a passphrase and sends it to the connected drone's removable user storage, then reacts to
 * the storage's file-system state. onUnlockPressed calls unlockSDCard, which records the requested
 * usage (RECORD or USB) in unlockUsage before calling sendPassword. The peripheral observer
 * registered in setDrone passes each storage update to updateStorage, which shows an error,
 * resends the passphrase for USB usage, or saves a new EncryptProfile and closes. updateUnlockView
 * disables the inputs while a send is pending, and every updateError call enables them again.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.decypher

import android.app.Activity
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.view.CheckableImageButton
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.listing.EncryptProfileListActivity
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptCouple
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile
import com.renrinix.freeflight.feature.gallery.encrypt.usb.EncryptProfileUnlockUsbAccessActivity

import java.util.Date

import kotlin.LazyThreadSafetyMode

class EncryptProfileUnlockFragment : AbsAutoConnectionFragment() {

    companion object {
        private const val ENCRYPT_PROFILE_UNLOCK_REQUEST_CODE = 100
        fun newInstance() = EncryptProfileUnlockFragment()
    }

    @BindView(R.id.encrypt_profile_unlock_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.encrypt_profile_unlock_loader_progress_bar)
    lateinit var loaderView: View

    @BindView(R.id.encrypt_profile_unlock_passphrase_edit)
    lateinit var passphraseEditText: EditText

    @BindView(R.id.encrypt_profile_unlock_reveal_button)
    internal lateinit var revealButton: CheckableImageButton

    @BindView(R.id.encrypt_profile_unlock_button)
    lateinit var unlockButton: Button

    @BindView(R.id.encrypt_profile_unlock_decyphering_failed)
    lateinit var decypheringFailedText: TextView

    @BindView(R.id.encrypt_profile_unlock_wrong_passphrase)
    lateinit var wrongPassphraseText: TextView

    /**
     * Built on first use from rootView's context, so it must not be read before the views are
     * bound; NONE means there is no locking, so it is meant for one thread only.
     */
    private val encryptProfilesPrefs: EncryptProfilesPrefs by lazy(LazyThreadSafetyMode.NONE) {
        EncryptProfilesPrefs(rootView.context)
    }
    /**
     * Read from the prefs on each access, so a setting changed on another screen applies at the
     * next wrong-usage state.
     */
    private val isUSBAccessEnabled: Boolean
        get() {
            return encryptProfilesPrefs.usbEnableAccess
        }

    private var userStorage: RemovableUserStorage? = null
    /**
     * Usage of the last sendPassword call, or null if this screen has sent nothing; updateStorage
     * uses it to tell whether a success state answers this screen's own request.
     */
    private var unlockUsage: RemovableUserStorage.PasswordUsage? = null

    /**
     * apply returns the drone, so the activity finishes only when the drone is null or not
     * connected; the storage observer is registered only when isNewDrone holds.
     */
    override fun setDrone(drone: Drone?) {
        drone?.takeIf { it.isConnected() }?.apply {
            if (isNewDrone) getPeripheral(RemovableUserStorage::class.java) {
                updateStorage(it)
            }
        } ?: activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ENCRYPT_PROFILE_UNLOCK_REQUEST_CODE -> {
                // RESULT_OK from the USB access screen closes this activity as well; any other
                // result leaves the passphrase screen open.
                if (resultCode == Activity.RESULT_OK) {
                    activity?.finish()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    @OnClick(R.id.encrypt_profile_unlock_close_button)
    fun onClosePressed(){
        activity?.onBackPressed()
    }


    @OnClick(R.id.encrypt_profile_unlock_reveal_button)
    internal fun onRevealPassphraseClicked() {
        revealButton.toggle()
        // Checked clears the transformation to show plain text; unchecked masks the text again.
        if (revealButton.isChecked) {
            passphraseEditText.transformationMethod = null
        } else {
            passphraseEditText.transformationMethod = PasswordTransformationMethod()
        }
    }



    @OnClick(R.id.encrypt_profile_unlock_button)
    internal fun onUnlockPressed() {
        // The loader shows first; an empty passphrase then goes through updateError, which hides
        // it again and shows the wrong-passphrase text without sending anything.
        updateUnlockView(true)
        if (passphraseEditText.text.isNullOrEmpty()) {
            updateError(UnlockErrorType.PASSPHRASE)
        } else {
            unlockSDCard()
        }
    }

    @OnClick(R.id.encrypt_profile_unlock_profile_list_button)
    internal fun onProfileListClicked() {
        activity?.let { startActivity(EncryptProfileListActivity.newIntent(it)) }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_encrypt_profile_unlock
    }

    private fun updateStorage(removableUserStorage: RemovableUserStorage?) {
        userStorage = removableUserStorage
        // A null storage and any state not listed fall into the empty else branch, so the screen
        // stays as it is.
        when(removableUserStorage?.fileSystemState) {
            RemovableUserStorage.FileSystemState.DECRYPTION_WRONG_PASSWORD -> {
                updateError(UnlockErrorType.PASSPHRASE)
            }
            RemovableUserStorage.FileSystemState.DECRYPTION_SUCCEEDED -> {
                // Only a RECORD send creates a profile here; a USB send does nothing, and a null
                // usage means the storage was unlocked without a send from this screen, so the
                // activity closes.
                unlockUsage?.let {
                    if (it == RemovableUserStorage.PasswordUsage.RECORD) {
                        createEncryptProfile()
                    }
                } ?: kotlin.run {
                    activity?.finish()
                }

            }
            RemovableUserStorage.FileSystemState.EXTERNAL_ACCESS_OK -> {
                // Mirrors the branch above, but only a USB send creates the profile.
                unlockUsage?.let {
                    if (it == RemovableUserStorage.PasswordUsage.USB) {
                        createEncryptProfile()
                    }
                } ?: kotlin.run {
                    activity?.finish()
                }
            }
            RemovableUserStorage.FileSystemState.DECRYPTION_WRONG_USAGE -> {
                updateError(UnlockErrorType.NONE)
                // Password is meant for USB access: send it directly if allowed, otherwise ask the user first
                if (isUSBAccessEnabled) {
                    updateUnlockView(true)
                    unlockSDCard(isUsbUsage = true)
                } else {
                    // The passphrase goes to the access screen, and its result comes back through
                    // onActivityResult.
                    activity?.let {
                        startActivityForResult(EncryptProfileUnlockUsbAccessActivity.newIntent(it, passphraseEditText.text.toString()), ENCRYPT_PROFILE_UNLOCK_REQUEST_CODE)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * All three of storage uuid, drone uid and media name are needed; if any one is null, the
     * decypher error shows. On success, a profile with the current date and a single couple is
     * saved and made current, and the screen closes through a back press.
     */
    private fun createEncryptProfile() {
        val uidLuks = userStorage?.uuid
        val piDrone = getCurrentDrone()?.uid
        val profileName  = userStorage?.mediaInfo?.name

        if (uidLuks != null && piDrone != null && profileName != null) {
            val passphrase = passphraseEditText.text.toString()
            val couple = EncryptCouple(uidLuks, piDrone)
            val profile = EncryptProfile(profileName, passphrase, Date(), listOf(couple))
            encryptProfilesPrefs.saveProfile(profile)
            encryptProfilesPrefs.currentProfile = profile
            updateError(UnlockErrorType.NONE)
            onClosePressed()
        } else {
            updateError(UnlockErrorType.DECYPHER)
        }
    }

    /**
     * At most one of the two messages is visible, and NONE hides both; the inputs are always
     * enabled again at the end.
     */
    private fun updateError(type: UnlockErrorType) {

        decypheringFailedText.visibility = if (type == UnlockErrorType.DECYPHER) View.VISIBLE else View.GONE
        wrongPassphraseText.visibility = if (type == UnlockErrorType.PASSPHRASE) View.VISIBLE else View.GONE
        updateUnlockView(false)
    }

    private fun unlockSDCard(isUsbUsage: Boolean = false) {
        val usage = if (isUsbUsage) { RemovableUserStorage.PasswordUsage.USB } else { RemovableUserStorage.PasswordUsage.RECORD }
        unlockUsage = usage
        // A false result, or a null storage, shows the decypher error at once; otherwise the
        // outcome arrives later through updateStorage.
        if (userStorage?.sendPassword(passphraseEditText.text.toString(), usage) != true) {
            updateError(UnlockErrorType.DECYPHER)
        }
    }

    /**
     * True disables the button, field and reveal toggle and shows the loader; false undoes this.
     */
    private fun updateUnlockView(isUnlocking: Boolean) {
        unlockButton.isEnabled = !isUnlocking
        passphraseEditText.isEnabled = !isUnlocking
        revealButton.isEnabled = !isUnlocking
        loaderView.visibility = if (isUnlocking) View.VISIBLE else View.GONE
    }

    private enum class UnlockErrorType {
        NONE,
        PASSPHRASE,
        DECYPHER
    }
}
